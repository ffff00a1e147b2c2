/*
 * Renders step titles as equal-width TextViews in a row. setTitle and setPosition each rebuild
 * every view, and each step at or before the position is styled as done.
 */
package com.dralania.mokeng.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.dralania.mokeng.R

/**
 * A row of step titles; the steps up to [setPosition]'s index read as done (dark and bold), the rest
 * as to come (grey).
 */
class StepsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private var titles: Array<String> = emptyArray()
    private var position = 0

    init {
        orientation = HORIZONTAL
    }

    fun setTitle(titles: Array<String>) {
        this.titles = titles
        render()
    }

    fun setPosition(position: Int) {
        this.position = position
        render()
    }

    private fun render() {
        // Rebuilding from scratch keeps the views matched to the titles even when their number
        // changes.
        removeAllViews()
        titles.forEachIndexed { i, title ->
            addView(TextView(context).apply {
                text = title
                gravity = Gravity.CENTER
                textSize = 12f
                // With position 1 and four titles, steps 0 and 1 are bold black and steps 2 and 3
                // grey. A negative position greys them all; a position at or past the last index
                // marks them all done.
                setTextColor(resources.getColor(if (i <= position) R.color.custom_black else R.color.custom_gray_light))
                setTypeface(null, if (i <= position) Typeface.BOLD else Typeface.NORMAL)
            }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }
}
