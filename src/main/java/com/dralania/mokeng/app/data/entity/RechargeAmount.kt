package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class RechargeAmount(
    var money: Double? = null,
    var check: Boolean? = null,
    var name: String? = null,
    var id: String? = null
) : Serializable
