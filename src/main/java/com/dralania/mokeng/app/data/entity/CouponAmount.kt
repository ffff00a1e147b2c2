/*
 * A Serializable record of frozen money, a discount, a coupon id and an Int isPullPay, all
 * nullable.
 */
package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class CouponAmount(
    var frozenMoney: Double? = null,
    var discountAmount: Double? = null,
    var couponId: String? = null,
    var isPullPay: Int? = null
) : Serializable
