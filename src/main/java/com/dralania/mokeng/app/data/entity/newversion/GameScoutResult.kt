/*
 * Scout counts: stationThiefNum defaults to 0 but stationSafeNum is nullable, so readers must
 * handle null for one field and not for the other.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class GameScoutResult(
    var stationThiefNum: Int = 0,
    var userPitId: String? = null,
    var stationSafeNum: Int? = null
) : Serializable
