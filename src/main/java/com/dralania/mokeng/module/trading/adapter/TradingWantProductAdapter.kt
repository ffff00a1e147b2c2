/*
 * Binds a product row with a center-cropped picture, its name and its price.
 */
package com.dralania.mokeng.module.trading.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.removeZero
import com.dralania.mokeng.module.trading.bean.TradingWantProduct

/**
 * One product the user can put up for a want-trade: picture, name and price.
 */
class TradingWantProductAdapter(data: MutableList<TradingWantProduct>) : BaseQuickAdapter<TradingWantProduct, BaseViewHolder>(R.layout.trading_want_product_item, data) {
    override fun convert(helper: BaseViewHolder, item: TradingWantProduct) {
        GlideArms.with(mContext).load(item.avatar).centerCrop().into(helper.getView(R.id.image))
        helper.setText(R.id.name, item.name)
        // A null price leaves the field blank. Otherwise the Double goes through toString before
        // removeZero, so 12.0 is first "12.0".
        helper.setText(R.id.price, item.price?.let { "¥${it.toString().removeZero()}" } ?: "")
    }
}
