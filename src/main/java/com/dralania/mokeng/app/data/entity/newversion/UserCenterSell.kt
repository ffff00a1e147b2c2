/*
 * Describes one listed product, with its price, cover image size and stock.
 */
package com.dralania.mokeng.app.data.entity.newversion

/**
 * Only isSelect is mutable and defaults to false, and it still counts in equals and hashCode.
 */
data class UserCenterSell(
    val pId: String,
    val pName: String,
    val price: Double,
    val coverPic: String,
    val skuProperties: String,
    val type: Int,
    val availableStock: Int,
    val collNum: Int,
    val coverHeight: Int,
    val coverWidth: Int,
    val protoId: String,
    val floatPrice: Double,
    val floatType: Int,
    val oldPrice: Double,
    val isMokengHouse: Int,
    var isSelect: Boolean = false
)
