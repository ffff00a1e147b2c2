/*
 * Serializable coupon holding amount and discount as text, an integer type code and its id.
 */
package com.dralania.mokeng.app.data.entity

data class LuckCoupon(
    val amount: String,
    val discount: String,
    val type: Int,
    val couponId: String
) : java.io.Serializable
