/*
 * Fills the shared search_item_row layout for a StudioInfo: its title, a count line and an avatar
 * with placeholder and error images.
 */
package com.dralania.mokeng.module.home.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.StudioInfo

/** A studio found by search: avatar, title and its published and new prototype counts. */
class SearchStudioAdapter(data: MutableList<StudioInfo>) : BaseQuickAdapter<StudioInfo, BaseViewHolder>(R.layout.search_item_row, data) {
    override fun convert(helper: BaseViewHolder, item: StudioInfo) {
        helper.setText(R.id.search_item_name, item.title)
        // A null count shows as 0. protoNum and newProtoNum fill publish_count_info's format
        // arguments in that order.
        helper.setText(R.id.search_item_desc, mContext.getString(R.string.publish_count_info, item.protoNum ?: 0, item.newProtoNum ?: 0))
        // The placeholder shows while the avatar loads, and the error image shows if the load
        // fails.
        GlideArms.with(mContext)
            .load(item.avatar)
            .placeholder(R.mipmap.img_default)
            .error(R.mipmap.img_error)
            .into(helper.getView<ImageView>(R.id.search_item_pic))
    }
}
