package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class GameStand(
    var pitId: String = "",
    var nowStation: String? = null,
    var winSec: String? = null,
    var state: Int? = null
) : Serializable
