/*
 * Fills the shared search_item_row layout for an AgentInfo with title, avatar and a follow button
 * whose label reflects isFollow.
 */
package com.dralania.mokeng.module.home.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.AgentInfo

/** An agent found by search, with a follow button (child click, handled by the presenter). */
class SearchAgentAdapter(data: MutableList<AgentInfo>) : BaseQuickAdapter<AgentInfo, BaseViewHolder>(R.layout.search_item_row, data) {
    override fun convert(helper: BaseViewHolder, item: AgentInfo) {
        helper.setText(R.id.search_item_name, item.title)
        // In this helper a true argument makes the button visible.
        helper.setGone(R.id.search_item_btn, true)
        // A null isFollow counts as 0, which means not followed; any nonzero value, such as 1,
        // shows the followed label.
        helper.setText(R.id.search_item_btn, mContext.getString(if ((item.isFollow ?: 0) != 0) R.string.already_follow else R.string.follow))
        // Registering the button as a child routes its taps to the item-child listener instead of
        // the item listener.
        helper.addOnClickListener(R.id.search_item_btn)
        // The placeholder shows while the avatar loads, and the error image shows if the load
        // fails.
        GlideArms.with(mContext)
            .load(item.avatar)
            .placeholder(R.mipmap.img_default)
            .error(R.mipmap.img_error)
            .into(helper.getView<ImageView>(R.id.search_item_pic))
    }
}
