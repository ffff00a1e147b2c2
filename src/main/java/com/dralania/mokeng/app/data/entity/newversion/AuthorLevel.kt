package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class AuthorLevel(
    var current: String? = null,
    var level: Int? = null,
    var rightsNum: Int? = null,
    var upgradeText: String? = null,
    var progress: String? = null
) : Serializable
