package com.dralania.mokeng.widget

import android.content.Context
import android.util.AttributeSet
import com.dralania.mokeng.app.socket.SocketInfo

/** A one-line ticker of chat-room messages (see LineSwitcherView). */
class TextSwitcherView2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LineSwitcherView<SocketInfo>(context, attrs) {

    /** A new message goes to the end of the list and is shown at once. */
    fun addData(info: SocketInfo) {
        items.add(info)
        index = items.size - 1
        show()
    }

    /** A win (type 1) reads "user 抽中 prize", any other message "nickname: text". */
    override fun lineOf(item: SocketInfo): String =
        if (item.type == 1) "${item.customMessage.userName ?: item.nickName ?: ""} 抽中 ${item.customMessage.targetName ?: ""} ${item.customMessage.pName ?: ""}".trim()
        else "${item.nickName ?: ""}: ${item.message ?: ""}"
}
