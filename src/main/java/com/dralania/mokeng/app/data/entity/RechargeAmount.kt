package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class RechargeAmount(
    var money: Double = 0.0,
    var check: Boolean = false,
    var name: String? = null,
    var id: String? = null
) : Serializable
