package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class BlindBoxBanner(
    var id: String? = null,
    var isSelect: Int? = null,
    var stock: Int? = null
) : Serializable
