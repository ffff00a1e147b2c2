/*
 * Serializable task summary: a mission list that is never null, a done count held as a String, and
 * nullable Int total and pass counts.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class AuthorTaskEntity(
    var missionList: MutableList<AuthorMission> = mutableListOf(),
    var doneMissionNum: String? = null,
    var totalMissionNum: Int? = null,
    var passNum: Int? = null
) : Serializable
