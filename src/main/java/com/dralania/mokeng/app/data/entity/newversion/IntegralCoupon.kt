package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

/** A coupon bought with MoKeng coins: score coins buy one; state 1 means the buying limit is reached. */
data class IntegralCoupon(
    var id: String = "",
    var name: String? = null,
    var score: Int = 0,
    var amount: Double = 0.0,
    var couponType: Int = 0,
    var limitBuy: Int = 0,
    var state: Int = 0
) : Serializable
