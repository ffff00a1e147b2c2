/*
 * Binds each Reply to one praise row: the user's name, an avatar center-cropped with 4dp rounded
 * corners, and the avatar frame image loaded into its own view. Only the avatar is registered as a
 * child click target, so the hosting list can tell avatar taps from taps elsewhere on the row.
 */
package com.dralania.mokeng.module.interaction.adapter

import android.widget.ImageView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.Reply
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.frame

class InteractionPraiseAdapter(data: List<Reply>)
    : BaseQuickAdapter<Reply, BaseViewHolder>(R.layout.interaction_item_praise, data) {
    override fun convert(helper: BaseViewHolder, item: Reply) {
        helper.getView<ImageView>(R.id.interaction_vip).frame(helper.getView(R.id.reply_detail_item_avatar))
        helper.setText(R.id.reply_detail_item_name, item.userName)
        GlideArms.with(mContext).load(item.avatarFrame).into(helper.getView(R.id.interaction_vip))
        // Using the default avatar as both placeholder and error image means a slow, missing or
        // failed avatar URL still shows the default.
        GlideArms.with(mContext).load(item.userAvatar)
                .placeholder(R.mipmap.ic_default_avatar).error(R.mipmap.ic_default_avatar)
                .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(dp2px(4)))).into(helper.getView<ImageView>(R.id.reply_detail_item_avatar))
        helper.addOnClickListener(R.id.reply_detail_item_avatar)
    }
}
