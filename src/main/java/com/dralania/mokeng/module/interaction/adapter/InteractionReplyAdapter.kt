/*
 * Binds a comment or nested reply row: author, time, text, praise count and Lottie praise icon,
 * role badge, rating stars, and an attached video cover or image grid. Type 0 uses the top-level
 * layout, while types 1 and 2 share a nested layout that also has a more-replies label. Taps are
 * reported through child click listeners on six view ids.
 */
package com.dralania.mokeng.module.interaction.adapter

import android.text.TextUtils
import android.widget.ImageView

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.Reply
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.frame
import com.dralania.mokeng.app.getCount
import com.dralania.mokeng.app.utils.TimeUtils
import com.dralania.mokeng.widget.FloatRatingBar
import com.dralania.mokeng.widget.NineGridlayout

class InteractionReplyAdapter(data: List<Reply>) :
        BaseMultiItemQuickAdapter<Reply, BaseViewHolder>(data) {

    init {
        addItemType(0, R.layout.interaction_item_reply)
        addItemType(1, R.layout.interaction_item_reply1)
        addItemType(2, R.layout.interaction_item_reply1)
    }

    override fun convert(helper: BaseViewHolder, item: Reply) {
        helper.getView<ImageView>(R.id.interaction_vip).frame(helper.getView(R.id.reply_detail_item_avatar))
        helper.setText(R.id.reply_detail_item_name, item.userName)
                .setText(R.id.reply_detail_item_time, TimeUtils.format(item.createTimeStamp))
                .setText(R.id.reply_detail_item_content, item.content)
                .setVisible(R.id.reply_detail_item_praise_count, item.praiseNum > 0)
                .setText(R.id.reply_detail_item_praise_count, item.praiseNum.getCount())
                .setGone(R.id.reply_detail_item_role, item.userRole != 0)
                .setGone(R.id.reply_detail_item_star, item.orderScore > 0f)
                .setGone(R.id.reply_detail_item_line, item.hotCommend?.isEmpty() ?: true)
                .getView<FloatRatingBar>(R.id.reply_detail_item_star).setRate(item.orderScore)

        // Nested rows hide the divider on the last entry. Only type 1's last entry can show the
        // more-replies label: moreReplyCount 3 shows it there, while the same values on a type 2
        // row keep it hidden.
        if (item.itemType == 1 || item.itemType == 2) {
            helper.setGone(R.id.reply_detail_item_line, item.isLastData)
            helper.setGone(R.id.reply_detail_item_more_count, item.itemType == 1 && item.isLastData && item.moreReplyCount > 0)
            helper.setText(R.id.reply_detail_item_more_count, mContext.getString(R.string.more_reply_and_count, item.moreReplyCount))
        }

        // userRole 2 gets the studio badge and every other role gets the agent badge. Role 0 is
        // already hidden above.
        GlideArms.with(mContext)
                .load(if (item.userRole == 2) R.mipmap.ic_studio else R.mipmap.ic_agent)
                .into(helper.getView<ImageView>(R.id.reply_detail_item_role))
        GlideArms.with(mContext).load(item.avatarFrame).into(helper.getView<ImageView>(R.id.interaction_vip))

        val praiseAnimationView = helper.getView<LottieAnimationView>(R.id.reply_detail_item_praise_animation_view)
        praiseAnimationView.progress = item.isPraise.toFloat()
        // A pending praise tap restarts the animation from frame 0. playAnimation is posted so it
        // starts after this bind finishes. Clearing the flag stops later rebinds of this entry
        // from replaying it.
        if (item.isPlayAnimation) {
            praiseAnimationView.progress = 0.0f
            praiseAnimationView.post {
                praiseAnimationView.playAnimation()
            }
            item.isPlayAnimation = false
        } else {
            praiseAnimationView.progress = item.isPraise.toFloat()
        }

        GlideArms.with(mContext)
                .load(item.userAvatar)
                .placeholder(R.mipmap.ic_default_avatar)
                .error(R.mipmap.ic_default_avatar)
                .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(dp2px(4))))
                .into(helper.getView<ImageView>(R.id.reply_detail_item_avatar))

        // Non-level-2 rows make the reply block invisible while keeping its space.
        helper.setVisible(R.id.reply_detail_item_reply, item.level == 2)
        if (item.level == 2) {
            helper.setText(R.id.reply_detail_item_reply_name, item.pName)
        }

        // Both media views are hidden first so a recycled row does not keep the previous entry's
        // media. When a video URL is present, it wins over images.
        helper.setGone(R.id.reply_detail_item_video, false)
        helper.setGone(R.id.reply_detail_item_pic_recycler, false)
        if (TextUtils.isEmpty(item.videoUrl)) {
            if (item.smallUrls != null && item.smallUrls!!.isNotEmpty()) {
                helper.setGone(R.id.reply_detail_item_pic_recycler, true)
                val gridlayout = helper.getView<NineGridlayout>(R.id.reply_detail_item_pic_recycler)
                // Nested rows (types 1 and 2) get a 250dp grid, and top-level rows get a 299dp
                // grid.
                gridlayout.setTotalWidth(dp2px(when (item.itemType) {
                    1, 2 -> 250
                    else -> 299
                }))
                gridlayout.setGap(dp2px(4))
                gridlayout.setImagesData(item.smallUrls)
                gridlayout.setMyOnClickListener(object : NineGridlayout.OnClickListener {
                    override fun onClick(position: Int) {
                    }
                })
            }
        } else {
            helper.setGone(R.id.reply_detail_item_video, true)
            GlideArms.with(mContext)
                    .load(item.videoSnapshot)
                    .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(dp2px(8))))
                    .into(helper.getView<ImageView>(R.id.reply_detail_item_video_pic))
        }
        helper.addOnClickListener(R.id.reply_detail_item_avatar,
                R.id.reply_detail_item_name,
                R.id.reply_detail_item_praise_layout,
                R.id.reply_detail_item_video,
                R.id.reply_detail_item_superior_video,
                R.id.reply_detail_item_superior_layout)
    }

}
