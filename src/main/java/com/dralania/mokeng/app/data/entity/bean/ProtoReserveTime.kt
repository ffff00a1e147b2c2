/*
 * Serializable holder of an overTime count that defaults to 0 and a nullable reserveStartDate
 * string.
 */
package com.dralania.mokeng.app.data.entity.bean

import java.io.Serializable

data class ProtoReserveTime(
    var overTime: Int = 0,
    var reserveStartDate: String? = null
) : Serializable
