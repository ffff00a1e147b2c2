package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

/** Selling one's own item to a buy demand: the demand (pId, its name, picture, sku and price) and the seller's order sold to it. */
data class ProtoFastSellDetail(
    var pId: String = "",
    var orderId: String = "",
    var name: String? = null,
    var pic: String? = null,
    var skuProperties: String? = null,
    var price: String? = null,
    var orderName: String? = null,
    var orderCode: String? = null
) : Serializable
