/*
 * Draws a grey track ring and a blue arc over it on every redraw. Setting progress clamps the
 * value and requests that redraw.
 */
package com.dralania.mokeng.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.dralania.mokeng.R

/** A ring that fills clockwise from 12 o'clock with a building's upgrade or training progress (0..100). */
class CircleProgress @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val ring = RectF()

    var progress: Int = 0
        set(value) {
            // For example, 150 is stored as 100 and -5 as 0.
            field = value.coerceIn(0, 100)
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val stroke = resources.displayMetrics.density * 3
        paint.strokeWidth = stroke
        // The ring is inset by the stroke on each side, so a non-square view gives an oval. At
        // density 2 on a 100x100 view, the stroke is 6 px and the ring spans 6..94.
        ring.set(stroke, stroke, width - stroke, height - stroke)
        paint.color = resources.getColor(R.color.custom_gray)
        canvas.drawOval(ring, paint)
        paint.color = resources.getColor(R.color.app_color_blue)
        // Progress 25 sweeps 90°, ending at 3 o'clock.
        canvas.drawArc(ring, -90f, 360f * progress / 100, false, paint)
    }
}
