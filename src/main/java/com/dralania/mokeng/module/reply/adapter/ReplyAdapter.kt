/*
 * Binds each Reply to the reply_item layout: name, formatted time, praise count and content, plus
 * a reply-count label only when there are replies. The praise icon follows isPraise, and the
 * avatar loads through GlideArms with a default image. When smallUrls is non-empty a nine-grid of
 * images is shown, and tapping one posts the Reply on the default EventBus. The delete control
 * appears for the reply's author or for any admin. Taps on the listed child views go to the
 * adapter's child-click listener.
 */
package com.dralania.mokeng.module.reply.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.integration.cache.IntelligentCache
import com.jess.arms.utils.ArmsUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.Reply
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.utils.TimeUtils
import com.dralania.mokeng.widget.NineGridlayout
import org.simple.eventbus.EventBus

class ReplyAdapter(data: List<Reply>) : BaseQuickAdapter<Reply, BaseViewHolder>(R.layout.reply_item, data) {
    /**
     * Read from the app component's keep cache on first bind only and reused afterwards, so a
     * later login or logout does not change which rows show delete.
     */
    private val userInfo by lazy {
        ArmsUtils.obtainAppComponentFromContext(mContext).extras().get(IntelligentCache.getKeyOfKeep("UserInfo")) as UserInfo?
    }
    override fun convert(helper: BaseViewHolder, item: Reply) {
        helper.setText(R.id.reply_item_name, item.userName)
                .setText(R.id.reply_item_time, TimeUtils.format(item.createTimeStamp))
                .setText(R.id.reply_item_like, item.praiseNum.toString() + "")
                .setText(R.id.reply_item_content, item.content).setText(R.id.reply_item_count, item.replyNum.toString() + "条回复")
        // A replyNum of 0 makes the label GONE, so it takes no space and no count text shows.
        helper.setGone(R.id.reply_item_count, item.replyNum != 0)
        // Only 0 gives the unpraised icon; any other value, e.g. 1, gives ic_praise_pre.
        helper.setBackgroundRes(R.id.reply_item_like_image, if (item.isPraise == 0) R.mipmap.ic_praise_nor else R.mipmap.ic_praise_pre)
        GlideArms.with(mContext)
                .load(item.userAvatar)
                .placeholder(R.mipmap.ic_default_avatar)
                .error(R.mipmap.ic_default_avatar)
                .into(helper.getView(R.id.reply_item_avatar) as ImageView)
        if (item.smallUrls != null && item.smallUrls!!.isNotEmpty()) {
            helper.setGone(R.id.reply_item_pic_recycler, true)
            val pic_recycler = helper.getView(R.id.reply_item_pic_recycler) as NineGridlayout
            // Width is the screen width minus 72dp, e.g. 1080px at density 3 gives 1080 - 216 =
            // 864px.
            pic_recycler.setTotalWidth(ArmsUtils.getScreenWidth(mContext) - ArmsUtils.dip2px(mContext, 72f))
            pic_recycler.setGap(ArmsUtils.dip2px(mContext, 7f))
            pic_recycler.setImagesData(item.smallUrls)
            // The tapped index is written onto the bound Reply itself before posting, so
            // subscribers read it from the event object.
            pic_recycler.setMyOnClickListener { position ->
                item.position = position
                EventBus.getDefault().post(item)
            }
        } else helper.setGone(R.id.reply_item_pic_recycler, false)
        // A null cached user hides delete on every row.
        helper.setGone(R.id.reply_item_delete, if (userInfo != null) userInfo!!.id == item.userId || userInfo!!.admin > 0 else false)
        helper.addOnClickListener(R.id.reply_item_like, R.id.reply_item_like_layout, R.id.reply_item_avatar, R.id.reply_item_name, R.id.reply_item_delete, R.id.tv_give_all)
    }

}
