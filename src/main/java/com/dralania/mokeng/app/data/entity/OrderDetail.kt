/*
 * Holds one order's full detail as a Serializable data class with two nested parts: the courier
 * tracking result and the blind-box child orders. Every constructor parameter has a default, so
 * Kotlin also emits a no-argument constructor. The money fields that default to 0.0, the state and
 * type Ints, and the nested expressResult and childOrderList are non-null types, while most other
 * fields may be null. The p-prefixed fields also get Java-bean style getters at the end of the
 * class.
 */
package com.dralania.mokeng.app.data.entity

import java.io.Serializable

/**
 * addressEntity reuses AddressInfo, transProId and unableAfterSaleText default to empty strings
 * rather than null, and surplusTime and buyCounts default to 0.
 */
data class OrderDetail(
    var remindMobile: String? = null,
    var id: String = "",
    var reserveMoney: Double = 0.0,
    var state: Int = 0,
    var supplementMoney: Double? = null,
    var coverPic: String? = null,
    var skuProperties: String? = null,
    var expressResult: ExpressResultBean = ExpressResultBean(),
    var orderMoney: Double = 0.0,
    var expressMoney: Double? = null,
    var remark: String? = null,
    var orderType: Int = 0,
    var overdueMoney: Double? = null,
    var couponMoney: Double = 0.0,
    var balanceMoney: Double = 0.0,
    var childOrderList: MutableList<BlindBox> = mutableListOf(),
    var shelfState: Int? = null,
    var expressType: Int? = null,
    var transReserveMoney: Double? = null,
    var aheadMoney: Double = 0.0,
    var orderCode: String? = null,
    var transRate: String? = null,
    var realOrderMoney: Double = 0.0,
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
    var addressEntity: AddressInfo? = null,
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
    var pType: Int? = null,
    var targetName: String? = null
) : Serializable {
    /** Courier and tracking number, with the tracking steps newest first. */
    data class ExpressResultBean(
        var com: String? = null,
        var nu: String? = null,
        var message: String? = null,
        var data: MutableList<DataBean> = mutableListOf()
    ) : Serializable {
        /** ftime reads "yyyy-MM-dd HH:mm:ss". */
        data class DataBean(
            var ftime: String = "",
            var context: String? = null
        ) : Serializable
    }

    /** One child order of a blind-box order. */
    data class BlindBox(
        var id: String? = null,
        var pName: String? = null,
        var skuProperties: String? = null,
        var buyCounts: Int? = null,
        var orderMoney: Double? = null,
        var coverPic: String? = null,
        var protoId: String? = null
    ) : Serializable

    // Adds getpId() alongside the getPId() that Kotlin generates; both read the same pId.
    fun getpId(): String? = pId

    // The same for pName, returning the nullable String.
    fun getpName(): String? = pName

    // The same for pType, returning the nullable Int.
    fun getpType(): Int? = pType

}
