package com.dralania.mokeng.widget

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.TextView
import razerdp.basepopup.BasePopupWindow

/**
 * A small "复制" bubble shown over a long-pressed view; tapping it runs [onCopy] and closes it.
 */
class PopupTips(context: Context, private val onCopy: () -> Unit) : BasePopupWindow(context) {

    init {
        val text = TextView(context).apply {
            text = "复制"
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.DKGRAY)
            gravity = Gravity.CENTER
            setPadding(32, 16, 32, 16)
            setOnClickListener {
                onCopy()
                dismiss()
            }
        }
        setContentView(text)
    }

    /** Where the bubble sits relative to the view it is linked to. */
    var popupGravity: Int
        @JvmName("getTipsGravity") get() = getPopupGravity()
        @JvmName("setTipsGravity") set(value) {
            setPopupGravity(value)
        }
}
