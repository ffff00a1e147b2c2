package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class DiamondCash(
    var diamond: Double? = null,
    var rate: Double = 0.0,
    var text: String? = null
) : Serializable
