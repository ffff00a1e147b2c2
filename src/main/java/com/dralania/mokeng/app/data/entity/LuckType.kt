/*
 * Holds one prize entry: its SKU display data, prices, stock counts, draw rate and Int flags, plus
 * mutable selection state, all Java-serializable.
 */
package com.dralania.mokeng.app.data.entity

import java.io.Serializable

/**
 * Equality and hashCode cover every constructor field, so changing selected, selectedCount or
 * showDouble changes how an instance compares or hashes.
 */
data class LuckType(
        val id: String,
        val protoId: String? = null,
        val skuProperties: String? = null,
        val skuPicture: String? = null,
        val skuName: String? = null,
        val skuLabel: String? = null,
        val marketPrice: String? = null,
        val availableStock: Int,
        val availableStockAll: Int,
        val drawRate: String?=null,
        val remark: String?=null,
        val sort: Int,
        val isWish: Int,
        val isKing: Int,
        var selected: Boolean=false,
        val skuPictureGrey: String,
        val saleNum: Int,
        var selectedCount: Int,
        val isGet: Int,
        val price: Double,
        val overTimeStr: String? = null,
        val pId: String? = null,
        val isNew: Int,
        var showDouble: Boolean = false
) : Serializable {
}
