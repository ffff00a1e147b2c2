package com.dralania.mokeng.app.utils

import android.view.MotionEvent
import android.view.View

/**
 * Touch listener that calls onDoubleClick when the view is tapped twice within 300 ms (e.g. a
 * title bar that scrolls the page back to the top). Touches are not consumed, so the view's own
 * clicks keep working.
 */
class OnDoubleClickListener(private val onDoubleClick: () -> Unit) : View.OnTouchListener {

    private var lastDownTime = 0L

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            val now = event.eventTime
            if (lastDownTime != 0L && now - lastDownTime <= DOUBLE_TAP_TIMEOUT) {
                lastDownTime = 0L
                onDoubleClick()
            } else {
                lastDownTime = now
            }
        }
        return false
    }

    companion object {
        private const val DOUBLE_TAP_TIMEOUT = 300L
    }
}
