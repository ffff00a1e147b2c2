/*
 * Presale product record with pricing, shipping, reserve dates and SKU lists. It can serve as an
 * expandable row in a multi-type list adapter whose children are MultiItemEntity items. Only
 * overTime and selectedVip can change after construction.
 */
package com.dralania.mokeng.app.data.entity.bean

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.dralania.mokeng.app.data.entity.newversion.Sku
import com.dralania.mokeng.app.data.entity.newversion.SkuVip

data class ProtoPresell(
    val id: String,
    val userId: String,
    val userName: String,
    var overTime: Int,
    val reserveEndDate: String,
    val reserveStartDate: String? = null,
    val state: Int,
    val type: Int,
    val name: String,
    val presentPrice: Double,
    val coverPic: String,
    val expressType: Int,
    val expressPrice: Double,
    val isTransfer: Int,
    val subTitle: String,
    val limitBuy: Int,
    val skuList: List<Sku>,
    val vip: List<SkuVip>? = null
) : AbstractExpandableItem<MultiItemEntity>(), MultiItemEntity{

    /**
     * Every instance reports view type 1, the same value ProtoSpot returns.
     */
    override fun getItemType() = 1

    override fun getLevel() = 1

    /**
     * Declared in the body, so it is left out of equals, hashCode, copy and toString; a copy
     * always starts as false.
     */
    var selectedVip = false
}
