package com.dralania.mokeng.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.dralania.mokeng.app.constant.MKTab

/**
 * A TextView that shows product tags ([MKTab]: pre-sale, sold out, VIP, ...) as chips in front of
 * the product name, each chip with its tab's background and text colour, in list order.
 */
class TagTextView2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    fun setContentAndTag(content: String?, tags: List<MKTab>?) {
        text = TagChips.build(this, content, tags.orEmpty().map {
            TagChips.Chip(it.res, it.label, it.textColor)
        })
    }
}
