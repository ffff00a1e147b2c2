package com.dralania.mokeng.module.trading.bean

import java.io.Serializable

/** An item of the user's that can be offered in a bid. */
data class TradingMyProduct(
    var id: String? = null,
    var name: String? = null,
    var avatar: String? = null,
    var type: Int? = null
) : Serializable
