package com.dralania.mokeng.widget

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * A comment box that can start with "回复：@name " naming the user being answered
 * ([addAtSpan]); [builder] is that prefix, [userIdString] that user's id, and [content] the text
 * typed after it.
 */
class MsgEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.editTextStyle) :
    AppCompatEditText(context, attrs, defStyleAttr) {

    var builder: SpannableStringBuilder? = null
        set(value) {
            field = value
            if (value == null) userIdString = ""
        }

    var userIdString: String = ""
        @JvmName("userIdString") get
        private set

    /** The tagged user's id, as callers written against the getter read it. */
    fun getUserIdString(): String = userIdString

    fun addAtSpan(prefix: String?, name: String?, id: String) {
        val at = SpannableStringBuilder("${prefix ?: ""}@${name ?: ""} ")
        at.setSpan(ForegroundColorSpan(0xFF4F4FEC.toInt()), 0, at.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder = at
        userIdString = id
        setText(at)
        setSelection(at.length)
    }

    /** The typed text without the "@name" prefix, trimmed. */
    fun content(): String {
        val all = text?.toString() ?: ""
        val prefix = builder?.toString()
        return (if (prefix != null && all.startsWith(prefix)) all.substring(prefix.length) else all).trim()
    }
}
