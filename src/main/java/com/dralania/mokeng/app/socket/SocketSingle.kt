package com.dralania.mokeng.app.socket

import java.io.Serializable

/** Payload of "im.send.group": one new chat record. */
data class SocketSingle(var chatRecords: SocketInfo? = null) : Serializable
