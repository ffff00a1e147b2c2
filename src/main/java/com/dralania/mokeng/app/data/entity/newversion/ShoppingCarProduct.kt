/*
 * Holds one cart product with its chosen SKU, price, stock, purchase limit and SKU options.
 */
package com.dralania.mokeng.app.data.entity.newversion

data class ShoppingCarProduct (
    var buyCount: Int,
    val coverPic: String,
    val id: String,
    val protoId: String,
    val pName: String,
    val skuId: String,
    val skuProperties: String,
    val skuPrice: java.math.BigDecimal,
    val skuStock: Int,
    val limitBuy: Int,
    var realMoney: java.math.BigDecimal,
    val skuList: List<Sku>,
    val state: Int,
    var selected   :Boolean
)
