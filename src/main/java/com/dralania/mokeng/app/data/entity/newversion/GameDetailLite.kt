package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class GameDetailLite(
    var userPitId: String? = null,
    var l: String? = null,
    var coverPic: String? = null
) : Serializable
