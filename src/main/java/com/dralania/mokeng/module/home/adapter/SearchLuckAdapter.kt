/*
 * Fills the shared search_item_row layout for a LuckInfo: its name, one combined price-and-count
 * line, and a cover image with placeholder and error images.
 */
package com.dralania.mokeng.module.home.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.removeZero
import com.dralania.mokeng.app.data.entity.LuckInfo

/** A lucky-draw product found by search: cover, name, price and how many joined. */
class SearchLuckAdapter(data: MutableList<LuckInfo>) : BaseQuickAdapter<LuckInfo, BaseViewHolder>(R.layout.search_item_row, data) {
    override fun convert(helper: BaseViewHolder, item: LuckInfo) {
        helper.setText(R.id.search_item_name, item.name)
        // presentPrice becomes text, goes through removeZero and gets the yen sign in front.
        // orderNum follows after two spaces.
        helper.setText(R.id.search_item_desc, "¥${item.presentPrice.toString().removeZero()}  ${item.orderNum}")
        // The placeholder shows while the cover loads, and the error image shows if the load
        // fails.
        GlideArms.with(mContext)
            .load(item.coverPic)
            .placeholder(R.mipmap.img_default)
            .error(R.mipmap.img_error)
            .into(helper.getView<ImageView>(R.id.search_item_pic))
    }
}
