/*
 * Serializable data holder for an order's transfer details; money fields default to 0.0 and pId
 * and remark to empty strings, so none of them is ever null.
 */
package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class OrderTransferDetail(
    var transRate: String? = null,
    var reserveMoney: Double = 0.0,
    var coverPic: String? = null,
    var skuProperties: String? = null,
    var orderCode: String? = null,
    var pId: String = "",
    var remark: String = "",
    var reservePrice: Double = 0.0
) : Serializable
