/*
 * Binds each Reply into one row of a product's reply list, filling in the text fields, the like
 * state, the avatar, an optional picture grid and a delete button. BaseQuickAdapter calls convert
 * for every row it shows, and the lazily read current user decides whether the delete button is
 * visible. A tap on a picture cell is posted over EventBus as the Reply itself. Taps on the like
 * area, avatar, name and delete button are registered as child clicks for whatever listener the
 * owner attaches.
 */
package com.dralania.mokeng.module.product.adapter

import android.view.View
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

class ProductDetailReplyAdapter(data: List<Reply>) : BaseQuickAdapter<Reply, BaseViewHolder>(R.layout.product_detail_item_reply, data) {
    /**
     * Read from the app component's extras on first use and then kept for this adapter's whole
     * life, a null result included, so a user stored after the first read is not seen here.
     */
    private val userInfo by lazy {
        ArmsUtils.obtainAppComponentFromContext(mContext).extras()[IntelligentCache.getKeyOfKeep("UserInfo")] as UserInfo?
    }

    override fun convert(helper: BaseViewHolder, item: Reply) {
        // setGone shows a view when its flag is true and sets it to GONE otherwise, so the reply
        // count appears only when replyNum is non-zero; an isPraise of 0 picks the unpressed like
        // icon and any other value picks the pressed one.
        helper.setText(R.id.product_detail_item_reply_name, item.userName)
                .setText(R.id.product_detail_item_reply_time, TimeUtils.format(item.createTimeStamp))
                .setText(R.id.product_detail_item_reply_like, "" + item.praiseNum)
                .setText(R.id.product_detail_item_reply_content, item.content)
                .setText(R.id.product_detail_item_reply_count, "${item.replyNum}条回复")
                .setGone(R.id.product_detail_item_reply_count, item.replyNum != 0)
                .setBackgroundRes(R.id.product_detail_item_reply_like_image, if (item.isPraise == 0) R.mipmap.ic_praise_nor else R.mipmap.ic_praise_pre)
        GlideArms.with(mContext).load(item.userAvatar)
                .placeholder(R.mipmap.ic_default_avatar)
                .error(R.mipmap.ic_default_avatar)
                .into(helper.getView<View>(R.id.product_detail_item_reply_avatar) as ImageView)
        if (!item.smallUrls.isNullOrEmpty()) {
            helper.setGone(R.id.product_detail_item_reply_pic_recycler, true)
            helper.getView<NineGridlayout>(R.id.product_detail_item_reply_pic_recycler).apply {
                // The grid width is the screen width minus 72dp; for example, a 1080px screen at
                // 3x density gives 1080 - 216 = 864px.
                setTotalWidth(ArmsUtils.getScreenWidth(mContext) - ArmsUtils.dip2px(mContext, 72f))
                setGap(ArmsUtils.dip2px(mContext, 7f))
                setImagesData(item.smallUrls)
                setMyOnClickListener(object : NineGridlayout.OnClickListener {
                    override fun onClick(position: Int) {
                        // The tapped position is written into the shared Reply before it is
                        // posted, so the receiver reads which picture was tapped from the event
                        // object itself.
                        item.position = position
                        EventBus.getDefault().post(item)
                    }
                })
            }
        } else
            helper.setGone(R.id.product_detail_item_reply_pic_recycler, false)
        // Deleting is offered to the author of the reply and to admins
        helper.setGone(R.id.product_detail_item_reply_delete, userInfo != null && (userInfo!!.id == item.userId || userInfo!!.admin > 0))
                .addOnClickListener(
                        R.id.product_detail_item_reply_like_layout,
                        R.id.product_detail_item_reply_avatar,
                        R.id.product_detail_item_reply_name,
                        R.id.product_detail_item_reply_delete)
    }
}
