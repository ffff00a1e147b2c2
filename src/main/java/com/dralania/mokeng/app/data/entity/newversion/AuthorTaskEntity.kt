package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class AuthorTaskEntity(
    var missionList: MutableList<String> = mutableListOf(),
    var doneMissionNum: Int? = null,
    var totalMissionNum: Int? = null,
    var passNum: Int? = null
) : Serializable
