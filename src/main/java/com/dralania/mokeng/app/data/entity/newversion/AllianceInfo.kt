package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class AllianceInfo(
    var id: String? = null,
    var intro: String? = null
) : Serializable
