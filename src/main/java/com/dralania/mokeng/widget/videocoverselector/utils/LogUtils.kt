package com.dralania.mokeng.widget.videocoverselector.utils

import timber.log.Timber

object LogUtils {
    @JvmStatic
    fun error(msg: String) = Timber.e(msg)
}
