package com.dralania.mokeng.app.event

/**
 * A protective cover on pit userPitId was broken (type 0) or changed (type 1).
 */
data class GamePCBreak(
    val userPitId: String = "",
    val type: Int = 0
)
