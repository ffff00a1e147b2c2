package com.dralania.mokeng.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.ViewSwitcher
import com.dralania.mokeng.R

/**
 * A one-line ticker: shows one item at a time from its list and, while playing, moves to the next
 * every three seconds. Each line is inflated from the layout given to setSwitcherLayout, whose
 * TextView R.id.item_switcher_text shows the item as lineOf words it.
 */
abstract class LineSwitcherView<T>(context: Context, attrs: AttributeSet?) : ViewSwitcher(context, attrs) {
    protected val items = mutableListOf<T>()
    protected var index = 0
    private var playing = false
    private val handler = Handler(Looper.getMainLooper())
    private val next = object : Runnable {
        override fun run() {
            if (items.size > 1) {
                index = (index + 1) % items.size
                (nextView.findViewById<TextView>(R.id.item_switcher_text)).text = lineOf(items[index])
                showNext()
            }
            if (playing) handler.postDelayed(this, 3000)
        }
    }

    fun setSwitcherLayout(layout: Int) {
        removeAllViews()
        setFactory { LayoutInflater.from(context).inflate(layout, this, false) }
        show()
    }

    fun setData(list: List<T>) {
        items.clear()
        items.addAll(list)
        index = 0
        show()
    }

    fun startPlay() {
        if (playing) return
        playing = true
        handler.postDelayed(next, 3000)
    }

    fun stopPlay() {
        playing = false
        handler.removeCallbacks(next)
    }

    protected fun show() {
        if (childCount == 0 || items.isEmpty()) return
        currentView.findViewById<TextView>(R.id.item_switcher_text)?.text = lineOf(items[index])
    }

    protected abstract fun lineOf(item: T): String

    override fun onDetachedFromWindow() {
        stopPlay()
        super.onDetachedFromWindow()
    }
}
