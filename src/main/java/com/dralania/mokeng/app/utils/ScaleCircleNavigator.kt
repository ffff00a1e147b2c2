/*
 * setCircleCount sizes the scales array and marks the current dot. onMeasure and centerX place the
 * dots in a row, each in a slot 2 * maxRadius wide with spacing between slots, centred inside the
 * padding. onDraw turns each scale into a radius and a colour. onPageScrolled and onPageSelected
 * only rewrite scales and redraw, and onTouchEvent maps a tap's x to the nearest dot. Until
 * setCircleCount gives a count above 0, the pager callbacks return early and nothing is drawn.
 */
package com.dralania.mokeng.app.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.MotionEvent
import android.view.View
import net.lucode.hackware.magicindicator.abs.IPagerNavigator
import kotlin.math.abs
import kotlin.math.max

/**
 * MagicIndicator navigator drawing one dot per page: the dot of the current page is larger
 * (selected radius 4dp against 3dp) and in the selected colour, and while the pager scrolls the
 * two dots involved grow/shrink and blend their colours with the scroll offset. Tapping a dot
 * reports its index to the OnCircleClickListener.
 */
class ScaleCircleNavigator(context: Context?) : View(context), IPagerNavigator {

    interface OnCircleClickListener {
        fun onClick(index: Int)
    }

    private val density = resources.displayMetrics.density
    /**
     * Sizes are in pixels, converted from dp through the screen density.
     */
    private val minRadius = 3 * density
    private val maxRadius = 4 * density
    private val spacing = 8 * density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var circleCount = 0
    private var normalCircleColor = Color.LTGRAY
    private var selectedCircleColor = Color.GRAY
    private var currentIndex = 0
    /** 0..1 size of each dot between minRadius and maxRadius. */
    private var scales = FloatArray(0)
    private var circleClickListener: OnCircleClickListener? = null

    fun setCircleCount(count: Int) {
        circleCount = max(0, count)
        scales = FloatArray(circleCount)
        // Keeps currentIndex inside the new count, e.g. shrinking from 5 dots to 3 while on page 4
        // moves the mark to dot 0.
        if (currentIndex >= circleCount) currentIndex = 0
        if (circleCount > 0) scales[currentIndex] = 1f
        // The measured width depends on the count, so a relayout is needed as well as a redraw.
        requestLayout()
        invalidate()
    }

    fun setNormalCircleColor(color: Int) {
        normalCircleColor = color
        invalidate()
    }

    fun setSelectedCircleColor(color: Int) {
        selectedCircleColor = color
        invalidate()
    }

    fun setCircleClickListener(listener: OnCircleClickListener?) {
        circleClickListener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Example at density 2 (maxRadius 8, spacing 16) with 3 dots: 3 * 16 + 2 * 16 = 80 px plus
        // padding. The height is one full dot, 16 px plus padding.
        val contentWidth = if (circleCount == 0) 0f else circleCount * 2 * maxRadius + (circleCount - 1) * spacing
        val width = resolveSize((contentWidth + paddingLeft + paddingRight).toInt(), widthMeasureSpec)
        val height = resolveSize((2 * maxRadius + paddingTop + paddingBottom).toInt(), heightMeasureSpec)
        setMeasuredDimension(width, height)
    }

    private fun centerX(index: Int): Float {
        val contentWidth = circleCount * 2 * maxRadius + (circleCount - 1) * spacing
        // Extra width is split evenly on both sides. With width 100, content 80 and no padding,
        // start is 10, and the centres are 18, 50 and 82.
        val start = paddingLeft + (width - paddingLeft - paddingRight - contentWidth) / 2
        return start + maxRadius + index * (2 * maxRadius + spacing)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cy = paddingTop + (height - paddingTop - paddingBottom) / 2f
        for (i in 0 until circleCount) {
            val fraction = scales[i]
            paint.color = blend(normalCircleColor, selectedCircleColor, fraction)
            // The radius goes from 3dp at scale 0 to 4dp at scale 1.
            canvas.drawCircle(centerX(i), cy, minRadius + (maxRadius - minRadius) * fraction, paint)
        }
    }

    private fun blend(from: Int, to: Int, fraction: Float): Int {
        // Each ARGB channel, alpha included, moves linearly and is truncated. For example, LTGRAY
        // (0xFFCCCCCC) towards GRAY (0xFF888888) at 0.5 gives 204 + (136 - 204) * 0.5 = 170 per
        // colour channel, which is 0xFFAAAAAA.
        fun ch(shift: Int) = (((from shr shift) and 0xff) + (((to shr shift) and 0xff) - ((from shr shift) and 0xff)) * fraction).toInt()
        return (ch(24) shl 24) or (ch(16) shl 16) or (ch(8) shl 8) or ch(0)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Without a listener, touches get the default View handling.
        val listener = circleClickListener ?: return super.onTouchEvent(event)
        when (event.action) {
            // The view claims the down event so that the matching up event is delivered to it.
            MotionEvent.ACTION_DOWN -> return true
            MotionEvent.ACTION_UP -> {
                var nearest = -1
                var best = Float.MAX_VALUE
                for (i in 0 until circleCount) {
                    val d = abs(event.x - centerX(i))
                    if (d < best) {
                        best = d
                        nearest = i
                    }
                }
                // Only the horizontal distance counts. A tap is accepted within maxRadius +
                // spacing / 2 of the nearest centre, which is half the gap on each side (16 px at
                // density 2). A tap between two dots goes to the closer one, and a tap far past
                // either end is ignored.
                if (nearest >= 0 && best <= maxRadius + spacing / 2) {
                    listener.onClick(nearest)
                    // This also runs any OnClickListener and the accessibility click event of the
                    // view.
                    performClick()
                }
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    override fun performClick(): Boolean = super.performClick()

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        if (circleCount == 0) return
        // position is clamped so an out-of-range page cannot index past scales.
        val current = position.coerceIn(0, circleCount - 1)
        for (i in 0 until circleCount) scales[i] = 0f
        // For example, position 1 with offset 0.3 gives dot 1 a scale of 0.7, dot 2 a scale of 0.3
        // and the others 0. The last dot has no next dot, so it only shrinks.
        scales[current] = 1f - positionOffset
        if (current + 1 < circleCount) scales[current + 1] = positionOffset
        invalidate()
    }

    override fun onPageSelected(position: Int) {
        if (circleCount == 0) return
        currentIndex = position.coerceIn(0, circleCount - 1)
        // Snaps every dot to exactly 0 or 1, clearing partial values left by the last scroll
        // callback.
        for (i in 0 until circleCount) scales[i] = if (i == currentIndex) 1f else 0f
        invalidate()
    }

    override fun onPageScrollStateChanged(state: Int) {}

    /**
     * Only remeasures and redraws; the number of dots changes only through setCircleCount.
     */
    override fun notifyDataSetChanged() {
        requestLayout()
        invalidate()
    }
}
