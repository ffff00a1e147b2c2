/*
 * Extends MagicIndicator's SimplePagerTitleView. The init block sets the two colours, setMyText
 * turns "name,count" text into a styled title, and the selection callbacks swap the typeface after
 * super has run.
 */
package com.dralania.mokeng.app.utils

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import androidx.core.content.ContextCompat
import com.dralania.mokeng.R
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView as BaseTitleView

/**
 * Profile tab title showing a name and an optional count, e.g. setMyText("作品,12") shows
 * "作品 12" with the count at 80% size. Grey when not selected, black and bold when selected.
 */
class SimplePagerTitleView(context: Context) : BaseTitleView(context) {

    init {
        normalColor = ContextCompat.getColor(context, R.color.custom_gray)
        selectedColor = ContextCompat.getColor(context, R.color.custom_black)
        // Paint the unselected colour at once, so the title starts grey before any selection
        // callback arrives.
        setTextColor(normalColor)
    }

    /** "name,count" or just "name". */
    fun setMyText(text: String?) {
        val value = text.orEmpty()
        val comma = value.indexOf(',')
        if (comma < 0) {
            setText(value)
            return
        }
        // Only the first comma splits the text: "a,b,c" gives the name "a" and the count "b,c".
        val name = value.substring(0, comma)
        val count = value.substring(comma + 1)
        val builder = SpannableStringBuilder(name)
        // An empty count or the text "null" shows only the name, so "粉丝,null" gives just "粉丝".
        if (count.isNotEmpty() && count != "null") {
            builder.append(' ')
            // start is taken after the space, so the 0.8 size covers only the count.
            val start = builder.length
            builder.append(count)
            builder.setSpan(RelativeSizeSpan(0.8f), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        setText(builder)
    }

    override fun onSelected(index: Int, totalCount: Int) {
        super.onSelected(index, totalCount)
        typeface = Typeface.DEFAULT_BOLD
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        super.onDeselected(index, totalCount)
        typeface = Typeface.DEFAULT
    }
}
