package com.dralania.mokeng.module.trading.bean

import java.io.Serializable

data class TradingBuyerInfo(
    var id: String = ""
) : Serializable
