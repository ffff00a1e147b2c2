package com.dralania.mokeng.module.trading.bean

import java.io.Serializable

/** One bid on a trade. State: 0 open, 1 accepted, 2 withdrawn, 3 rejected. */
data class TradingBuyerInfo(
    var id: String = "",
    var userId: String? = null,
    var userName: String? = null,
    var userAvatar: String? = null,
    var price: Double? = null,
    var remark: String? = null,
    var state: Int? = null,
    var dateStr: String? = null
) : Serializable
