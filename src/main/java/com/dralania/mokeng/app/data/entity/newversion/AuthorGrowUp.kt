package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class AuthorGrowUp(
    var rights: MutableList<String>? = null,
    var levelList: MutableList<String> = mutableListOf(),
    var missionNum: Int? = null
) : Serializable
