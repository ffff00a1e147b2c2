package com.dralania.mokeng.app.data.entity

import java.io.Serializable

/**
 * Refund detail of an order. Callers use both the properties and Java-style getters (getId(), getpName(), ...),
 * so the getters are kept as functions.
 */
data class OrderRefundDetail(
    @get:JvmName("idValue") var id: String = "",
    var pName: String? = null,
    var pNum: Int? = null,
    var pPrice: Double? = null,
    var pCoverPic: String? = null,
    @get:JvmName("refundMoneyValue") var refundMoney: Double? = null,
    @get:JvmName("refundExplainValue") var refundExplain: String? = null,
    @get:JvmName("refundImgValue") var refundImg: String? = null,
    @get:JvmName("refundReasonValue") var refundReason: String? = null
) : Serializable {
    fun getId(): String = id

    fun getpName(): String? = pName

    fun getpNum(): Int? = pNum

    fun getpPrice(): Double? = pPrice

    fun getpCoverPic(): String? = pCoverPic

    fun getRefundMoney(): Double? = refundMoney

    fun getRefundExplain(): String? = refundExplain

    fun getRefundImg(): String = refundImg ?: ""

    fun getRefundReason(): String? = refundReason

}
