package com.dralania.mokeng.app.socket

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

/**
 * One chat-room message from the chat socket, also stored as a greenDAO row (SocketInfoDao, keyed
 * by chatRoomId queries). type 0/3 is a text message, 1 a lottery win with customMessage, 4 an
 * alliance notice. customMessage is never null so that adapters can read it directly.
 */
data class SocketInfo(
    var id: Long? = null,
    @get:JvmName("chatRoomIdValue") var chatRoomId: String? = null,
    var userId: String? = null,
    var nickName: String? = null,
    var avatar: String? = null,
    var message: String? = null,
    var type: Int = 0,
    var customMessage: CustomMessage = CustomMessage()
) : Serializable, MultiItemEntity {

    /** The chat row's view type: the message type. */
    override fun getItemType(): Int = type

    /** Java-style getter, also what greenDAO reads. */
    fun getChatRoomId(): String? = chatRoomId

    /**
     * The structured part of a message: who won what (userName, targetName, skuProperties), on
     * which product (pId, pName, pType, coverPic, orderMoney) and, for alliance notices, content,
     * unionAvatar and jumpType.
     */
    data class CustomMessage(
        var pId: String? = null,
        var childType: Int = 0,
        var content: String? = null,
        var coverPic: String? = null,
        var jumpType: Int? = null,
        var orderMoney: String = "",
        var pName: String? = null,
        var pType: Int = 0,
        var skuProperties: String? = null,
        var targetName: String? = null,
        var unionAvatar: String? = null,
        var userName: String? = null
    ) : Serializable
}
