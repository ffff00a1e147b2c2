/*
 * Binds each BuyDemandSku row of a selectable list: its properties, a deposit amount from
 * reservePrice, the max sell price, a checkbox that follows selected, and a background that
 * depends on position and selection. Together the rows read as one card, so convert compares
 * adapterPosition with itemCount to choose which corners are rounded.
 */
package com.dralania.mokeng.module.newversion.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.newversion.BuyDemandSku
import com.dralania.mokeng.widget.SmoothCheckBox

class BuyDemandSku1Adapter(data: List<BuyDemandSku>) : BaseQuickAdapter<BuyDemandSku, BaseViewHolder>(R.layout.buy_demand_item_sku, data) {
    override fun convert(helper: BaseViewHolder, item: BuyDemandSku) {
        helper.apply {
            // A null maxSellPrice shows "-", and the divider is visible on every row except the
            // last.
            setText(R.id.buy_demand_item_sku_name, item.skuProperties)
                .setText(R.id.buy_demand_item_sku_price, mContext.getString(R.string.deposit) + " " + item.reservePrice)
                .setText(R.id.buy_demand_item_sku_max_price, (item.maxSellPrice?.run { this } ?: "-"))
                .setGone(R.id.item_line, helper.adapterPosition != itemCount - 1)
            // The second flag is true when the item is selected or the box is already checked from
            // an earlier bind.
            helper.getView<SmoothCheckBox>(R.id.buy_demand_item_sku_check).run {
                setChecked(item.selected, item.selected || isChecked)
            }
            //更改背景
            if (itemCount == 1) {//只有一项时
                helper.itemView.setBackgroundResource(if (item.selected) R.drawable.shape_c_000000_8_03 else R.drawable.shape_c_ffffff_8)
            } else {
                // With three rows, position 0 gets the top-rounded drawable, 2 the bottom-rounded
                // one and 1 a plain colour, each using its darker variant when selected.
                helper.adapterPosition.run {
                    when {
                        this == 0 -> helper.itemView.setBackgroundResource(if (item.selected) R.drawable.shape_c_000000_8_top_03 else R.drawable.shape_c_ffffff_8_top)
                        this == itemCount - 1 -> helper.itemView.setBackgroundResource(if (item.selected) R.drawable.shape_c_000000_8_bottom_03 else R.drawable.shape_c_ffffff_8_bottom)
                        else -> helper.itemView.setBackgroundResource(if (item.selected) R.color.black_alpha06 else R.color.custom_white)
                    }
                }
            }
        }
    }
}
