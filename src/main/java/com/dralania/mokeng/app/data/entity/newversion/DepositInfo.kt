package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class DepositInfo(
    var id: String? = null,
    var orderId: String = "",
    var orderCode: String? = null,
    var pName: String? = null,
    var skuProperties: String? = null,
    var coverPic: String? = null,
    var orderMoney: Double? = null,
    var rate: String? = null,
    var nextRatio: String? = null,
    var description: String? = null,
    var nowPrice: Double? = null
) : Serializable {
    /** The transfer page reads what its callers set under these names: the amount paid, the rate, the picture. */
    val originPrice: Double get() = orderMoney ?: 0.0
    val transRate: String? get() = nextRatio ?: rate
    val picture: String? get() = coverPic
}
