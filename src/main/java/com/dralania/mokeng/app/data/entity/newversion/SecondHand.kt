/*
 * Holds one product listing's stock, prices, SKU details and owning user as a data class; only
 * oneself is a var, so it alone can change after construction.
 */
package com.dralania.mokeng.app.data.entity.newversion

data class SecondHand(
    val availableStock: Int,
    val coverPic: String,
    val expressType: Int,
    val limitBuy: Int,
    val nowPrice: Double,
    val pId: String,
    val pName: String,
    val price: Double,
    val skuId: String,
    val skuProperties: String,
    val type: Int,
    val isMokengHouse: Int,
    var oneself: Int,
    val floatType: Int,
    val floatPrice: Double,
    val userAvatar: String,
    val userId: String,
)
