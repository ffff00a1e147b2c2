package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class CastleInfo(
    var level: Int = 0,
    var trainPeople: String? = null,
    var upgradeEndSecond: Long = 0L,
    var trainState: Int? = null,
    var upgradeState: Int? = null,
    var trainEndSecond: Long = 0L,
    var limitPeople: String? = null,
    var totalPeople: String? = null,
    var fightPeople: Int = 0,
    var waitCureSafeNum: Int = 0,
    var waitCureFightNum: Int = 0,
    var waitCureThiefNum: Int = 0,
    var restPeople: Int = 0,
    var hospitalPeople: String? = null,
    var stationList: MutableList<String>? = null,
    var cureSafeNum: Int? = null,
    var cureFightNum: Int = 0,
    var cureThiefNum: Int = 0,
    var trainProgress: String? = null,
    var type: Int? = null,
    var upgradeProgress: String? = null
) : Serializable
