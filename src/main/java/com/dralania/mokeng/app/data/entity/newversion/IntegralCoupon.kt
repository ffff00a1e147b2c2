package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class IntegralCoupon(
    var state: Int? = null,
    var couponType: Int? = null,
    var score: Int? = null,
    var amount: Double? = null,
    var name: String? = null,
    var limitBuy: String? = null,
    var id: String = ""
) : Serializable
