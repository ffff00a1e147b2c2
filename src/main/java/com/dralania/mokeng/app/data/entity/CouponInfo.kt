/*
 * A Serializable coupon record: canUse defaults to 0 and isSelected to false; isSelected is part
 * of equals, so selecting a coupon changes how it compares.
 */
package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class CouponInfo(
    var type: Int? = null,
    var intro: String? = null,
    var discount: Double? = null,
    var amount: Double? = null,
    var couponName: String? = null,
    var endTimeStr: String? = null,
    var canUse: Int = 0,
    var isSelected: Boolean = false,
    var id: String? = null
) : Serializable
