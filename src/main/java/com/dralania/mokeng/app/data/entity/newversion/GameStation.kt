package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class GameStation(
    var state: Int? = null,
    var thiefSoldierNum: Int? = null,
    var safeSoldierNum: Int? = null,
    var thiefIncomePrice: Double? = null,
    var coverPic: String? = null
) : Serializable
