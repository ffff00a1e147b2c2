/*
 * Serializable order of a buy demand, with prices, bond, supplement deadline, delivery and payment
 * fields. Unlike BuyDemandDetail, price, bondPrice, basePrice and supplementPrice here are
 * non-null Doubles defaulting to 0.0, while minSellPrice stays a nullable string.
 * supplementOverTimeStamp is a Long defaulting to 0, and orderId, skuId, minSellPid and protoId
 * default to empty strings.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class BuyDemandOrder(
    var type: Int = 0,
    var price: Double = 0.0,
    var id: String = "",
    var state: Int? = null,
    var name: String? = null,
    var skuProperties: String? = null,
    var coverPic: String? = null,
    var bondPrice: Double = 0.0,
    var isInitialized: Int? = null,
    var orderId: String = "",
    var basePrice: Double = 0.0,
    var minSellPrice: String? = null,
    var skuId: String = "",
    var overTimeStr: String? = null,
    var supplementOverTimeStamp: Long = 0,
    var supplementPrice: Double = 0.0,
    var expressType: Int? = null,
    var aheadMoney: Double? = null,
    var minSellPid: String = "",
    var createDateTimeStr: String? = null,
    var maxSellPrice: Double? = null,
    var paymentType: Int? = null,
    var targetRealMoney: Double? = null,
    var expressPrice: Double? = null,
    var reserveCard: Int? = null,
    var protoId: String = ""
) : Serializable
