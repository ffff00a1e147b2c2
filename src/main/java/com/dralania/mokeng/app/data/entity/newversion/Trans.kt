/*
 * Holds one product's prices, stock, SKU details and publishing user's details as a data class
 * whose properties are all read-only and non-null; equality, hashing and copy are generated from
 * every one of them.
 */
package com.dralania.mokeng.app.data.entity.newversion

data class Trans(
    val pId: String,
    val pName: String,
    val supplementPrice: Double,
    val floatPrice: Double,
    val nowPrice: Double,
    val oldPrice: Double,
    val reserveAheadPrice: Double,
    val price: Double,
    val type: Int,
    val availableStock: Int,
    val expressType: Int,
    val floatType: Int,
    val limitBuy: Int,
    val oneself: Int,
    val skuId: String,
    val skuPicture: String,
    val skuProperties: String,
    val userAvatar: String,
    val userId: String,
    val publishTargetId: String,
    val userName: String,
    val userRole: Int,
    val reserveCard: Int
)
