package com.dralania.mokeng.app.data.entity

import java.io.Serializable

/** One recharge amount from /rechargeConfig/getList; the screen adds a "custom" entry of its own. */
data class RechargeAmount(
    var id: String = "",
    var name: String? = null,
    var money: String = "",
    var check: Boolean = false
) : Serializable
