package com.dralania.mokeng.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.dralania.mokeng.app.dp2px
import kotlin.math.min

/**
 * A grid of up to nine square pictures (one picture takes two thirds of the width), laid out in
 * rows of three within totalWidth. A tap on a picture reports its position.
 */
class NineGridlayout(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {
    private var gap = 5
    private var totalWidth = 0
    private var mOnClickListener: OnClickListener? = null
    private val listData = mutableListOf<String>()

    interface OnClickListener {
        fun onClick(position: Int)
    }

    fun setMyOnClickListener(listener: OnClickListener?) {
        mOnClickListener = listener
    }

    fun setTotalWidth(width: Int) {
        totalWidth = width
    }

    fun setGap(gap: Int) {
        this.gap = gap
    }

    /** A null or empty list keeps the current pictures. */
    fun setImagesData(lists: List<String>?) {
        if (lists.isNullOrEmpty()) return
        listData.clear()
        listData.addAll(lists.take(9))
        removeAllViews()
        listData.forEachIndexed { index, url ->
            val imageView = CustomImageView(context)
            imageView.setOnClickListener { mOnClickListener?.onClick(index) }
            addView(imageView, generateDefaultLayoutParams())
            imageView.setImageUrl(url, 0, 0)
        }
        requestLayout()
    }

    private fun width(): Int = if (totalWidth > 0) totalWidth else 250.dp2px()

    private fun cell(): Int = if (listData.size == 1) width() * 2 / 3 else (width() - gap * 2) / 3

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val n = listData.size
        val rows = (n + 2) / 3
        val cell = cell()
        val spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY)
        for (i in 0 until childCount) getChildAt(i).measure(spec, spec)
        val w = if (n == 1) cell else min(n, 3) * cell + (min(n, 3) - 1) * gap
        setMeasuredDimension(if (n == 0) 0 else w, if (rows == 0) 0 else rows * cell + (rows - 1) * gap)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val cell = cell()
        for (i in 0 until childCount) {
            val left = (i % 3) * (cell + gap)
            val top = (i / 3) * (cell + gap)
            getChildAt(i).layout(left, top, left + cell, top + cell)
        }
    }
}
