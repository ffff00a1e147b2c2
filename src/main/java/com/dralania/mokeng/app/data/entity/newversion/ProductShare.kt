package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class ProductShare(
    var reserveAheadPrice: Double? = null,
    var reservePrice: Double? = null,
    var totalPrice: Double? = null,
    var pic: String? = null,
    var isInitialized: Int? = null,
    var price: Double = 0.0,
    var name: String? = null,
    var skuProperties: String? = null,
    var showPayAll: Boolean = false,
    var id: String = ""
) : Serializable
