/*
 * Purchase record pairing a count with an exact BigDecimal value, plus optional coupon and release
 * price; it is not Serializable.
 */
package com.dralania.mokeng.app.data.entity

import java.math.BigDecimal

data class LuckBuyInfo(
    val count: Int,
    val value: BigDecimal,
    val isAll: Boolean = false,
    val coupon: LuckCoupon? = null,
    val releasePrice:Double? =null
)
