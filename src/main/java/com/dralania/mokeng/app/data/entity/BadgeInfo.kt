package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class BadgeInfo(
    var imgUrl: String? = null,
    var intro: String? = null,
    var name: String? = null
) : Serializable
