package com.dralania.mokeng.module.trading.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

/** The money added on top of the items of a trade, shown first in its item strip. */
data class TradingMoney(
    var money: String? = null
) : Serializable, MultiItemEntity {
    override fun getItemType(): Int = 0
}
