package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

/**
 * What the share card of a bought product shows. Callers build it positionally: id, name, picture,
 * SKU, the price paid, the full price, whether it was paid in full, the deposit and the advance.
 */
data class ProductShare(
    var id: String? = null,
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
