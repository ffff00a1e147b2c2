package com.dralania.mokeng.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView that scrolls itself slowly while started (the lab's rows of sample avatars).
 * Auto-scroll runs only when turned on with setAutoRun(true) and between start() and stop().
 */
class MarqueeRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : RecyclerView(context, attrs, defStyle) {

    private var autoRun = false
    private var running = false

    private val step = object : Runnable {
        override fun run() {
            if (!running) return
            scrollBy(2, 0)
            postDelayed(this, 16)
        }
    }

    fun setAutoRun(autoRun: Boolean) {
        this.autoRun = autoRun
    }

    fun start() {
        if (!autoRun || running) return
        running = true
        postDelayed(step, 16)
    }

    fun stop() {
        running = false
        removeCallbacks(step)
    }

    override fun onDetachedFromWindow() {
        stop()
        super.onDetachedFromWindow()
    }
}
