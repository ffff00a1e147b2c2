/*
 * Binds each CommentInfo to one reply row: name, formatted time, text, an avatar with a default
 * image, a badge chosen by type, and an optional image grid whose taps are posted on the default
 * EventBus.
 */
package com.dralania.mokeng.module.agent.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.utils.ArmsUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.CommentInfo
import com.dralania.mokeng.app.utils.TimeUtils
import com.dralania.mokeng.widget.NineGridlayout
import org.simple.eventbus.EventBus

class AgentReplyAdapter(data: List<CommentInfo>) : BaseQuickAdapter<CommentInfo, BaseViewHolder>(R.layout.agent_item_reply, data) {

    override fun convert(helper: BaseViewHolder, item: CommentInfo) {
        helper.setText(R.id.nameAgent, item.userName)
                .setText(R.id.timeAgent, TimeUtils.format(item.createTimeStamp))
                .setText(R.id.contentAgent, item.content)
        GlideArms.with(mContext).load(item.userAvatar).placeholder(R.mipmap.ic_default_avatar).error(R.mipmap.ic_default_avatar).into(helper.getView<ImageView>(R.id.avatarAgent))
        // Type 1 and type 2 each get their own badge, and any other value, 0 included, gets the
        // third.
        val badgeRes = when (item.type) {
            1 -> R.mipmap.mine_ic_medium_review
            2 -> R.mipmap.mine_ic_negative_comment
            else -> R.mipmap.mine_ic_good_reputation
        }
        helper.setBackgroundRes(R.id.gradeAgent, badgeRes)
        // setGone's flag means visible, so true shows the grid and false removes it from layout;
        // rows are recycled, so both branches must set it.
        if (item.smallUrls != null && item.smallUrls!!.size > 0) {
            helper.setGone(R.id.imgsAgent, true)
            val nineGridlayout = helper.getView<NineGridlayout>(R.id.imgsAgent)
            // The grid is the screen width less 72dp, so a 1080px screen at density 3 gives 1080 -
            // 216 = 864px.
            nineGridlayout.setTotalWidth(ArmsUtils.getScreenWidth(mContext) - ArmsUtils.dip2px(mContext, 72f))
            nineGridlayout.setGap(ArmsUtils.dip2px(mContext, 7f))
            nineGridlayout.setImagesData(item.smallUrls)
            nineGridlayout.setMyOnClickListener {
                // The tapped image index is written onto the item itself before posting, so
                // subscribers read it from position.
                item.position = it
                EventBus.getDefault().post(item)
            }
        } else {
            helper.setGone(R.id.imgsAgent, false)
        }
    }
}
