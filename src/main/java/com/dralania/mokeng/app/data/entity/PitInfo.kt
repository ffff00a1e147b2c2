package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class PitInfo(
    var state: Int? = null,
    var selected: Boolean? = null,
    var userAvatar: String? = null
) : Serializable
