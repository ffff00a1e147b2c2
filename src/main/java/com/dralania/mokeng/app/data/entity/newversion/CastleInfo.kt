package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class CastleInfo(
    var level: Int? = null,
    var trainPeople: String? = null,
    var upgradeEndSecond: Int? = null,
    var trainState: Int? = null,
    var upgradeState: Int? = null,
    var trainEndSecond: Int? = null,
    var limitPeople: String? = null,
    var totalPeople: String? = null,
    var fightPeople: String? = null,
    var waitCureSafeNum: Int? = null,
    var waitCureFightNum: Int? = null,
    var waitCureThiefNum: Int? = null,
    var restPeople: String? = null,
    var hospitalPeople: String? = null,
    var stationList: MutableList<String>? = null,
    var cureSafeNum: Int? = null,
    var cureFightNum: Int? = null,
    var cureThiefNum: Int? = null
) : Serializable
