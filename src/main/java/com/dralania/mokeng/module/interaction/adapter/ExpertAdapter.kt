/*
 * Binds one UserExpertInfo to the search_item_row layout: nickname, description, a follow button
 * and the avatar. The button is registered for child clicks, so the list's child-click listener
 * gets its taps and can follow or unfollow the user in that row.
 */
package com.dralania.mokeng.module.interaction.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.UserExpertInfo

/** A user row (experts, search results) with a follow button; isFollow 3 is the viewer and hides it. */
class ExpertAdapter(data: MutableList<UserExpertInfo>) : BaseQuickAdapter<UserExpertInfo, BaseViewHolder>(R.layout.search_item_row, data) {
    override fun convert(helper: BaseViewHolder, item: UserExpertInfo) {
        helper.setText(R.id.search_item_name, item.nickName)
        // roleName wins, and intro fills the description only when roleName is null.
        helper.setText(R.id.search_item_desc, item.roleName ?: item.intro)
        helper.setGone(R.id.search_item_btn, item.isFollow != 3)
        // A null isFollow counts as 0 and shows the follow label; any other non-zero value, for
        // example 1, shows already_follow.
        helper.setText(R.id.search_item_btn, mContext.getString(if ((item.isFollow ?: 0) != 0) R.string.already_follow else R.string.follow))
        helper.addOnClickListener(R.id.search_item_btn)
        GlideArms.with(mContext)
            .load(item.avatar)
            .placeholder(R.mipmap.img_default)
            .error(R.mipmap.img_error)
            .into(helper.getView<ImageView>(R.id.search_item_pic))
    }
}
