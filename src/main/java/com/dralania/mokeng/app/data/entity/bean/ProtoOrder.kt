package com.dralania.mokeng.app.data.entity.bean

import com.dralania.mokeng.app.data.entity.newversion.Sku
import java.io.Serializable

/**
 * An order being confirmed: the product (productId / pId), its kind (type: 0 spot, 1 presale,
 * 2 transfer, 5, 6, 7 auction ...), the chosen sku and the delivery choice. Positional calls pass
 * productId, type, sku in that order.
 */
data class ProtoOrder(
    var productId: String? = null,
    var type: Int = 0,
    var sku: Sku,
    var expressType: Int = 0,
    var expressPrice: Double = 0.0,
    var floatType: Int = 0,
    var deliveryType: Int = 0,
    var state: Int = 0,
    var limitBuy: Int = 0,
    var fromVip: Boolean = false,
    var orderId: String? = null,
    var isInitialized: Int = 0
) : Serializable {
    val pId: String?
        get() = productId
}
