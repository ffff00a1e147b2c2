/*
 * Bundles selection counts and BigDecimal money totals with a mutable list of per-item entries.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.math.BigDecimal

data class ShoppingCarChoose(
    val total: Int,
    val totalItem: Int,
    val totalMoney: BigDecimal,
    val discountMoney: BigDecimal,
    val list: MutableList<ShoppingCarChooseItem>
)
