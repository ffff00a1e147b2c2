package com.dralania.mokeng.app.socket

data class SocketInfo(
    var customMessage: String? = null,
    var userId: String? = null,
    var chatRoomId: String? = null,
    var avatar: String? = null,
    var message: String? = null,
    var type: Int? = null,
    var nickName: String? = null
)
