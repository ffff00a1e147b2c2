package com.dralania.mokeng.app.event

data class GamePCBreak(
    var type: Int? = null,
    var userPitId: String? = null
)
