package com.dralania.mokeng.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.ViewSwitcher
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.VitalityRoll

/**
 * A one-line ticker of the latest vitality exchanges: one line at a time from its list, the next
 * every three seconds while playing. Each line is inflated from the layout given to
 * setSwitcherLayout, whose TextView R.id.item_switcher_text shows it.
 */
class TextSwitcherView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewSwitcher(context, attrs) {
    private val items = mutableListOf<VitalityRoll>()
    private var index = 0
    private var playing = false
    private val handler = Handler(Looper.getMainLooper())
    private val next = object : Runnable {
        override fun run() {
            if (items.size > 1) {
                index = (index + 1) % items.size
                nextView.findViewById<TextView>(R.id.item_switcher_text).text = items[index].content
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

    fun setData(list: List<VitalityRoll>) {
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

    private fun show() {
        if (childCount == 0 || items.isEmpty()) return
        currentView.findViewById<TextView>(R.id.item_switcher_text)?.text = items[index].content
    }

    override fun onDetachedFromWindow() {
        stopPlay()
        super.onDetachedFromWindow()
    }
}
