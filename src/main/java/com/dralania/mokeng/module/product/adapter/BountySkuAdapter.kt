/*
 * Binds LuckType prize entries to bounty_item_sku cards: name, market price, flags, draw rate,
 * picture, stock count and a tier label whose colour follows sort. showDouble switches on the
 * border and the rate icon, and turns the rate text gold.
 */
package com.dralania.mokeng.module.product.adapter

import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.removeZero
import com.dralania.mokeng.app.data.entity.LuckType

/**
 * Description : 悬赏
 */

class BountySkuAdapter(data: MutableList<LuckType>) :
    BaseQuickAdapter<LuckType, BaseViewHolder>(R.layout.bounty_item_sku, data) {

    override fun convert(helper: BaseViewHolder, item: LuckType) {
        // When marketPrice is null the price text is null; otherwise it goes through removeZero.
        helper.setText(R.id.bounty_sku_item_name,item.skuProperties)
            .setText(R.id.bounty_sku_item_price,if(item.marketPrice!=null) item.marketPrice?.removeZero() else null)
            .setGone(R.id.bounty_sku_item_king,item.isKing==1)
            .setGone(R.id.bounty_sku_item_new,item.isNew==1)
            .setGone(R.id.border,item.showDouble)
            .setGone(R.id.bounty_sku_item_rate,!item.drawRate.isNullOrEmpty())
            .setGone(R.id.bounty_sku_item_rate_image,!item.drawRate.isNullOrEmpty()&&item.showDouble)
        // Rate text and colour are set only when drawRate is present; otherwise the label is
        // hidden, so old text left on a recycled row stays out of sight. With showDouble the rate
        // is gold and its icon shows; without it the rate is white and the icon is hidden.
        if(!item.drawRate.isNullOrEmpty()){
            helper.setText(R.id.bounty_sku_item_rate,"概率："+item.drawRate)
            helper.setTextColor(R.id.bounty_sku_item_rate,mContext.resources.getColor(if(item.showDouble) R.color.moli_color_gold else R.color.white))
        }
        GlideArms.with(mContext).load(item.skuPicture).apply(
            RequestOptions().override(dp2px(70)).transform(
                CenterCrop(),
                RoundedCorners(dp2px(4))
            )).into(helper.getView<ImageView>(R.id.bounty_sku_item_avatar))
        // Stock reads as available over total; for example, 3 and 10 give "3/10". text1 shows
        // skuName without its last character, so "ABC" becomes "AB".
        helper.setText(R.id.bounty_sku_item_count,"${item.availableStock}/${item.availableStockAll}")
            .setText(R.id.bounty_sku_item_text1,item.skuName?.subSequence(0,item.skuName!!.length-1))
            .setTextColor(R.id.bounty_sku_item_text1,
            mContext.resources.getColor(
            when (item.sort) {
                // Sort 2 or 3 is orange, 4 or 5 gold, 10 purple, 11 blue and anything else white.
                // text2 gets the same colour but is given no text here.
                2, 3 -> R.color.app_color_orange
                4, 5 -> R.color.moli_color_gold
                10 -> R.color.moli_color_purple
                11 -> R.color.moli_color_blue
                else -> R.color.white
            }))
            .setTextColor(R.id.bounty_sku_item_text2,
                mContext.resources.getColor(
                when (item.sort) {
                    2, 3 -> R.color.app_color_orange
                    4, 5 -> R.color.moli_color_gold
                    10 -> R.color.moli_color_purple
                    11 -> R.color.moli_color_blue
                    else -> R.color.white
                }))
    }
}
