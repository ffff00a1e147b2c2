package com.dralania.mokeng.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ReplacementSpan
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.dralania.mokeng.R

/**
 * A TextView that shows small tag chips in front of its text, e.g. [预售] [黑卡] name.
 *
 * The tags given here are plain strings drawn white on the red tag background; with
 * reserve = true they use the green reserve background instead.
 */
class TagTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    fun setContentAndTag(content: String?, tags: List<String?>?) {
        setContentAndTag(content, tags, false)
    }

    /** reserve picks the green reserve chip background for every tag. */
    fun setContentAndTag(content: String?, tags: List<String?>?, reserve: Boolean) {
        val res = if (reserve) R.drawable.shape_c_1bc088_2 else R.drawable.shape_c_dd1a1a_2
        text = TagChips.build(this, content, tags.orEmpty().filterNot { it.isNullOrEmpty() }.map {
            TagChips.Chip(res, it!!, Color.WHITE)
        })
    }

    /**
     * maxLength limits the text after the tags to that many characters; longer text is cut and
     * ends with "…". A maxLength of 0 or less keeps the whole text.
     */
    fun setContentAndTag(content: String?, tags: List<String?>?, maxLength: Int) {
        val text = content.orEmpty()
        val shown = if (maxLength > 0 && text.length > maxLength) text.substring(0, maxLength) + "…" else text
        setContentAndTag(shown, tags, false)
    }
}

/**
 * Builds the text of the tag text views: one chip span per tag, a space after each chip, then the
 * content.
 */
internal object TagChips {

    class Chip(@DrawableRes val res: Int, val label: String, @ColorInt val textColor: Int)

    fun build(view: AppCompatTextView, content: String?, chips: List<Chip>): CharSequence {
        val builder = SpannableStringBuilder()
        val density = view.resources.displayMetrics.density
        for (chip in chips) {
            val start = builder.length
            builder.append(chip.label)
            val background = ContextCompat.getDrawable(view.context, chip.res)
            builder.setSpan(
                ChipSpan(background, chip.label, chip.textColor, view.textSize * 0.75f, density),
                start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builder.append(' ')
        }
        builder.append(content.orEmpty())
        return builder
    }
}

/**
 * Draws a label on its background drawable as one unbreakable chip, centred on the line's text.
 * The chip's text is textSize px; the chip is padded 4dp left and right, 1dp top and bottom.
 */
internal class ChipSpan(
    private val background: Drawable?,
    private val label: String,
    @ColorInt private val textColor: Int,
    private val textSize: Float,
    density: Float
) : ReplacementSpan() {

    private val paddingH = (4 * density).toInt()
    private val paddingV = (1 * density).toInt()

    private fun chipPaint(paint: Paint): Paint = Paint(paint).apply {
        textSize = this@ChipSpan.textSize
        color = textColor
        isAntiAlias = true
    }

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        if (fm != null) {
            // Keep the line height of the surrounding text.
            val lineMetrics = paint.fontMetricsInt
            fm.ascent = lineMetrics.ascent
            fm.descent = lineMetrics.descent
            fm.top = lineMetrics.top
            fm.bottom = lineMetrics.bottom
        }
        return (chipPaint(paint).measureText(label) + 2 * paddingH).toInt()
    }

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val chipPaint = chipPaint(paint)
        val width = chipPaint.measureText(label) + 2 * paddingH
        val metrics = chipPaint.fontMetrics
        val chipHeight = metrics.descent - metrics.ascent + 2 * paddingV
        // Centre of the surrounding text on this line.
        val lineMetrics = paint.fontMetrics
        val centerY = y + (lineMetrics.ascent + lineMetrics.descent) / 2
        val chipTop = centerY - chipHeight / 2
        background?.let {
            it.setBounds(x.toInt(), chipTop.toInt(), (x + width).toInt(), (chipTop + chipHeight).toInt())
            it.draw(canvas)
        }
        val baseline = centerY - (metrics.ascent + metrics.descent) / 2
        canvas.drawText(label, x + paddingH, baseline, chipPaint)
    }
}
