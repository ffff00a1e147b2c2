package com.dralania.mokeng.app.event

data class GameUpdateCastle(
    var type: Int? = null
)
