package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class Topic(
    var name: String? = null,
    var id: String? = null,
    var isHot: Int? = null
) : Serializable
