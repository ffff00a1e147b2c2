package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class BuyDemandOrder(
    var type: Int? = null,
    var price: Double? = null,
    var id: String? = null,
    var state: Int? = null,
    var name: String? = null,
    var skuProperties: MutableList<String>? = null,
    var coverPic: String? = null,
    var bondPrice: Double? = null,
    var isInitialized: Int? = null,
    var orderId: String? = null,
    var basePrice: Double? = null,
    var minSellPrice: Double? = null,
    var skuId: String? = null,
    var overTimeStr: String? = null,
    var supplementOverTimeStamp: Long? = null,
    var supplementPrice: Double? = null,
    var expressType: Int? = null,
    var aheadMoney: Double? = null,
    var minSellPid: String? = null,
    var createDateTimeStr: String? = null,
    var maxSellPrice: Double? = null,
    var paymentType: Int? = null,
    var targetRealMoney: Double? = null,
    var expressPrice: Double? = null,
    var reserveCard: String? = null,
    var protoId: String? = null
) : Serializable
