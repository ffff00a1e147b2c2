package com.dralania.mokeng.module.trading.bean

import java.io.Serializable

data class TradingResult(
    var money: Double? = null,
    var list: String? = null
) : Serializable
