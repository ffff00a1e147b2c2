/*
 * Binds each InteractionNews to interaction_news_item; Glide loads the cover with no placeholder
 * or error image.
 */
package com.dralania.mokeng.module.interaction.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.newversion.InteractionNews

/** News rows: title, source and time, cover picture. */
class InteractionNewsAdapter(data: List<InteractionNews>) :
    BaseQuickAdapter<InteractionNews, BaseViewHolder>(R.layout.interaction_news_item, data) {

    override fun convert(helper: BaseViewHolder, item: InteractionNews) {
        // setText returns the holder, so both texts chain. A null plat or createTime is printed by
        // the string template as the word null.
        helper.setText(R.id.interaction_news_item_title, item.title)
            .setText(R.id.interaction_news_item_plat, "${item.plat} · ${item.createTime}")
        Glide.with(mContext).load(item.coverPic).into(helper.getView<ImageView>(R.id.interaction_news_item_cover))
    }
}
