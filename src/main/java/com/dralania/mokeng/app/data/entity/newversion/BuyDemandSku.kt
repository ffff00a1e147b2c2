package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class BuyDemandSku(
    var selected: Boolean? = null,
    var skuProperties: MutableList<String>? = null,
    var reservePrice: Double? = null,
    var maxSellPrice: Double? = null,
    var price: Double? = null,
    var canWant: String? = null
) : Serializable
