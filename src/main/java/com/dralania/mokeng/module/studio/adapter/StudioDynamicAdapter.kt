/*
 * Binds each DynamicInfo post into a list row showing author, time, counters, media, an optional
 * product card and a delete button. The logged-in UserInfo is read once from the app cache and
 * kept in the adapter to decide whether a post's delete button appears. Media is either a
 * nine-grid of images or one of two video players chosen by aspect ratio. Image taps are reported
 * by posting the item on EventBus, and the other row clicks go through the adapter's child-click
 * listeners.
 */
package com.dralania.mokeng.module.studio.adapter

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.integration.cache.IntelligentCache
import com.jess.arms.utils.ArmsUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.DynamicInfo
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.utils.TimeUtils
import com.dralania.mokeng.app.video.JZMediaExo
import com.dralania.mokeng.app.video.MyScropJzvdStd
import com.dralania.mokeng.app.video.ProxyCache
import com.dralania.mokeng.widget.NineGridlayout

import org.simple.eventbus.EventBus

/**
 * 工作室的动态
 */
class StudioDynamicAdapter(data: List<DynamicInfo>) : BaseQuickAdapter<DynamicInfo, BaseViewHolder>(R.layout.studio_item_dynamic, data) {
    /**
     * Cached across all rows; it stays null while no user is stored, so every bind retries the
     * lookup.
     */
    private var userInfo: UserInfo? = null
    override fun convert(helper: BaseViewHolder, item: DynamicInfo) {
        // Looks up the kept UserInfo entry in the app component's extras cache; the result is null
        // when nothing is stored.
        if (userInfo == null) userInfo = ArmsUtils.obtainAppComponentFromContext(mContext).extras().get(IntelligentCache.getKeyOfKeep("UserInfo")) as UserInfo?
        helper.setText(R.id.studio_dynamic_name, item.userName)
                .setText(R.id.studio_dynamic_time, TimeUtils.format(item.createTimeStamp))
                .setText(R.id.studio_dynamic_praise, item.praiseNum.toString() + "")
                .setText(R.id.studio_dynamic_content, item.content)
                .setText(R.id.studio_dynamic_read, item.readNum.toString() + "阅读")
                .setText(R.id.studio_dynamic_reply, item.commentNum.toString() + "")
                .setGone(R.id.studio_dynamic_role, item.userRole != 0)
                .setGone(R.id.studio_dynamic_read, item.readNum != 0)
        //如果不是业务员或者工作室不显示
        if (item.userRole != 0) GlideArms.with(mContext)
                .load(if (item.userRole == 2) R.mipmap.ic_studio else R.mipmap.ic_agent)
                .into(helper.getView<View>(R.id.studio_dynamic_role) as ImageView)
        // The default avatar shows while the image loads and also when loading fails.
        GlideArms.with(mContext).load(item.userAvatar).placeholder(R.mipmap.ic_default_avatar).error(R.mipmap.ic_default_avatar).into(helper.getView<View>(R.id.studio_dynamic_avatar) as ImageView)
        // Only 0 counts as not praised; any other value shows the pressed icon.
        helper.setBackgroundRes(R.id.studio_dynamic_praise_image, if (item.isPraise == 0) R.mipmap.ic_praise_nor else R.mipmap.ic_praise_pre)
        // A null or empty videoUrl means an image post; otherwise the video branch runs and the
        // image grid is hidden.
        if (item.videoUrl.isNullOrEmpty()) {
            // The grid appears only for a non-null, non-empty list.
            if (item.smallUrls != null && item.smallUrls!!.size > 0) {
                helper.setGone(R.id.studio_dynamic_pic_recycler, true)
                val nineGrid = helper.getView<NineGridlayout>(R.id.studio_dynamic_pic_recycler)
                // Width is the screen minus 28dp. At 1080px and density 3 that is 1080 - 84 =
                // 996px, with a gap of 21px.
                nineGrid.setTotalWidth(ArmsUtils.getScreenWidth(mContext) - ArmsUtils.dip2px(mContext, 28f))
                nineGrid.setGap(ArmsUtils.dip2px(mContext, 7f))
                nineGrid.setImagesData(item.smallUrls)
                // The listener is replaced on each bind, so it always refers to the item currently
                // bound to this row.
                nineGrid.setMyOnClickListener(object : NineGridlayout.OnClickListener {
                    override fun onClick(position: Int) {
                        // The tapped index is written onto the item itself, and the whole item is
                        // posted so subscribers can read both.
                        item.position = position
                        EventBus.getDefault().post(item)
                    }
                })
            } else helper.setGone(R.id.studio_dynamic_pic_recycler, false)
            // Both views that the video branch toggles are hidden for image posts.
            helper.setGone(2131297009, false)
            helper.setGone(2131297011, false)
        } else {
            // landscape videos use the first player, portrait ones the second
            helper.setGone(R.id.studio_dynamic_pic_recycler, false)
            // Equal height and width count as the first case, the same as wider-than-tall videos.
            helper.setGone(2131297009, item.videoHeight <= item.videoWidth)
            helper.setGone(2131297011, item.videoHeight > item.videoWidth)
            // The same comparison as above picks which player is configured, so the set-up player
            // is always the shown one.
            val jzvd = helper.getView<MyScropJzvdStd>(if (item.videoHeight <= item.videoWidth) 2131297008 else 2131297010)
            // The player receives the URL that the proxy returns for videoUrl, not videoUrl
            // directly, and uses JZMediaExo as its engine.
            jzvd.setUp(ProxyCache.getInstance().proxy.getProxyUrl(item.videoUrl), "", 0, JZMediaExo::class.java)
            // The snapshot is centre-cropped into the chosen player's thumbnail view.
            GlideArms.with(mContext).load(item.videoSnapshot).centerCrop().into(jzvd.thumbImageView)
        }
        // The product card needs both a non-empty pId and a non-empty pName; if either is missing,
        // it is hidden.
        if (item.pId.isNullOrEmpty() || item.pName.isNullOrEmpty()) helper.setGone(R.id.studio_dynamic_product_layout, false)
        else {
            helper.setGone(R.id.studio_dynamic_product_layout, true).setText(R.id.studio_dynamic_product_name, item.pName)
            GlideArms.with(mContext).load(item.pCoverPic).placeholder(R.mipmap.ic_default_avatar).error(R.mipmap.ic_default_avatar).into(helper.getView<View>(R.id.studio_dynamic_product_avatar) as ImageView)
        }
        // Delete is shown only when a cached user exists and its id equals the post's userId.
        helper.setGone(R.id.studio_dynamic_delete, userInfo != null && userInfo!!.id == item.userId)
        // Clicks on these four views are delivered to the adapter's item-child click listener,
        // which the owner sets.
        helper.addOnClickListener(R.id.studio_dynamic_reply_layout, R.id.studio_dynamic_praise_layout, R.id.studio_dynamic_product_layout, R.id.studio_dynamic_delete)
    }

}
