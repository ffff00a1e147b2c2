package com.dralania.mokeng.app.utils

import android.animation.TypeEvaluator
import android.view.View
import android.view.ViewGroup

/**
 * Animates a view's height through ObjectAnimator.ofObject(view, "layoutParams", HeightEvaluator(view),
 * startParams, endParams): each frame the view's own layout params (so the parent's LayoutParams
 * type and margins are kept) get the height between start and end, e.g. fraction 0.5 between 65
 * and 195 px gives 130 px. Widths of the given params are ignored.
 */
class HeightEvaluator(private val view: View) : TypeEvaluator<ViewGroup.LayoutParams> {

    override fun evaluate(fraction: Float, startValue: ViewGroup.LayoutParams, endValue: ViewGroup.LayoutParams): ViewGroup.LayoutParams {
        val params = view.layoutParams ?: ViewGroup.LayoutParams(startValue.width, startValue.height)
        params.height = (startValue.height + (endValue.height - startValue.height) * fraction).toInt()
        return params
    }
}
