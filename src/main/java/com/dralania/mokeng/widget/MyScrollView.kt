/*
 * Turns NestedScrollView's offset changes into callbacks on one listener. Each change is reported
 * with its offsets and then as "scrolling". A check 100 ms later repeats until scrollY stops
 * moving, and only then reports "stopped".
 */
package com.dralania.mokeng.widget

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView

/**
 * A scroll view that reports its scrolling: every offset change, that it is moving, and that it
 * came to rest (no change for 100 ms).
 */
class MyScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    NestedScrollView(context, attrs) {

    interface OnScrollListener {
        fun onScrollStopped()
        fun onScrolling()
        fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int)
    }

    private var listener: OnScrollListener? = null
    private var lastY = -1
    /**
     * Runs 100 ms after the latest change. If scrollY has moved since lastY, it records the new
     * value and checks again; otherwise it reports the stop and is not rescheduled.
     */
    private val stopCheck = object : Runnable {
        override fun run() {
            if (scrollY == lastY) listener?.onScrollStopped()
            else {
                lastY = scrollY
                postDelayed(this, 100)
            }
        }
    }

    fun setOnScrollListener(listener: OnScrollListener?) {
        this.listener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        listener?.run {
            onScrollChanged(l, t, oldl, oldt)
            onScrolling()
        }
        lastY = t
        // The pending check is dropped before a new one is posted, so at most one is queued and a
        // continuous scroll keeps pushing the stop report back.
        removeCallbacks(stopCheck)
        postDelayed(stopCheck, 100)
    }
}
