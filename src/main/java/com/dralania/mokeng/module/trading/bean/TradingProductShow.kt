/*
 * The title and bannerPic picture that TradingProductDialog shows.
 */
package com.dralania.mokeng.module.trading.bean

import java.io.Serializable

data class TradingProductShow(
    var name: String? = null,
    var bannerPic: String? = null
) : Serializable
