package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class Image(
    var url: String? = null
) : Serializable
