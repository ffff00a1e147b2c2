/*
 * Carries a total count alongside a mutable list of ShoppingCarProduct entries.
 */
package com.dralania.mokeng.app.data.entity.newversion

data class ShoppingCarListEntity(
    val total: Int,
    val list: MutableList<ShoppingCarProduct>
)
