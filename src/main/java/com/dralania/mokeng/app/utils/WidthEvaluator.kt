package com.dralania.mokeng.app.utils

import android.animation.TypeEvaluator
import android.view.View
import android.view.ViewGroup

/**
 * Animates a view's width through ObjectAnimator.ofObject(view, "layoutParams", WidthEvaluator(view),
 * startParams, endParams): each frame the view's own layout params get the width between start and
 * end (e.g. fraction 0.5 between 10 and 343 px gives 176 px) and the height of the end params.
 */
class WidthEvaluator(private val view: View) : TypeEvaluator<ViewGroup.LayoutParams> {

    override fun evaluate(fraction: Float, startValue: ViewGroup.LayoutParams, endValue: ViewGroup.LayoutParams): ViewGroup.LayoutParams {
        val params = view.layoutParams ?: ViewGroup.LayoutParams(startValue.width, startValue.height)
        params.width = (startValue.width + (endValue.width - startValue.width) * fraction).toInt()
        params.height = endValue.height
        return params
    }
}
