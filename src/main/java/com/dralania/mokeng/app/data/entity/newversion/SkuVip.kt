/*
 * A VIP SKU: overTime is an Int starting at 0, reserveOverTime is held as a string, and it also
 * carries a selected flag and the SKU properties.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class SkuVip(
    var overTime: Int = 0,
    var reserveOverTime: String? = null,
    var selected: Boolean = false,
    var skuProperties: String? = null
) : Serializable
