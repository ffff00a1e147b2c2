/*
 * A Serializable order-list row; its childOrderList uses OrderDetail.BlindBox, so the list row and
 * the full detail share one child type.
 */
package com.dralania.mokeng.app.data.entity

import java.io.Serializable

/**
 * orderType and state default to 0 and childOrderList to an empty list; every money field is
 * nullable.
 */
data class OrderListInfo(
    var orderType: Int = 0,
    var id: String? = null,
    var childOrderList: MutableList<OrderDetail.BlindBox> = mutableListOf(),
    var extra: String? = null,
    var reserveMoney: Double? = null,
    var targetName: String? = null,
    var pName: String? = null,
    var buyCounts: Int? = null,
    var skuProperties: String? = null,
    var orderMoney: Double? = null,
    var coverPic: String? = null,
    var state: Int = 0,
    var aheadMoney: Double? = null,
    var supplementMoney: Double? = null
) : Serializable
