package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class DepositInfo(
    var id: String? = null,
    var orderId: String? = null,
    var orderCode: String? = null,
    var pName: String? = null,
    var skuProperties: String? = null,
    var coverPic: String? = null,
    var orderMoney: Double? = null,
    var rate: Double? = null,
    var nextRatio: Double? = null,
    var transRate: Double? = null,
    var originPrice: Double? = null,
    var picture: String? = null
) : Serializable
