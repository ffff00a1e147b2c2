/*
 * One selectable SKU of a buy demand, Serializable, with a default for every field.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

/**
 * selected is part of equals and hashCode, so toggling it changes the hash of a SKU that already
 * sits in a hash set.
 */
data class BuyDemandSku(
    var id: String = "",
    var selected: Boolean = false,
    var skuProperties: String? = null,
    var skuPicture: String? = null,
    var reservePrice: Double? = null,
    var maxSellPrice: String? = null,
    var price: Double? = null,
    var canWant: Int? = null
) : Serializable
