/*
 * setProgress turns a percentage into a sweep angle and stores the label. onDraw then paints a red
 * arc with no track, with the label centred, using one shared Paint.
 */
package com.dralania.mokeng.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.dralania.mokeng.R

/** A ring that fills clockwise from 12 o'clock with the progress (0..100) and shows a label inside. */
class CircleProgress2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : View(context, attrs, defStyle) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val ring = RectF()
    private var angle = 0f
    var label: String = ""
        private set

    fun setProgress(progress: Int, text: String) {
        // For example, setProgress(50, "50%") stores 180°, and 120 is clamped to a full 360°.
        angle = 360f * progress.coerceIn(0, 100) / 100
        label = text
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val stroke = resources.displayMetrics.density * 3
        // The ring stays a centred circle even in a non-square view. At density 2, a 120x100 view
        // gives stroke 6, r 44 and bounds of 16..104 by 6..94.
        val r = Math.min(width, height) / 2f - stroke
        ring.set(width / 2f - r, height / 2f - r, width / 2f + r, height / 2f + r)
        // The shared paint is switched to stroke for the arc and back to fill for the text on
        // every draw.
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = stroke
        paint.color = resources.getColor(R.color.custom_red)
        canvas.drawArc(ring, -90f, angle, false, paint)
        paint.style = Paint.Style.FILL
        paint.textAlign = Paint.Align.CENTER
        paint.textSize = r / 2
        // Text size is half the radius. Adding a third of it to the centre line roughly centres
        // the glyphs vertically.
        canvas.drawText(label, width / 2f, height / 2f + paint.textSize / 3, paint)
    }
}
