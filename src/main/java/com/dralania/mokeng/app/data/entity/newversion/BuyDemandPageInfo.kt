/*
 * A mutable, Serializable record of one buy-demand page: BigDecimal amounts that start at zero,
 * prices kept as strings, and oldPrice as a nullable Double.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable
import java.math.BigDecimal

/**
 * Data-class equality uses BigDecimal.equals, which counts scale, so a bondRate of 0.5 and one of
 * 0.50 make two pages unequal.
 */
data class BuyDemandPageInfo(
    var oldBondPrice: BigDecimal = BigDecimal.ZERO,
    var bondRate: BigDecimal = BigDecimal.ZERO,
    var userMoney: BigDecimal = BigDecimal.ZERO,
    var skuPrice: String? = null,
    var reservePrice: String? = null,
    var oldDayLimit: Int = 0,
    var protoId: String = "",
    var pName: String? = null,
    var skuProperties: String? = null,
    var skuPicture: String? = null,
    var minSellPrice: String? = null,
    var newDealPrice: String? = null,
    var maxSellPrice: String? = null,
    var type: Int? = null,
    var supplementPrice: String? = null,
    var des: String? = null,
    var oldPrice: Double? = null
) : Serializable
