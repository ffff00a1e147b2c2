/*
 * Serializable data holder whose counts use mixed types: num and totalStockAll are strings,
 * totalStock is a nullable Int.
 */
package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class ShangBox(
    var num: String? = null,
    var selected: Boolean = false,
    var totalStock: Int? = null,
    var totalStockAll: String? = null,
    var id: String? = null
) : Serializable
