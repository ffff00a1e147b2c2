package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class OrderDetail(
    var remindMobile: String? = null,
    var id: String = "",
    var reserveMoney: Double? = null,
    var state: Int = 0,
    var supplementMoney: Double? = null,
    var coverPic: String? = null,
    var skuProperties: String? = null,
    var expressResult: String? = null,
    var orderMoney: Double = 0.0,
    var expressMoney: Double? = null,
    var remark: String? = null,
    var orderType: Int = 0,
    var overdueMoney: Double? = null,
    var couponMoney: Double? = null,
    var balanceMoney: Double? = null,
    var childOrderList: MutableList<String>? = null,
    var shelfState: Int? = null,
    var expressType: Int? = null,
    var transReserveMoney: Double? = null,
    var aheadMoney: Boolean = false,
    var orderCode: String? = null,
    var transRate: Double? = null,
    var realOrderMoney: Double? = null,
    var pName: String? = null,
    var mont: String? = null,
    var monthDepositMoney: Double? = null,
    var surplusTime: Int = 0,
    var payType: Int? = null,
    var payCode: String? = null,
    var payTime: String? = null,
    var transProId: String = "",
    var depositMokeng: Int? = null,
    var fullAddress: String? = null,
    var minusMoney: Double? = null,
    var protoId: String? = null,
    var overdueExplain: String? = null,
    var isInitialized: Int? = null,
    var buyCounts: Int = 0,
    var expressCode: String? = null,
    var expressCompany: String? = null,
    var afterSaleState: Int? = null,
    var canReserveCard: Int? = null,
    var warnText: String? = null,
    var skuId: String? = null,
    var addressEntity: String? = null,
    var createTime: String? = null,
    var realRefundMoney: Double? = null,
    var targetType: Int? = null,
    var reciver: String? = null,
    var mobile: String? = null,
    var reserveCard: Int? = null,
    var unableAfterSaleText: String = "",
    var exprIsPay: Int? = null,
    var baseOrderMoney: Double? = null,
    var aheadBalanceMoney: Double? = null,
    var baseOrderId: String? = null,
    var baseReserveMoney: Double? = null,
    var pId: String? = null,
    var pType: Int? = null
) : Serializable {
    fun getpId(): String? = pId

    fun getpName(): String? = pName

    fun getpType(): Int? = pType

}
