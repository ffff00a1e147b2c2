package com.dralania.mokeng.app.socket

import java.io.Serializable

/**
 * An "im.message.revoke" push: the message withdrawn from a chat room.
 */
data class SocketRevoke(
    val id: String? = null,
    val chatRoomId: String? = null
) : Serializable
