/*
 * A trade item; as a MultiItemEntity it reports view type 1, where TradingMoney reports 0.
 */
package com.dralania.mokeng.module.trading.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

data class TradingProduct(
    var id: String? = null,
    var name: String? = null,
    var avatar: String? = null,
    var bannerPic: String? = null
) : Serializable, MultiItemEntity {
    override fun getItemType(): Int = 1
}
