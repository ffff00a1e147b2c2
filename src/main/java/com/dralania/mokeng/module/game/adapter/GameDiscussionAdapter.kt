/*
 * Binds alliance discussion messages into chat rows with the author's name, the formatted time, a
 * text bubble, an optional picture and an avatar. The bubble's style compares each message with
 * the userId stored by setUserId, so that call should come before rows are bound. Clicks on the
 * name, avatar and picture go to the adapter's child click listener.
 */
package com.dralania.mokeng.module.game.adapter

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.newversion.AllianceDiscussion
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.utils.TimeUtils

class GameDiscussionAdapter(data: List<AllianceDiscussion>) :
    BaseQuickAdapter<AllianceDiscussion, BaseViewHolder>(R.layout.game_alliance_item_discussion, data) {
    private var userId: String? = null

    override fun convert(helper: BaseViewHolder, item: AllianceDiscussion) {
        // The picture view shows only when imgUrl has text. For the bubble, the viewer's own
        // messages take the filled style first, even with state 1; other messages with state 1 get
        // the outlined style, and the rest get the gray fill.
        helper.setText(R.id.game_alliance_discussion_content, item.content)
            .setText(R.id.game_alliance_discussion_name, item.userName)
            .setText(R.id.game_alliance_discussion_time, TimeUtils.format1(item.createTimestamp))
            .setGone(
                R.id.game_alliance_discussion_picture,
                !(item.imgUrl.isNullOrEmpty())
            )
            .setGone(R.id.game_alliance_discussion_notification, item.state == 1)
            .setBackgroundRes(
                R.id.game_alliance_discussion_content,
                if (item.userId == userId) R.drawable.shape_c_ffb700_16_1 else if (item.state == 1) R.drawable.shape_stroke_ffb700_16_1 else R.drawable.shape_c_eeeeee_16_1
            )
            .addOnClickListener(
                R.id.game_alliance_discussion_name,
                R.id.game_alliance_discussion_avatar,
                R.id.game_alliance_discussion_picture
            )
        // This load still runs for rows whose picture view is hidden.
        GlideArms.with(mContext)
            .load(item.imgUrl)
            .apply(
                RequestOptions().override(dp2px(100))
                    .transform(CenterCrop(), RoundedCorners(dp2px(4)))
            )
            .into(helper.getView(R.id.game_alliance_discussion_picture))
        GlideArms.with(mContext)
            .load(item.userAvatar)
            .apply(
                RequestOptions().override(dp2px(22))
                    .transform(CenterCrop(), RoundedCorners(dp2px(4)))
            )
            .into(helper.getView(R.id.game_alliance_discussion_avatar))
    }

    /**
     * Only stores the id, so rows already on screen keep their old bubble style until they are
     * bound again.
     */
    fun setUserId(id: String) {
        this.userId = id
    }

}
