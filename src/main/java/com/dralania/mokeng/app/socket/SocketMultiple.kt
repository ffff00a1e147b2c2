package com.dralania.mokeng.app.socket

import java.io.Serializable

/** Payload of "im.message.group": a batch of chat records of one room, newest first. */
data class SocketMultiple(var chatRecords: MutableList<SocketInfo> = mutableListOf()) : Serializable
