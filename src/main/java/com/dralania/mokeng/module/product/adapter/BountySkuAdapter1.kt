/*
 * Binds LuckType entries to bounty_item_sku1 cards: name, market price, king and new flags,
 * picture and tier label, with the card outline chosen by isNew. Unlike BountySkuAdapter, it
 * leaves out the draw rate, the stock count and all showDouble handling.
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

class BountySkuAdapter1(data: MutableList<LuckType>) :
    BaseQuickAdapter<LuckType, BaseViewHolder>(R.layout.bounty_item_sku1, data) {

    override fun convert(helper: BaseViewHolder, item: LuckType) {
        // The price text is null when marketPrice is null and otherwise passed through removeZero.
        // The king and new badges show only when their flag equals 1.
        helper.setText(R.id.bounty_sku_item_name,item.skuProperties)
            .setText(R.id.bounty_sku_item_price,if(item.marketPrice!=null) item.marketPrice?.removeZero() else null)
            .setGone(R.id.bounty_sku_item_king,item.isKing==1)
            .setGone(R.id.bounty_sku_item_new,item.isNew==1)
        // The picture is overridden to 70dp, center-cropped and then rounded by 4dp.
        GlideArms.with(mContext).load(item.skuPicture).apply(
            RequestOptions().override(dp2px(70)).transform(
                CenterCrop(),
                RoundedCorners(dp2px(4))
            )).into(helper.getView<ImageView>(R.id.bounty_sku_item_avatar))
        // text1 drops the last character of skuName. sort picks one colour shared by text1 and
        // text2; for example, sort 10 gives purple and any unlisted value gives white.
        helper.setText(R.id.bounty_sku_item_text1,item.skuName?.subSequence(0,item.skuName!!.length-1))
            .setTextColor(R.id.bounty_sku_item_text1,
                mContext.resources.getColor(
                    when (item.sort) {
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
        // isNew equal to 1 selects the stroke2 outline; any other value selects the plain stroke
        // outline.
        helper.setBackgroundRes(R.id.bounty_sku_item_root,if(item.isNew==1) R.drawable.shape_c_14ffffff_8_stroke2 else R.drawable.shape_c_14ffffff_8_stroke)
    }
}
