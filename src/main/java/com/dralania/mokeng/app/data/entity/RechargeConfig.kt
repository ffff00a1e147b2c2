/*
 * Serializable holder of a mutable list of recharge amounts, empty by default, and a nullable
 * userDiamond.
 */
package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class RechargeConfig(
    var configList: MutableList<RechargeAmount> = mutableListOf(),
    var userDiamond: Double? = null
) : Serializable
