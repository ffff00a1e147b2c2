package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class RechargeConfig(
    var configList: MutableList<String> = mutableListOf(),
    var userDiamond: String? = null
) : Serializable
