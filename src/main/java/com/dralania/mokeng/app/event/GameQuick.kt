package com.dralania.mokeng.app.event

data class GameQuick(
    var type: Int? = null,
    var completeType: Int? = null,
    var leftSecond: Int? = null
)
