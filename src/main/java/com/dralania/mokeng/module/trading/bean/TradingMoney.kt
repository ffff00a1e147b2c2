package com.dralania.mokeng.module.trading.bean

import java.io.Serializable

data class TradingMoney(
    var money: String? = null
) : Serializable
