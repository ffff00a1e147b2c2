/*
 * Serializable data holder for one recharge record: a type code, description, creation time and
 * money, all nullable.
 */
package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class RechargeRecord(
    var type: Int? = null,
    var des: String? = null,
    var createTime: String? = null,
    var money: Double? = null
) : Serializable
