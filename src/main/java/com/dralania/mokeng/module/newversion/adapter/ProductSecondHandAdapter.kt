/*
 * Binds SecondHand offers to product_detail_item_secondhand rows. convert writes skuProperties as
 * given and builds the price by turning nowPrice into text with toString, passing that through
 * removeZero and adding a ¥ prefix. It loads coverPic through GlideArms into the picture view.
 * ProtoSecondHandAdapter is only an alias of this class, so a change here alters both lists.
 */
package com.dralania.mokeng.module.newversion.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.newversion.SecondHand
import com.dralania.mokeng.app.removeZero

/** Second-hand offers of a prototype, in a horizontal row: cover, SKU and asking price. */
class ProductSecondHandAdapter(data: List<SecondHand>) :
    BaseQuickAdapter<SecondHand, BaseViewHolder>(R.layout.product_detail_item_secondhand, data) {
    override fun convert(helper: BaseViewHolder, item: SecondHand) {
        helper.setText(R.id.product_secondhand_item_sku, item.skuProperties)
            .setText(R.id.product_secondhand_item_price, "¥" + item.nowPrice.toString().removeZero())
        GlideArms.with(mContext).load(item.coverPic).into(helper.getView<ImageView>(R.id.product_secondhand_item_pic))
    }
}
