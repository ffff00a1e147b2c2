package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class ShangBox(
    var num: Int? = null,
    var selected: Boolean? = null,
    var totalStock: Int? = null,
    var totalStockAll: String? = null
) : Serializable
