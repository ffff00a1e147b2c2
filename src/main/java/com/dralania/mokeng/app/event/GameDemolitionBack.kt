package com.dralania.mokeng.app.event

data class GameDemolitionBack(
    var type: Int? = null,
    var count: Int? = null
)
