package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class UserDiamondInfo(
    var diamond: Double? = null
) : Serializable
