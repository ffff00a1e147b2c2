/*
 * Binds each UserCenterSell into a row with price, name and properties text. It shows or hides tag
 * and overlay views based on the item's fields, adds a deposit line for type 2, and loads the
 * cover image with Glide.
 */
package com.dralania.mokeng.module.usercenter

import android.text.Html
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.removeZero
import com.dralania.mokeng.app.data.entity.newversion.UserCenterSell

class UserCenterSellAdapter(data:List<UserCenterSell>) : BaseQuickAdapter<UserCenterSell, BaseViewHolder>(
    R.layout.user_item_center_sell,data) {


    override fun convert(helper: BaseViewHolder, item: UserCenterSell) {
        helper.setText(R.id.product_recommend_item_price, removeZero(item.price.toString()))
        helper.setText(R.id.product_recommend_item_name,item.pName)
        helper.setText(R.id.userc_sell_properties,item.skuProperties)
        // setGone shows a view when its condition is true and makes it GONE otherwise; for
        // example, type 1 with isMokengHouse 1 shows only the deposit tag, while type 2 shows the
        // transfer tag and tips.
        helper.setGone(R.id.userc_sell_deposit,(item.type == 1 && item.isMokengHouse == 1))
        helper.setGone(R.id.userc_sell_secondhand,(item.type == 1 && item.isMokengHouse == 0))
        helper.setGone(R.id.userc_sell_trans,(item.type == 2))
        helper.setGone(R.id.userc_sell_trans_tips,(item.type == 2))
        helper.setGone(R.id.product_recommend_item_sellout, item.availableStock == 0)
        helper.setGone(R.id.userc_sell_selected, item.isSelect)
        // Tips text is set only for type 2; for other types the view is already gone, so stale
        // text in a recycled row stays hidden.
        if (item.type == 2) {
            // floatType 1 appends a colored plus amount after oldPrice, 2 appends a colored minus
            // amount, and any other value shows oldPrice alone.
            when(item.floatType){
                1 -> helper.setText(R.id.userc_sell_trans_tips, Html.fromHtml("定金¥${removeZero(item.oldPrice.toString())}"+"+<font color=\"#DD1A1A\">¥${removeZero(item.floatPrice.toString())}</font>"))
                2 -> helper.setText(R.id.userc_sell_trans_tips, Html.fromHtml("定金¥${removeZero(item.oldPrice.toString())}"+"-<font color=\"#1BC088\">¥${removeZero(item.floatPrice.toString())}</font>"))
                else -> helper.setText(R.id.userc_sell_trans_tips, "定金¥${removeZero(item.oldPrice.toString())}")
            }
        }

        // thumbnail(0.1f) first shows a tenth-size copy while the full cover loads.
        GlideArms.with(mContext)
            .load(item.coverPic)
            .placeholder(R.mipmap.img_default)
            .error(R.mipmap.img_error)
            .thumbnail(0.1f)
            .into(helper.getView<ImageView>(R.id.product_recommend_item_pic))
    }
}
