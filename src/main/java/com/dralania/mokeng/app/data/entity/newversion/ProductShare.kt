package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class ProductShare(
    var reserveAheadPrice: Double? = null,
    var reservePrice: Double? = null,
    var totalPrice: Double? = null,
    var pic: String? = null,
    var isInitialized: Int? = null,
    var price: Double? = null,
    var name: String? = null,
    var skuProperties: MutableList<String>? = null,
    var showPayAll: String? = null,
    var id: String? = null
) : Serializable
