/*
 * Serializable extra data carried by a text message about an order or product: prices, express
 * choice, reservation fields, state and pay deadline. Only price, skuId, shopSku and reserveId are
 * non-null, with price defaulting to 0.0, so every other field needs a null check before use.
 */
package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class TextMessageExtra(
    var price: Double = 0.0,
    var type: Int? = null,
    var name: String? = null,
    var coverPic: String? = null,
    var id: String? = null,
    var expressType: Int? = null,
    var expressPrice: Double? = null,
    var isInitialized: Int? = null,
    var orderId: String? = null,
    var skuId: String = "",
    var shopSku: String = "",
    var reservePrice: Double? = null,
    var supplementPrice: Double? = null,
    var reserveCard: String? = null,
    var reserveAheadPrice: Double? = null,
    var reserveSuppPrice: Double? = null,
    var state: Int? = null,
    var payOverTime: String? = null,
    var reserveId: String = ""
) : Serializable
