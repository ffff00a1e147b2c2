package com.dralania.mokeng.module.shoppingcar.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.newversion.Sku
import java.util.Locale

/**
 * The SKUs a cart line can switch to: each row names the SKU with its price and stock, and the
 * selected one is highlighted. A sold-out SKU reads as such.
 */
class ShoppingCarSkuAdapter(data: List<Sku>) : BaseQuickAdapter<Sku, BaseViewHolder>(R.layout.shopping_car_item_sku, data) {

    override fun convert(helper: BaseViewHolder, item: Sku) {
        helper.setText(R.id.shopping_car_sku_name, item.skuProperties)
            .setText(R.id.shopping_car_sku_price, String.format(Locale.getDefault(), mContext.getString(R.string.price_unit) + "%.2f", item.price))
            .setGone(R.id.shopping_car_sku_sold_out, item.availableStock <= 0)
        helper.itemView.isSelected = item.selected
        helper.setBackgroundRes(R.id.shopping_car_sku_root, if (item.selected) R.color.custom_black else R.color.white)
            .setTextColor(R.id.shopping_car_sku_name, mContext.resources.getColor(if (item.selected) R.color.white else R.color.custom_black))
    }
}
