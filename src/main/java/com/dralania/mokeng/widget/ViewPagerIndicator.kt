package com.dralania.mokeng.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.dralania.mokeng.app.dp2px

/**
 * A row of dots, one per page, the current one filled. With loop set, positions past the count
 * wrap round (an endless carousel's position modulo the page count).
 */
class ViewPagerIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var count = 0
    private var loop = false
    private var current = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setViewPager(count: Int, loop: Boolean) {
        this.count = count
        this.loop = loop
        current = 0
    }

    fun onPageSelected(position: Int) {
        if (count == 0) return
        current = if (loop || position >= count) position % count else position
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (count == 0) return
        val radius = dp2px(3).toFloat()
        val gap = dp2px(8).toFloat()
        val start = (width - (count - 1) * gap) / 2f
        for (i in 0 until count) {
            paint.color = if (i == current) Color.WHITE else Color.parseColor("#66FFFFFF")
            canvas.drawCircle(start + i * gap, height / 2f, radius, paint)
        }
    }
}
