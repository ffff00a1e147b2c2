package com.dralania.mokeng.app.data.entity

import java.io.Serializable

/** The unpaid recharge order that /orderRecharge/addOrder creates. */
data class RechargeOrder(
    var id: String = ""
) : Serializable
