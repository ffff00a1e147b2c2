package com.dralania.mokeng.app.utils

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

/**
 * Collapses a TextView's current text to maxLines with a "…展开" (expand) link; tapping it shows
 * the whole text followed by a "收起" (collapse) link. Text that fits in maxLines is left alone.
 * Spans of the original text (e.g. topic links) are kept.
 */
class AdjustableTextView(private val textView: TextView, private val maxLines: Int) {

    private val fullText: CharSequence = textView.text ?: ""

    /** Shows the collapsed form once the TextView has been laid out. */
    fun hiddenText() {
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.post { collapse() }
    }

    private fun collapse() {
        textView.text = fullText
        val layout = textView.layout ?: return
        if (maxLines <= 0 || layout.lineCount <= maxLines) return
        // Room for the link at the end of the last kept line.
        var end = layout.getLineEnd(maxLines - 1)
        val link = ELLIPSIS + EXPAND
        val lineStart = layout.getLineStart(maxLines - 1)
        val available = textView.width - textView.paddingLeft - textView.paddingRight
        while (end > lineStart &&
            textView.paint.measureText(fullText, lineStart, end) + textView.paint.measureText(link) > available) {
            end--
        }
        while (end > lineStart && (fullText[end - 1] == '\n')) end--
        val builder = SpannableStringBuilder(fullText.subSequence(0, end)).append(ELLIPSIS)
        appendLink(builder, EXPAND) { expand() }
        textView.text = builder
    }

    private fun expand() {
        val builder = SpannableStringBuilder(fullText).append(' ')
        appendLink(builder, COLLAPSE) { collapse() }
        textView.text = builder
    }

    private fun appendLink(builder: SpannableStringBuilder, label: String, action: () -> Unit) {
        val start = builder.length
        builder.append(label)
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = action()
            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.WHITE
                ds.isFakeBoldText = true
                ds.isUnderlineText = false
            }
        }, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    companion object {
        private const val ELLIPSIS = "…"
        private const val EXPAND = "展开"
        private const val COLLAPSE = "收起"
    }
}
