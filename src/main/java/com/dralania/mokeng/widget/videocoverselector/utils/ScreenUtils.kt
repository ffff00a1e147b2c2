package com.dralania.mokeng.widget.videocoverselector.utils

import android.content.res.Resources

object ScreenUtils {
    @JvmStatic
    fun dip2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
