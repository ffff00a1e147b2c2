package com.dralania.mokeng.app.event

data class GameThiefBack(
    var money: Double? = null,
    var count: Int? = null
)
