/*
 * Serializable state of one castle building: level, head counts, progress values and end times in
 * Long seconds, plus its stations.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

/**
 * Serialization also writes stationList, which works because GameStation is Serializable; equality
 * compares that list element by element, and a null list differs from an empty one.
 */
data class CastleInfo(
    var level: Int = 0,
    var trainPeople: Int = 0,
    var upgradeEndSecond: Long = 0L,
    var trainState: Int = 0,
    var upgradeState: Int = 0,
    var trainEndSecond: Long = 0L,
    var limitPeople: Int = 0,
    var totalPeople: Int = 0,
    var fightPeople: Int = 0,
    var waitCureSafeNum: Int = 0,
    var waitCureFightNum: Int = 0,
    var waitCureThiefNum: Int = 0,
    var restPeople: Int = 0,
    var hospitalPeople: String? = null,
    var stationList: MutableList<GameStation>? = null,
    var cureSafeNum: Int = 0,
    var cureFightNum: Int = 0,
    var cureThiefNum: Int = 0,
    var trainProgress: Int = 0,
    var type: Long = 0L,
    var upgradeProgress: Int = 0
) : Serializable
