/*
 * Binds a mixed list whose rows are TradingMoney or TradingProduct. A money row hides the picture
 * and shows the amount after +¥; a product row shows its picture and name. The unchecked cast lets
 * a list of either element type be passed, and the adapter keeps that same list object.
 */
package com.dralania.mokeng.module.trading.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.module.trading.bean.TradingMoney
import com.dralania.mokeng.module.trading.bean.TradingProduct

/** A trade's item strip: the added money (TradingMoney) first, then the items (TradingProduct). */
@Suppress("UNCHECKED_CAST")
class TradingProductAdapter(data: MutableList<out Any>) : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.trading_product_item, data as MutableList<Any>) {
    override fun convert(helper: BaseViewHolder, item: Any) {
        // Rows of any other type set nothing, so they show whatever the recycled holder last held.
        when (item) {
            is TradingMoney -> {
                helper.setGone(R.id.trading_product_image, false)
                helper.setText(R.id.trading_product_name, "+¥${item.money}")
            }
            is TradingProduct -> {
                helper.setGone(R.id.trading_product_image, true)
                GlideArms.with(mContext).load(item.avatar).into(helper.getView(R.id.trading_product_image))
                helper.setText(R.id.trading_product_name, item.name)
            }
        }
    }
}
