package com.dralania.mokeng.module.product

import android.view.animation.AlphaAnimation
import android.view.animation.LinearInterpolator

/** The result screens' fade-in (BountyMKDialog1Activity): 0 to 1 over 300 ms, linear, as BountyMKDialog5Activity builds its own. */
fun alphaAnimation2(): AlphaAnimation = AlphaAnimation(0F, 1F).apply {
    duration = 300
    interpolator = LinearInterpolator()
}
