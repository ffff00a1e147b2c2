package com.dralania.mokeng.module.trading.bean

import java.io.Serializable

/** A trade: the owner's items for swap or sale, the wanted item, the prices and the bids on it. */
data class TradingListInfo(
    var id: String? = null,
    val wantPro: TradingProduct? = null,
    var isPrice: Int? = null,
    val definePrice: Double? = null,
    var minPrice: Double? = null,
    var userId: String? = null,
    val sellProList: MutableList<TradingProduct>? = null,
    var userAvatar: String? = null,
    var userName: String? = null,
    var dateStr: String? = null,
    var proNum: Int? = null,
    var des: String? = null,
    var joinNum: Int? = null,
    var state: Int? = null,
    var addPrice: Double? = null,
    var priceList: MutableList<TradingBuyerInfo> = mutableListOf(),
    var type: Int? = null
) : Serializable
