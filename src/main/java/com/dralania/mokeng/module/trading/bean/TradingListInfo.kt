package com.dralania.mokeng.module.trading.bean

import java.io.Serializable

data class TradingListInfo(
    var wantPro: String? = null,
    var isPrice: Int? = null,
    var definePrice: Double? = null,
    var minPrice: Double? = null,
    var userId: String? = null,
    var sellProList: MutableList<String>? = null,
    var userAvatar: String? = null,
    var userName: String? = null,
    var dateStr: String? = null,
    var proNum: Int? = null,
    var des: MutableList<String>? = null,
    var joinNum: Int? = null,
    var state: Int? = null,
    var addPrice: Double? = null,
    var priceList: MutableList<String>? = null,
    var type: Int? = null
) : Serializable
