package com.dralania.mokeng.module.trading.bean

import java.io.Serializable

/** A bid being made: the items offered and the money (blank for items only). */
data class TradingResult(
    var list: List<TradingMyProduct>? = null,
    var money: String? = null
) : Serializable
