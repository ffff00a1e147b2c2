package com.dralania.mokeng.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * A FrameLayout that gives itself and its children the numeric ids written in their tags, for the
 * views that code looks up by a fixed number (aapt cannot put a number in android:id).
 */
class NumberedIdFrameLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    override fun onFinishInflate() {
        super.onFinishInflate()
        (listOf<View>(this) + (0 until childCount).map { getChildAt(it) }).forEach { v ->
            (v.tag as? String)?.toIntOrNull()?.let { v.id = it }
        }
    }
}
