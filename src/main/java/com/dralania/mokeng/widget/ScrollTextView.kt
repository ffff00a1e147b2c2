/*
 * Cycles its text through a copy of the given list. startScroll schedules a runnable that, every
 * 3000 ms, advances the index, wraps at the end and shows that entry. It keeps rescheduling itself
 * until stopScroll or detachment removes it.
 */
package com.dralania.mokeng.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A one-line ticker: shows the entries of [setList] one after another, moving on every few
 * seconds between [startScroll] and [stopScroll].
 */
class ScrollTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    private var list: List<String> = emptyList()
    private var index = 0
    private val next = object : Runnable {
        override fun run() {
            if (list.isEmpty()) return
            // With three entries, the index goes 0, 1, 2, 0. An empty list ends the cycle because
            // nothing is rescheduled.
            index = (index + 1) % list.size
            text = list[index]
            postDelayed(this, 3000)
        }
    }

    fun setList(list: List<String>) {
        // Copied, so later changes to the caller's list do not reach the ticker. The shown text
        // changes only on the next tick, not here.
        this.list = ArrayList(list)
        index = 0
    }

    fun startScroll() {
        // Removing first stops repeated starts from queueing two cycles.
        removeCallbacks(next)
        postDelayed(next, 3000)
    }

    fun stopScroll() {
        removeCallbacks(next)
    }

    override fun onDetachedFromWindow() {
        stopScroll()
        super.onDetachedFromWindow()
    }
}
