package com.dralania.mokeng.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.dralania.mokeng.app.utils.commentAdapter.AdapterDataFactory

/**
 * A TextView that shows labels ([AdapterDataFactory.MKLabel], including per-item OTHER labels) as
 * chips in front of the text, each chip with its label's background and text colour.
 */
class TagTextView3 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    fun setContentAndTag(content: String?, tags: List<AdapterDataFactory.MKLabel>?) {
        text = TagChips.build(this, content, tags.orEmpty().map {
            TagChips.Chip(it.res, it.label, it.textColor)
        })
    }
}
