package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

/**
 * What the share card of a bought product shows. Callers pass, in order: the prototype id, name,
 * picture, sku, the price paid, the full price, whether it was paid in full, the most that is
 * still to pay (or the reserve price) and the advance paid.
 */
data class ProductShare(
    var id: String = "",
    var name: String? = null,
    var pic: String? = null,
    var skuProperties: String? = null,
    var price: Double = 0.0,
    var totalPrice: Double? = null,
    var showPayAll: Boolean = false,
    var reservePrice: Double? = null,
    var reserveAheadPrice: Double? = null,
    var isInitialized: Int? = null
) : Serializable
