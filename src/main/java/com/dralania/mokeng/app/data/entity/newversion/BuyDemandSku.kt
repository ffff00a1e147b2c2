package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class BuyDemandSku(
    var selected: Int = 0,
    var skuProperties: String? = null,
    var reservePrice: Double? = null,
    var maxSellPrice: Double? = null,
    var price: Double? = null,
    var canWant: Int? = null
) : Serializable
