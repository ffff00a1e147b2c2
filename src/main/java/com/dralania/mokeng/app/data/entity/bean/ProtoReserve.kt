package com.dralania.mokeng.app.data.entity.bean

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.dralania.mokeng.app.data.entity.newversion.Sku
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * One studio's reservation offer for a prototype (state 5: open for reservation), opening into
 * its skus.
 */
data class ProtoReserve(
    val id: String = "",
    val name: String? = null,
    val userId: String? = null,
    val userName: String? = null,
    val state: Int? = null,
    val skuList: List<Sku> = emptyList()
) : AbstractExpandableItem<Sku>(), MultiItemEntity {
    override fun getItemType() = 1
    override fun getLevel() = 1
}
