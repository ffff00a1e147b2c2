/*
 * Ready-stock product record with price, shipping and a SKU list. It acts as an expandable list
 * row whose child items are typed as Sku, and unlike ProtoPresell it has no mutable fields.
 */
package com.dralania.mokeng.app.data.entity.bean

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.dralania.mokeng.app.data.entity.newversion.Sku

data class ProtoSpot(
    val id: String,
    val userId: String,
    val userName: String,
    val name: String,
    val presentPrice: Double,
    val coverPic: String,
    val expressType: Int,
    val expressPrice: Double,
    val type: Int,
    val limitBuy: Int,
    val skuList: List<Sku>
) : AbstractExpandableItem<Sku>(), MultiItemEntity {

    /**
     * Type and level are both fixed at 1, matching ProtoPresell.
     */
    override fun getItemType() = 1
    override fun getLevel() = 1
}
