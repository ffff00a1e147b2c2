package com.dralania.mokeng.app.utils

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation

object AnimUtils {

    /**
     * Starts an endless gentle "breathing" pulse on the view (scale 1 -> 1.1 -> 1, 800 ms each
     * way), used to draw attention to the main button of a dialog.
     */
    @JvmStatic
    fun zoom(view: View?) {
        if (view == null) return
        val anim = ScaleAnimation(
            1f, 1.1f, 1f, 1.1f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        )
        anim.duration = 800
        anim.repeatCount = Animation.INFINITE
        anim.repeatMode = Animation.REVERSE
        view.startAnimation(anim)
    }

    /**
     * Slides the view up from its bottom edge while fading in (show = true), or down and out
     * (show = false); the visibility is VISIBLE at the start of showing and GONE at the end of
     * hiding.
     */
    @JvmStatic
    fun showOrGone(view: View?, show: Boolean) {
        if (view == null) return
        view.clearAnimation()
        val set = AnimationSet(true)
        set.addAnimation(
            TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, if (show) 1f else 0f, Animation.RELATIVE_TO_SELF, if (show) 0f else 1f
            )
        )
        set.addAnimation(AlphaAnimation(if (show) 0f else 1f, if (show) 1f else 0f))
        set.duration = 300
        if (show) {
            view.visibility = View.VISIBLE
        } else {
            set.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationRepeat(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    view.visibility = View.GONE
                }
            })
        }
        view.startAnimation(set)
    }
}
