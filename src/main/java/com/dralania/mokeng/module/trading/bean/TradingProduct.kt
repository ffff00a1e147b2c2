package com.dralania.mokeng.module.trading.bean

import java.io.Serializable

data class TradingProduct(
    var name: String? = null,
    var bannerPic: String? = null
) : Serializable
