/*
 * Binds each BuyDemandSku row of a selectable list, like a card split across rows: properties, a
 * price line chosen by showType, the max sell price, a checkbox that follows selected, and a
 * background picked from the row's position and selection. Unlike the deposit-only variant, this
 * one can also show an overlay on rows that cannot be wanted.
 */
package com.dralania.mokeng.module.newversion.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.newversion.BuyDemandSku
import com.dralania.mokeng.widget.SmoothCheckBox

/**
 * showType 0 means the original-price label; any other value shows the deposit label.
 */
class BuyDemandSkuAdapter(data: List<BuyDemandSku>, private val showType: Int) : BaseQuickAdapter<BuyDemandSku, BaseViewHolder>(R.layout.buy_demand_item_sku, data) {
    override fun convert(helper: BaseViewHolder, item: BuyDemandSku) {
        helper.apply {
            // With showType 0 the price line uses item.price; otherwise it uses reservePrice. The
            // overlay view is visible only when canWant is 0, and a null maxSellPrice shows "-".
            setText(R.id.buy_demand_item_sku_name, item.skuProperties)
                .setText(R.id.buy_demand_item_sku_price, if (showType == 0) (mContext.getString(R.string.origin_price) + " " + item.price) else (mContext.getString(R.string.deposit) + " " + item.reservePrice))
                .setText(R.id.buy_demand_item_sku_max_price, (item.maxSellPrice?.run { this } ?: "-"))
                .setGone(R.id.item_line, helper.adapterPosition != itemCount - 1)
                .setGone(R.id.buy_demand_item_sku_bg, item.canWant == 0)
            // The second flag is true when the item is selected or the box is already checked from
            // an earlier bind.
            helper.getView<SmoothCheckBox>(R.id.buy_demand_item_sku_check).run {
                setChecked(item.selected, item.selected || isChecked)
            }
            //更改背景
            if (itemCount == 1) {//只有一项时
                helper.itemView.setBackgroundResource(if (item.selected) R.drawable.shape_c_000000_8_03 else R.drawable.shape_c_ffffff_8)
            } else {
                // For a list of two, position 0 takes the top drawable and position 1 the bottom
                // one, so the middle colour branch is reached only with three or more rows.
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
