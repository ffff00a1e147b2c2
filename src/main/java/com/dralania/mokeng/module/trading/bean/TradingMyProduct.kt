package com.dralania.mokeng.module.trading.bean

import java.io.Serializable

data class TradingMyProduct(
    var id: String? = null
) : Serializable
