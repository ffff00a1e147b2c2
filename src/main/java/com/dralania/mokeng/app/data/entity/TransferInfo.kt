/*
 * Serializable row of a transferable item with its name, money, count, sku and reserveCard;
 * isSelect starts false and carries the row's selection.
 */
package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class TransferInfo(
    var id: String? = null,
    var pName: String? = null,
    var orderMoney: Double? = null,
    var coverPic: String? = null,
    var buyCounts: Int? = null,
    var isSelect: Boolean = false,
    var skuProperties: String? = null,
    var reserveCard: Int? = null
) : Serializable
