/*
 * A product for a want-trade; skuList supplies TradingWantProductDialog's choices, and the chosen
 * one is returned as KEY_SKU.
 */
package com.dralania.mokeng.module.trading.bean

import java.io.Serializable

data class TradingWantProduct(
    var id: String? = null,
    var name: String? = null,
    var avatar: String? = null,
    var price: Double? = null,
    var skuList: MutableList<String> = mutableListOf(),
    var type: Int? = null
) : Serializable
