package com.dralania.mokeng.app.data.entity

import java.io.Serializable

/**
 * Serializing with a non-null coupon requires LuckCoupon to be Serializable too.
 */
data class MoLiBuyInfo(
        val coverPic: String,
        val presentPrice: Double,
        var isFree: Int,
        val leftCount: Int,
        val coupon: LuckCoupon? = null,
        val releasePrice: Double? = null
) : Serializable {
}
