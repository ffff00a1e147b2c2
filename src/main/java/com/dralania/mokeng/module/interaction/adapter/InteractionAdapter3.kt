/*
 * Draws an InteractionInfo into the same search_item_row layout the expert rows use, putting the
 * post's fields in the name, description and picture slots.
 */
package com.dralania.mokeng.module.interaction.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.InteractionInfo

/** A post card in a two-column grid: first picture, title (or text) and author. */
class InteractionAdapter3(data: MutableList<InteractionInfo>) : BaseQuickAdapter<InteractionInfo, BaseViewHolder>(R.layout.search_item_row, data) {
    override fun convert(helper: BaseViewHolder, item: InteractionInfo) {
        // content stands in when a post has no title.
        helper.setText(R.id.search_item_name, item.title ?: item.content)
        helper.setText(R.id.search_item_desc, item.userName)
        // The picture falls back in order: first small picture, then first full picture, then the
        // video snapshot. An empty list counts like null because firstOrNull gives null for it.
        GlideArms.with(mContext)
            .load(item.smallUrls?.firstOrNull() ?: item.picUrls?.firstOrNull() ?: item.videoSnapshot)
            .placeholder(R.mipmap.img_default)
            .error(R.mipmap.img_error)
            .into(helper.getView<ImageView>(R.id.search_item_pic))
    }
}
