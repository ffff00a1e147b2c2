/*
 * Binds one row of a ranking list: rank number, user name, score, champion count, an avatar, and
 * an avatar frame image drawn over it. The frame and avatar views are passed to frame() before any
 * image loads, and only the avatar is a click target.
 */
package com.dralania.mokeng.module.product.adapter

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.http.imageloader.glide.GlideRequest
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.newversion.MoLiRankInfo
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.frame

class MoLiRankAdapter(data: MutableList<MoLiRankInfo>) : BaseQuickAdapter<MoLiRankInfo, BaseViewHolder>(R.layout.moli_rank_item, data) {

    override fun convert(helper: BaseViewHolder, item: MoLiRankInfo) {
        val avatarFrameView = helper.getView<ImageView>(R.id.moli_rank_item_avatar_vip)
        //计算框承载头像的大小
        val avatarView = helper.getView<ImageView>(R.id.moli_rank_item_avatar)
        // Called on every bind, before either image request starts, with the frame view and the
        // avatar view.
        frame(avatarFrameView, avatarView)

        // Exactly one of the level views shows for a count of zero or more: champNum 3 shows the
        // level view with the champion_times string formatted with "3", and 0 shows the empty
        // placeholder instead. A negative count hides both.
        helper.setText(R.id.moli_rank_item_num, item.rankNum.toString())
                .setText(R.id.moli_rank_item_name, item.userName)
                .setText(R.id.moli_rank_item_score, item.magicNum)

                .setGone(R.id.moli_rank_item_level, item.champNum > 0)
                .setGone(R.id.moli_rank_item_level_empty, item.champNum == 0)
                .setText(R.id.moli_rank_item_level, mContext.getString(R.string.champion_times, item.champNum.toString()))

        // The avatar request is sized with dp2px(40). It carries circleCrop and also an options
        // block with a 40dp override, CenterCrop and 12dp RoundedCorners, so changing the avatar
        // shape means editing both.
        val avatarRequest: GlideRequest<Drawable> = GlideArms.with(mContext)
                .load(item.userAvatar)
                .override(dp2px(40))
                .circleCrop()
                .apply(RequestOptions().override(dp2px(40)).transform(CenterCrop(), RoundedCorners(dp2px(12))))
        avatarRequest.into(helper.getView<ImageView>(R.id.moli_rank_item_avatar))
        // The frame is loaded with no size or transform, so Glide fits it to the frame view's own
        // bounds.
        val frameRequest: GlideRequest<Drawable> = GlideArms.with(mContext)
                .load(item.avatarFrame)
        frameRequest.into(helper.getView<ImageView>(R.id.moli_rank_item_avatar_vip))

        // Only the avatar reports child clicks; taps elsewhere on the row fall through to the
        // normal item click.
        helper.addOnClickListener(R.id.moli_rank_item_avatar)
    }

}
