package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class OrderListInfo(
    var orderType: Int? = null,
    var id: String? = null,
    var childOrderList: MutableList<String>? = null,
    var extra: String? = null,
    var reserveMoney: Double? = null,
    var targetName: String? = null,
    var pName: String? = null,
    var buyCounts: Int? = null,
    var skuProperties: MutableList<String>? = null,
    var orderMoney: Double? = null,
    var coverPic: String? = null,
    var state: Int? = null,
    var aheadMoney: Double? = null,
    var supplementMoney: Double? = null
) : Serializable
