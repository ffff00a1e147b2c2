package com.dralania.mokeng.module.trading.bean

import java.io.Serializable

data class TradingWantProduct(
    var skuList: MutableList<String> = mutableListOf(),
    var type: Int? = null
) : Serializable
