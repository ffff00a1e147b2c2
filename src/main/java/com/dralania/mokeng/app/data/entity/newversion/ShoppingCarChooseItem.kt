/*
 * Pairs an id with its amount, held as BigDecimal for exact decimal arithmetic.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.math.BigDecimal

data class ShoppingCarChooseItem(
    val id: String,
    val realMoney: BigDecimal
)
