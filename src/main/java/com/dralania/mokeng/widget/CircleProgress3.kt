/*
 * Draws a round-capped arc that starts at twelve o'clock and sweeps clockwise, and its length
 * follows setProgress. Border width (32 px by default) and colour are read from attributes once at
 * construction. setProgress stores an angle and invalidates the view, and onDraw strokes the arc.
 */
package com.dralania.mokeng.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.dralania.mokeng.R

class CircleProgress3 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : View(context, attrs, defStyle) {
    private var mRadius: Float = 0F
    private val progressF: RectF = RectF()
    private var mAngle: Float = 0F
    private var mPaint: Paint = Paint()
    private var borderWidth: Int = 0
    private var progressColor: Int = 0

    init {
        mPaint.isAntiAlias = true
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgress)
        borderWidth = typedArray.getDimensionPixelSize(R.styleable.CircleProgress_cp_borderWidth, 32)
        progressColor = typedArray.getColor(R.styleable.CircleProgress_cp_progressColor, resources.getColor(R.color.custom_red))
        typedArray.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        mRadius = Math.min(width / 2.toFloat(), height / 2.toFloat())
        // The rect is inset by half the border so the centred stroke stays inside the square. It
        // is set only while empty, so the size from the first draw is kept. For example, a 200x300
        // view with border 32 gives radius 100 and rect (16, 66, 184, 234).
        if (progressF.isEmpty) {
            progressF.set((width / 2 - mRadius + borderWidth / 2), (height / 2 - mRadius + borderWidth / 2), (width / 2 + mRadius - borderWidth / 2), (height / 2 + mRadius - borderWidth / 2))
        }
        mPaint.color = progressColor
        mPaint.style = Paint.Style.STROKE
        mPaint.strokeCap = Paint.Cap.ROUND
        mPaint.strokeWidth = borderWidth.toFloat()
        canvas.drawArc(progressF, -90f, mAngle, false, mPaint)
    }

    fun setProgress(progress: Int) {
        // The value is clamped to 0..MAX_PROGRESS and scaled to degrees, so 25 gives 90.
        mAngle = if (progress < 0)
            0f
        else if (progress <= MAX_PROGRESS)
            (360f * progress / MAX_PROGRESS)
        else
            360f
        invalidate()
    }

    companion object {
        const val MAX_PROGRESS = 100
    }
}
