/*
 * Binds child replies to the reply_detail_item_children layout: name, formatted time, content, and
 * an avatar with a default image. Rows with level 2 show a reply-to block holding pName, and rows
 * at any other level leave that block invisible but still taking up its space. The delete control
 * appears only for the reply's author or for an admin, using a UserInfo read once from the keep
 * cache. Taps on avatar, name and delete reach the adapter's child-click listener.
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

class ReplyChildrenAdapter(data: List<Reply>) : BaseQuickAdapter<Reply, BaseViewHolder>(R.layout.reply_detail_item_children, data) {
    private val userInfo by lazy {
        ArmsUtils.obtainAppComponentFromContext(mContext).extras().get(IntelligentCache.getKeyOfKeep("UserInfo")) as UserInfo?
    }
    override fun convert(helper: BaseViewHolder, item: Reply) {
        helper.setText(R.id.reply_detail_item_name, item.userName)
                .setText(R.id.reply_detail_item_time, TimeUtils.format(item.createTimeStamp))
                .setText(R.id.reply_detail_item_content, item.content).run {
                    GlideArms.with(mContext)
                            .load(item.userAvatar)
                            .placeholder(R.mipmap.ic_default_avatar)
                            .error(R.mipmap.ic_default_avatar)
                            .into(helper.getView(R.id.reply_detail_item_avatar) as ImageView)

                    // setVisible uses INVISIBLE rather than GONE, so non-level-2 rows keep the
                    // block's space.
                    helper.setVisible(R.id.reply_detail_item_reply, item.level == 2).run {
                        if (item.level == 2) {
                            // Only set for level 2, so recycled rows may keep an earlier pName
                            // while the block stays invisible.
                            helper.setText(R.id.reply_detail_item_reply_name, item.pName)
                        }
                    }
                    // Author match or admin > 0 shows delete; without a cached user it is GONE.
                    helper.setGone(R.id.reply_detail_item_delete, if (userInfo != null) userInfo!!.id == item.userId || userInfo!!.admin > 0 else false)
                    helper.addOnClickListener(R.id.reply_detail_item_avatar_layout, R.id.reply_detail_item_name, R.id.reply_detail_item_delete)
                }
    }
}
