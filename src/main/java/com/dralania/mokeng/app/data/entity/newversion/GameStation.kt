/*
 * One station of a castle, as listed in CastleInfo.stationList: soldier counts, income, cover, a
 * coordinate string and a non-null id.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

/**
 * state is a nullable Long, whereas type is a nullable Int.
 */
data class GameStation(
    var state: Long? = null,
    var thiefSoldierNum: Int = 0,
    var safeSoldierNum: Int = 0,
    var thiefIncomePrice: Int = 0,
    var coverPic: String? = null,
    var coordinate: String? = null,
    var id: String = "",
    var m: Int = 0,
    var type: Int? = null,
    var s: String? = null
) : Serializable
