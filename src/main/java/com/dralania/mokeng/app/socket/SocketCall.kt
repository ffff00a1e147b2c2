package com.dralania.mokeng.app.socket

import java.io.Serializable

/**
 * An "im.push.call" push: someone calls the user into a chat room.
 */
data class SocketCall(
    val chatRoomId: String? = null,
    val nickName: String? = null,
    val content: String? = null
) : Serializable
