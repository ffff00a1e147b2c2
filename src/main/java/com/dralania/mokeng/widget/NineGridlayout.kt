package com.dralania.mokeng.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * A grid of up to nine pictures (one to three per row) in a fixed total width; a tap reports the
 * picture's position. The layout itself is NineGridlayout1's.
 */
class NineGridlayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private val grid = NineGridlayout1(context).also {
        addView(it, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }
    private var totalWidth = 0

    fun interface OnClickListener {
        fun onClick(position: Int)
    }

    fun setTotalWidth(width: Int) {
        totalWidth = width
    }

    fun setGap(gap: Int) = grid.setGap(gap)

    fun setImagesData(lists: List<String>?) = grid.setImagesData(lists, null, totalWidth)

    fun setMyOnClickListener(listener: OnClickListener?) {
        grid.setMyOnClickListener(object : NineGridlayout1.OnClickListener {
            override fun onClick(position: Int) {
                listener?.onClick(position)
            }
        })
    }
}
