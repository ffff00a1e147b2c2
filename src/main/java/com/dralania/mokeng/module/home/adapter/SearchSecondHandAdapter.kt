/*
 * Binds each SearchSecondHand to a sale item card. It sets the price and the HTML-rendered name, a
 * fixed property label and badges chosen by type, stock and selection. A deposit line is added for
 * type 2, and the cover is loaded through Glide.
 */
package com.dralania.mokeng.module.home.adapter

import android.text.Html
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.SearchSecondHand
import com.dralania.mokeng.app.removeZero

class SearchSecondHandAdapter(data: List<SearchSecondHand>) : BaseQuickAdapter<SearchSecondHand, BaseViewHolder>(R.layout.user_item_center_sell, data) {
    override fun convert(helper: BaseViewHolder, item: SearchSecondHand) {
        helper.setText(R.id.product_recommend_item_price, item.presentPrice.toString().removeZero())
        helper.setText(R.id.product_recommend_item_name, Html.fromHtml(item.name))
        helper.setText(R.id.userc_sell_properties, "默认")
        helper.setGone(R.id.userc_sell_deposit, false)
        // Type 1 shows the second-hand badge; type 2 shows the transfer badge and its tips line,
        // whose text is filled in below.
        helper.setGone(R.id.userc_sell_secondhand, item.type == 1)
        helper.setGone(R.id.userc_sell_trans, item.type == 2)
        helper.setGone(R.id.userc_sell_trans_tips, item.type == 2)
        // Only an exact stock of 0 shows the sold-out badge.
        helper.setGone(R.id.product_recommend_item_sellout, item.totalStock == 0)
        helper.setGone(R.id.userc_sell_selected, item.isSelect)
        if (item.type == 2) {
            // floatType 1 appends a red plus amount to the deposit, 2 appends a green minus
            // amount, and any other value shows the deposit alone; Html.fromHtml renders the font
            // tags.
            when (item.floatType) {
                1 -> {
                    helper.setText(R.id.userc_sell_trans_tips, Html.fromHtml("定金¥${item.oldPrice.toString().removeZero()}" + "+<font color=\"#DD1A1A\">¥${item.floatPrice.toString().removeZero()}</font>"))
                }
                2 -> {
                    helper.setText(R.id.userc_sell_trans_tips, Html.fromHtml("定金¥${item.oldPrice.toString().removeZero()}" + "-<font color=\"#1BC088\">¥${item.floatPrice.toString().removeZero()}</font>"))
                }
                else -> {
                    helper.setText(R.id.userc_sell_trans_tips, "定金¥${item.oldPrice.toString().removeZero()}")
                }
            }
        }
        GlideArms.with(mContext)
                .load(item.coverPic)
                .placeholder(R.mipmap.img_default)
                .error(R.mipmap.img_error)
                .thumbnail(0.1f)
                .into(helper.getView<ImageView>(R.id.product_recommend_item_pic))
    }
}
