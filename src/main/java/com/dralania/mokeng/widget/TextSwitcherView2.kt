package com.dralania.mokeng.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.ViewSwitcher
import com.dralania.mokeng.R
import com.dralania.mokeng.app.socket.SocketInfo

/**
 * A one-line ticker of chat-room messages: shows one message at a time from its list and, while
 * playing, moves to the next every three seconds. Each line is inflated from the layout given to
 * setSwitcherLayout, whose TextView R.id.item_switcher_text shows the message.
 */
class TextSwitcherView2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewSwitcher(context, attrs) {
    private val items = mutableListOf<SocketInfo>()
    private var index = 0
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

    fun setData(list: List<SocketInfo>) {
        items.clear()
        items.addAll(list)
        index = 0
        show()
    }

    /** A new message goes to the end of the list and is shown at once. */
    fun addData(info: SocketInfo) {
        items.add(info)
        index = items.size - 1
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
        currentView.findViewById<TextView>(R.id.item_switcher_text)?.text = lineOf(items[index])
    }

    /** A win (type 1) reads "user 抽中 prize", any other message "nickname: text". */
    private fun lineOf(info: SocketInfo): String =
        if (info.type == 1) "${info.customMessage.userName ?: info.nickName ?: ""} 抽中 ${info.customMessage.targetName ?: ""} ${info.customMessage.pName ?: ""}".trim()
        else "${info.nickName ?: ""}: ${info.message ?: ""}"

    override fun onDetachedFromWindow() {
        stopPlay()
        super.onDetachedFromWindow()
    }
}
