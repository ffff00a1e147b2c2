package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class SearchAllContainer(
    var key: String? = null,
    var data: String? = null
) : Serializable
