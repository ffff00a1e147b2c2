package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class GameRestPeople(
    var safe: String? = null,
    var thief: String? = null,
    var fight: String? = null
) : Serializable
