package com.dralania.mokeng.app.utils

import android.view.View

/**
 * Gives ObjectAnimator "height" and "width" properties on any View by writing its LayoutParams
 * and requesting a new layout, e.g. ObjectAnimator.ofInt(ViewWrapper(view), "height", 0, 200).
 */
class ViewWrapper(private val target: View) {

    var height: Int
        get() = target.layoutParams.height
        set(value) {
            target.layoutParams.height = value
            target.requestLayout()
        }

    var width: Int
        get() = target.layoutParams.width
        set(value) {
            target.layoutParams.width = value
            target.requestLayout()
        }
}
