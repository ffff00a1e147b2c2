package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class GameConfig(
    var type: Int? = null,
    var trainConfig: String? = null,
    var buildConfig: String? = null
) : Serializable
