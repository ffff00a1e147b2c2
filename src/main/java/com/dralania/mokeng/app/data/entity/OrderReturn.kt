/*
 * Serializable data holder for an order's ids, counts, money and type codes, where every field may
 * be null except id.
 */
package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class OrderReturn(
    var orderId: String? = null,
    var id: String = "",
    var goPay: Int? = null,
    var type: Int? = null,
    var buyCounts: Int? = null,
    var orderMoney: Double? = null,
    var orderType: Int? = null,
    var baseOrderId: String? = null
) : Serializable
