/*
 * Carries a purchase prompt's cover, price, free flag, remaining count and optional coupon.
 */
package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class MoLiBuyInfo(
        val coverPic: String,
        val presentPrice: Double,
        var isFree: Int,
        val leftCount: Int,
        val coupon: LuckCoupon? = null,
        val releasePrice: Double? = null
) : Serializable {
    /**
     * Declared in the body, so equals, hashCode, toString and copy ignore both diamond fields;
     * copy resets them to defaults.
     */
    var isDiamond: Int = 0
    var diamondPrice: Double = 0.0

    /** A card blind box's picker: priced in diamonds when isDiamond is 1. */
    constructor(coverPic: String, isDiamond: Int, diamondPrice: Double, presentPrice: Double, isFree: Int) : this(coverPic, presentPrice, isFree, 0) {
        this.isDiamond = isDiamond
        this.diamondPrice = diamondPrice
    }
}
