/*
 * Binds a vertical feed of short videos, one InteractionInfo per page, to the tiktok_item layout.
 * A full bind through convert sets up a looping player behind a caching proxy URL. It also fills
 * the title, the collapsible content with links, the author, the counters and a horizontal strip
 * of related products whose taps route by product type. A bind that carries payloads skips all of
 * this and only refreshes the like animation. The isPlayAnimation flag on an item is shared by
 * both bind paths and is cleared once the animation has been started, so it plays a single time.
 */
package com.dralania.mokeng.module.tiktok

import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.jzvd.JZDataSource
import cn.jzvd.Jzvd

import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.utils.DataHelper
import com.dralania.mokeng.R
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.data.entity.InteractionInfo
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.userLink
import com.dralania.mokeng.app.utils.AdjustableTextView
import com.dralania.mokeng.app.utils.InteractionUtils
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.decoration.HorizontalSpacingItemDecoration
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.app.video.JZMediaExo
import com.dralania.mokeng.app.video.ProxyCache

/**
 * @Description: ⽤户作品
 */
class TikTokRecyclerViewAdapter(data: List<InteractionInfo>) : BaseQuickAdapter<InteractionInfo, BaseViewHolder>(R.layout.tiktok_item, data) {

    /**
     * With payloads, only the like animation is updated, so the video player keeps playing instead
     * of being set up again. An empty payload list means a full bind through super, which ends in
     * convert.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: List<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }

        // The adapter position includes header views, so headerLayoutCount is subtracted to reach
        // the data index. With one header, position 3 reads item 2.
        var data = getItem(position - headerLayoutCount)
        if (data != null) {
            var lottieAnimationView = holder.getView<LottieAnimationView>(R.id.interaction_tiktok_item_like_anim)
            // Progress follows isPraise converted to a float: 1 shows the animation's last frame
            // and 0 its first.
            lottieAnimationView.setProgress(data.isPraise.toFloat())
            // The flag is cleared after starting the animation, so a later rebind of the same item
            // shows the static frame instead of replaying it.
            if (data.isPlayAnimation) {
                lottieAnimationView.setProgress(0f)
                // Playback is posted to the view's queue so it starts after the progress reset has
                // been applied.
                lottieAnimationView.post {
                    lottieAnimationView.playAnimation()
                }
                data.isPlayAnimation = false
            } else {
                lottieAnimationView.setProgress(data.isPraise.toFloat())
            }
        } else {
            // If no item exists at the adjusted index, a full bind is done instead.
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun convert(helper: BaseViewHolder, item: InteractionInfo) {
        var jzvdStdTikTok = helper.getView<JzvdStdTikTok>(R.id.interaction_tiktok_item_videoplayer)

        // The player is given the proxy's URL for the video, not the raw videoUrl, so playback
        // goes through ProxyCache.
        var url = ProxyCache.getInstance().getProxy().getProxyUrl(item.videoUrl)
        // The player is set up again only when it has no source or its source lacks this URL.
        // Rebinding the same item therefore does not restart playback.
        if (jzvdStdTikTok.jzDataSource == null || !jzvdStdTikTok!!.jzDataSource.containsTheUrl(url)) {
            var jzDataSource = JZDataSource(url, item.content)
            jzDataSource.looping = true
            jzvdStdTikTok!!.setUp(jzDataSource,
                    Jzvd.SCREEN_NORMAL, JZMediaExo::class.java)
        }
        Glide.with(mContext).load(item.videoSnapshot).into(jzvdStdTikTok.posterImageView)

        // BaseViewHolder.setGone shows the view when the flag is true and hides it otherwise, so
        // the title appears only when it is non-empty.
        helper.setGone(R.id.interaction_tiktok_item_title, !item.title.isNullOrEmpty()).setText(R.id.interaction_tiktok_item_title, item.title
                ?: "")
        var tvContent = helper.getView<TextView>(R.id.interaction_tiktok_item_content)
        // LinkMovementMethod lets the clickable spans built by InteractionUtils.content respond to
        // taps, and the transparent highlight removes the tint drawn on a tapped link.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance())
        tvContent.setHighlightColor(Color.TRANSPARENT)
        tvContent.text = InteractionUtils.content(item.content ?: "", item.topicId, item.topicList, ignoreHtml = true)
        //设置展开收起
        AdjustableTextView(tvContent, 3).hiddenText()
        helper.setText(R.id.interaction_tiktok_item_name, item.userName)
        GlideArms.with(mContext)
                .load(item.userAvatar)
                .placeholder(R.mipmap.ic_default_avatar)
                .error(R.mipmap.ic_default_avatar)
                .apply(RequestOptions()
                        .transform(CenterCrop(), RoundedCorners(dp2px(4))))
                .into(helper.getView<ImageView>(R.id.interaction_tiktok_item_avatar))
        var recyclerView = helper.getView<RecyclerView>(R.id.interaction_tiktok_item_product_recycler)
        // The product strip is shown only when relationObjList has at least one entry, and it is
        // hidden when the list is null or empty.
        if (item.relationObjList != null && item.relationObjList!!.size > 0) {
            recyclerView.visibility = View.VISIBLE
            recyclerView.layoutManager = LinearLayoutManager(
                    mContext, RecyclerView.HORIZONTAL, false)
            // Recycled views keep their decorations, so spacing is added only once instead of once
            // per bind.
            if (recyclerView.itemDecorationCount == 0) {
                recyclerView.addItemDecoration(HorizontalSpacingItemDecoration(dp2px(16), true))
            }
            // A new product adapter is created and bound on every bind, replacing the one left by
            // the view's previous item.
            var titTokProductAdapter = TitTokProductAdapter(item.relationObjList!!)
            titTokProductAdapter.bindToRecyclerView(recyclerView)
            titTokProductAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                if (adapter.getItem(position) != null
                        && adapter.getItem(position) is InteractionInfo.InteractionProduct) {
                    val bean = adapter.getItem(position) as InteractionInfo.InteractionProduct
                    // Products of type 0, 1 and 2 each open a different destination, and any other
                    // type does nothing.
                    when (bean.type) {
                        0 -> {
                            //机详
                            ARouter.getInstance().build("/PAGE/prssoduct")
                                    .withString("KEY_ID", bean.id)
                                    .withInt("KEY_TYPE", 12)
                                    .withString("KEY_OTHER", item.id)
                                    .navigation()
                        }
                        1 -> {
                            PageUtils.jumpTransAndSpot(view.context, bean.id)
                        }
                        2 -> {
                            // A type 2 link needs the saved user. Without one, the login flow
                            // starts and no page opens.
                            var userInfo = DataHelper.getDeviceData(view.context, "SP_UserInfo") as UserInfo?
                            if (userInfo == null) {
                                LoginNavigationCallbackImpl.login()
                                return@OnItemClickListener
                            }
                            ARouter.getInstance().build("/PAGE/base/web")
                                    .withString("KEY_URL", view.context.userLink(bean.link, userInfo))
                                    .navigation()
                        }
                    }
                }
            }
        } else {
            recyclerView.visibility = View.GONE
        }

        // The follow button shows only while isFollow is 0. A count of 0 shows the label string
        // instead of the number.
        helper.setGone(R.id.interaction_tiktok_item_focus, item.isFollow == 0)
                .setText(R.id.interaction_tiktok_item_like, if (item.praiseNum == 0) mContext.getString(R.string.praise) else item.praiseNum.toString())
                .setText(R.id.interaction_tiktok_item_comment, if (item.commentNum == 0) mContext.getString(R.string.comment) else item.commentNum.toString())
                .setText(R.id.interaction_tiktok_item_share, if (item.shareNum == 0) mContext.getString(R.string.share) else item.shareNum.toString())

        var lottieAnimationView = helper.getView<LottieAnimationView>(R.id.interaction_tiktok_item_like_anim)
        lottieAnimationView.setProgress(item.isPraise.toFloat())
        if (item.isPlayAnimation) {
            lottieAnimationView.setProgress(0f)
            lottieAnimationView.post {
                lottieAnimationView.playAnimation()
            }
            item.isPlayAnimation = false
        } else {
            lottieAnimationView.setProgress(item.isPraise.toFloat())
        }

        // Taps on these child views are reported to the adapter's item-child click listener
        // instead of being handled here.
        helper.addOnClickListener(R.id.interaction_tiktok_item_avatar, R.id.interaction_tiktok_item_focus, R.id.interaction_tiktok_item_like_layout, R.id.interaction_tiktok_item_comment, R.id.interaction_tiktok_item_share)
    }

}
