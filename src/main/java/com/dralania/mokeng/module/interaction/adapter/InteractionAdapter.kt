/*
 * Binds feed entries in a RecyclerView with two layouts: each entry's item type picks either a
 * full linear card or a compact staggered tile, both filled from the same InteractionInfo. A
 * linear card whose type is 4 becomes an embedded web page. Any other linear card shows its
 * header, counters, medals, pictures or video, a vote, linked products and inline hot comments,
 * and registers child-click ids for the host to handle. Votes and comment praises call
 * TopicService through the lazily obtained repository manager and write the result back into the
 * bound objects, so later rebinds show it. Picture taps post the item or reply, with the tapped
 * position set, on the default EventBus.
 */
package com.dralania.mokeng.module.interaction.adapter

import android.text.Html
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.jzvd.JZDataSource
import cn.jzvd.JzvdStd

import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.DataHelper
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.api.service.TopicService
import com.dralania.mokeng.app.data.entity.InteractionInfo
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.userLink
import com.dralania.mokeng.app.data.entity.newversion.Vote
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.frame
import com.dralania.mokeng.app.getCount
import com.dralania.mokeng.app.utils.InteractionUtils
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.TimeUtils
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.app.video.JZMediaExo
import com.dralania.mokeng.app.video.JzvdMoc
import com.dralania.mokeng.app.video.ProxyCache
import com.dralania.mokeng.widget.NineGridlayout
import com.dralania.mokeng.widget.NineGridlayout1

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

import org.simple.eventbus.EventBus

open class InteractionAdapter(data: List<InteractionInfo>) : BaseMultiItemQuickAdapter<InteractionInfo, BaseViewHolder>(data) {

    /**
     * Resolved on first use from mContext, which the adapter has by the time rows are bound; it
     * routes request errors for the vote and praise subscribers.
     */
    private val errorHandler: RxErrorHandler by lazy { ArmsUtils.obtainAppComponentFromContext(mContext).rxErrorHandler() }
    /**
     * Supplies the Retrofit TopicService used by the vote and hot-comment praise requests; like
     * the error handler, it is created only once per adapter.
     */
    private val repositoryManager: IRepositoryManager by lazy { ArmsUtils.obtainAppComponentFromContext(mContext).repositoryManager() }
    /**
     * Read on every linear bind to show or hide the share button area, so changing it needs a
     * rebind before existing rows reflect it.
     */
    var showShareBtn = true

    companion object {
        /**
         * Item type values passed to addItemType in init; an entry whose type matches neither gets
         * no layout registered here and is not filled by convert.
         */
        const val TYPE_LINEAR = 1
        const val TYPE_STAGGER = 2
    }

    init {
        addItemType(TYPE_LINEAR, R.layout.interaction_layout3)
        addItemType(TYPE_STAGGER, R.layout.interaction_item1)
    }

    /**
     * Dispatches on the holder's view type, which the base multi-item adapter derived from the
     * entry, so each layout only ever meets its own update method.
     */
    override fun convert(helper: BaseViewHolder, item: InteractionInfo) {
        when (helper.itemViewType) {
            TYPE_LINEAR -> updateLinear(helper, item)
            TYPE_STAGGER -> updateStagger(helper, item)
        }
    }

    /**
     * Tile width for the staggered layout: half the screen minus 19dp, e.g. a 1080px screen at
     * density 3 gives 540 - 57 = 483px; computed once, on first use.
     */
    private val mPhotoWidth by lazy { ArmsUtils.getScreenWidth(mContext) / 2 - 19.dp2px() }

    private fun updateLinear(helper: BaseViewHolder, item: InteractionInfo) {
        // Type 4 entries are shown as a web page, hiding the normal card. In this library
        // setGone's boolean means visible, so false hides and true shows.
        if (item.type == 4) {
            helper.setGone(R.id.interaction_normal_layout, false)
                    .setGone(R.id.interaction_web_layout, true)
            helper.getView<BridgeWebView>(R.id.interaction_web_view).apply {
                layoutParams = layoutParams.apply {
                    // Keeps the cover's aspect ratio at a 339 base width, e.g. a 600x800 cover
                    // gives 800*339/600 = 452 before dp conversion; a zero coverWidth falls back
                    // to 339 to avoid dividing by zero.
                    height = if (item.coverWidth != 0) ((item.coverHeight * 339).toFloat() / item.coverWidth).dp2px() else 339.dp2px()
                }
                settings.javaScriptEnabled = true
                settings.domStorageEnabled = true
                settings.setMediaPlaybackRequiresUserGesture(true)
                settings.allowFileAccess = true
                settings.setSupportZoom(true)
                settings.textZoom = 100
                settings.javaScriptCanOpenWindowsAutomatically = true
                settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
                settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                webViewClient = object : WebViewClient() {
                    // Returning true for every URL keeps the embedded view on its first page; only
                    // taps on plain links are forwarded to the app's web page route, any other
                    // navigation is dropped.
                    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                        val hitTestResult: WebView.HitTestResult = view.hitTestResult
                        if (hitTestResult.type == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                            ARouter.getInstance().build("/PAGE/base/web").withString("KEY_URL", url).navigation()
                        }
                        return true
                    }
                }
            }.loadUrl(item.linkUrl!!)
            return
        }
        // A recycled holder may still show the web layout from a type 4 entry, so both containers
        // are set explicitly on every bind.
        helper.setGone(R.id.interaction_normal_layout, true)
                .setGone(R.id.interaction_web_layout, false)
        helper.getView<ImageView>(R.id.interaction_vip).frame(helper.getView(R.id.interaction_avatar))
        // LinkMovementMethod makes the clickable spans in the content text respond to taps, and
        // the transparent highlight colour stops the tapped link from being tinted.
        helper.getView<TextView>(R.id.interaction_item_content).movementMethod = LinkMovementMethod.getInstance()
        helper.getView<TextView>(R.id.interaction_item_content).highlightColor = 0x00000000
        // Articles (type 1) show their title as the content line and hide the separate title view;
        // other types build content from the text, topic id and topic list and show the title only
        // when it is not empty.
        helper.setText(R.id.interaction_item_user_name, item.userName)
                .setText(R.id.interaction_item_date, TimeUtils.format(item.createTimeStamp))
                .setText(R.id.interaction_item_content, if (item.type == 1) item.title else InteractionUtils.content(item.content
                        ?: "", item.topicId, item.topicList))
                .setText(R.id.interaction_item_title, item.title ?: "")
                .setGone(R.id.interaction_item_title, item.type != 1 && !TextUtils.isEmpty(item.title))
                .setGone(R.id.interaction_item_circle, !item.collectId.isNullOrEmpty() && !item.collectName.isNullOrEmpty())
                .setText(R.id.interaction_item_circle, item.collectName)
                .setVisible(R.id.interaction_item_reply, item.commentNum > 0)
                .setText(R.id.interaction_item_reply, getCount(item.commentNum))
                .setVisible(R.id.interaction_item_praise, item.praiseNum > 0)
                .setText(R.id.interaction_item_praise, getCount(item.praiseNum))
                .setVisible(R.id.interaction_item_share, item.shareNum > 0)
                .setText(R.id.interaction_item_share, getCount(item.shareNum))
                .setGone(R.id.interaction_item_share_layout, showShareBtn)
                .setGone(R.id.interaction_item_avatar_identity, item.userRole != 0)
                .setText(R.id.interaction_admin_text, item.roleName)
                .setGone(R.id.interaction_admin_text, item.admin != 0)
                .setGone(R.id.interaction_article, item.type == 1)
                .setText(R.id.interaction_article, item.typeName)
                .setBackgroundRes(R.id.interaction_admin_text, if (item.admin == 2) R.drawable.shape_c_4f4fec_2 else R.drawable.shape_c_1bc088_2)
        GlideArms.with(mContext).load(item.avatarFrame).into(helper.getView(R.id.interaction_vip))

        //勋章
        helper.getView<LinearLayout>(R.id.interaction_medal_layout).also {
            // Recycled holders keep the medal views from their previous entry, so the row is
            // cleared before adding one 20dp icon per URL.
            it.removeAllViews()
            item.medalUrls?.also { medalUrls ->
                if (medalUrls.isNotEmpty()) {
                    medalUrls.forEach { url ->
                        val imageView = ImageView(mContext)
                        imageView.layoutParams = LinearLayout.LayoutParams(20.dp2px(), 20.dp2px()).also {
                            it.setMargins(0, 0, 10, 0)
                        }
                        GlideArms.with(mContext).load(url).centerCrop().into(imageView)
                        it.addView(imageView)
                    }
                }
            }
        }
        // Identity badge picks the studio icon for role 2 and the agent icon for any other
        // non-zero role; role 0 leaves the badge hidden.
        if (item.userRole != 0) GlideArms.with(mContext).load(if (item.userRole == 2) R.mipmap.ic_studio else R.mipmap.ic_agent).into(helper.getView(R.id.interaction_item_avatar_identity))
        GlideArms.with(mContext)
                .load(item.userAvatar)
                .placeholder(R.mipmap.ic_default_avatar)
                .error(R.mipmap.ic_default_avatar)
                .apply(RequestOptions()
                        .centerCrop()
                        .override(33.dp2px())
                        .transform(CenterCrop(), RoundedCorners(4.dp2px())))
                .into(helper.getView(R.id.interaction_avatar))
        // A pending animation plays once from the start and the flag is cleared, so later rebinds
        // show the static state; progress 1 is the praised frame and 0 the unpraised one.
        helper.getView<LottieAnimationView>(R.id.reply_detail_item_praise_animation_view).also { animationView ->
            if (item.isPlayAnimation) {
                animationView.progress = 0.0f
                animationView.post {
                    animationView.playAnimation()
                }
                item.isPlayAnimation = false
            } else {
                animationView.progress = item.isPraise.toFloat()
            }
        }

//========================================多图和单图=================================================
        helper.setGone(R.id.interaction_pic_recycler, false)
        // Both media views are hidden first so that only the one matching this entry becomes
        // visible on a recycled holder.
        helper.setGone(R.id.interaction_jzvd, false)
        if (item.videoUrl.isNullOrEmpty()) {
            // With exactly one small image the full-size list is used instead, giving the single
            // picture better quality; a null small list leaves the grid hidden.
            val list = item.smallUrls?.let { if (it.size == 1) item.picUrls else it }
            if (!list.isNullOrEmpty()) {
                helper.setGone(R.id.interaction_pic_recycler, true)
                helper.getView<NineGridlayout1>(R.id.interaction_pic_recycler).apply {
                    setGap(4.dp2px())
                    setImagesData(list, NineGridlayout1.ImageSize(item.coverWidth, item.coverHeight))
                    setMyOnClickListener(object : NineGridlayout1.OnClickListener {
                        override fun onClick(position: Int) {
                            // The tapped index is stored on the entry itself before posting it, so
                            // the subscriber receives the whole entry plus which picture was
                            // chosen.
                            item.position = position
                            EventBus.getDefault().post(item)
                        }
                    })
                }
            }
        } else {
            helper.setGone(R.id.interaction_jzvd, true)
            val jzvdStd: JzvdStd = helper.getView(R.id.interaction_jzvd)
            // Landscape or square videos fill the width at 200dp tall; portrait videos get a 230dp
            // by 300dp box.
            jzvdStd.layoutParams = LinearLayout.LayoutParams(
                    if (item.videoHeight <= item.videoWidth) ViewGroup.LayoutParams.MATCH_PARENT else 230.dp2px(),
                    (if (item.videoHeight <= item.videoWidth) 200 else 300).dp2px()
            )
            // Playback goes through the proxy cache URL with the Exo media engine, so the player
            // reads from the local proxy rather than the original address.
            jzvdStd.setUp(JZDataSource(ProxyCache.getInstance().proxy.getProxyUrl(item.videoUrl)), 0, JZMediaExo::class.java)
            GlideArms.with(mContext).load(item.videoSnapshot)
                    .centerCrop()
                    .into(jzvdStd.posterImageView)
        }
//================================vote==================================
        if (item.vote == null) {
            helper.setGone(R.id.interaction_vote, false)
        } else {
            helper.setGone(R.id.interaction_vote, true)
            item.vote?.also { vote ->
                helper.setText(R.id.interaction_vote_name, vote.name)
                // A new option adapter is bound to the recycler on each bind, replacing whichever
                // one the recycled view held.
                val adapter = InteractionVoteAdapter(vote.optionList)
                helper.getView<RecyclerView>(R.id.interaction_vote_recycler).also { recyclerView ->
                    recyclerView.layoutManager = LinearLayoutManager(mContext)
                }.also { adapter.bindToRecyclerView(it) }
                // Taps only send a vote while the user has not voted (isVote == 0); afterwards
                // clicks on options do nothing.
                adapter.setOnItemClickListener { _, _, position ->
                    if (vote.isVote == 0) {
                        repositoryManager
                                .obtainRetrofitService(TopicService::class.java)
                                .vote(vote.id, vote.optionList[position].id)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .map { it.result as Vote }
                                .subscribe(object : ErrorHandleSubscriber<Vote>(errorHandler) {
                                    // The returned vote replaces the entry's vote, with every
                                    // option marked chosen and given the total, so the rebind
                                    // after notifyDataSetChanged shows results instead of choices.
                                    override fun onNext(vote: Vote) {
                                        vote.optionList.forEach {
                                            it.isChose = true
                                            it.totalVoteNum = vote.totalVoteNum
                                        }
                                        item.vote = vote
                                        notifyDataSetChanged()
                                    }
                                })
                    }
                }
            }
        }
//================================product==================================
        if (item.relationObjList.isNullOrEmpty()) {
            helper.setGone(R.id.interaction_product, false)
        } else {
            helper.setGone(R.id.interaction_product, true)
            item.relationObjList?.also { relationObjList ->
                val adapter = InteractionProductAdapter(relationObjList)
                helper.getView<RecyclerView>(R.id.interaction_product).also { recyclerView ->
                    recyclerView.layoutManager = LinearLayoutManager(mContext)
                }.also { adapter.bindToRecyclerView(it) }
                // Product type 0 opens the product page with type 12 and this entry's id; type 1
                // goes through PageUtils; type 2 opens its link only when stored user info exists,
                // otherwise it starts login; other types ignore the tap.
                adapter.setOnItemClickListener { adapter, _, position ->
                    val product = adapter.getItem(position) as InteractionInfo.InteractionProduct
                    when (product.type) {
                        0 -> {
                            ARouter.getInstance()
                                    .build("/PAGE/prssoduct")
                                    .withString("KEY_ID", product.id)
                                    .withInt("KEY_TYPE", 12)
                                    .withString("KEY_OTHER", item.id)
                                    .navigation()
                        }
                        1 -> {
                            PageUtils.jumpTransAndSpot(mContext, product.id)
                        }
                        2 -> {
                            val userInfo = DataHelper.getDeviceData<UserInfo>(mContext, "SP_UserInfo")
                            if (userInfo != null) ARouter.getInstance().build("/PAGE/base/web").withString("KEY_URL", mContext.userLink(product.link, userInfo)).navigation()
                            else LoginNavigationCallbackImpl.login()
                        }
                        else -> {
                        }
                    }
                }
            }
        }
//评论推荐
        if (!item.hotCommend.isNullOrEmpty()) {
            helper.setGone(R.id.interaction_item_reply_recycler, true)
            val hotCommendLayout = helper.getView<LinearLayout>(R.id.interaction_item_reply_recycler)
            // Hot comments are inflated fresh on each bind, so the container is emptied first to
            // avoid stacking views from an earlier entry.
            hotCommendLayout.removeAllViews()
            item.hotCommend!!.forEach { reply ->
                val view = ArmsUtils.inflate(mContext, R.layout.interaction_item_hot_commend)
                val content = view.findViewById<TextView>(R.id.interaction_hot_commend_item_text)
                val praiseCount: TextView = view.findViewById(R.id.interaction_hot_commend_item_praise_count)

                // The reply's user name is prefixed in bold and the content itself is parsed as
                // HTML, so markup inside it is rendered rather than shown.
                content.text = Html.fromHtml("<b><font color=\"#333333\">${reply.userName}：</font></b>${reply.content}")
                // A zero praise count shows empty text instead of 0; grey marks not praised and
                // black marks praised.
                praiseCount.text = if (reply.praiseNum == 0) "" else getCount(reply.praiseNum)
                praiseCount.setTextColor(if (reply.isPraise == 0) mContext.resources.getColor(R.color.custom_gray_light) else mContext.resources.getColor(R.color.custom_black))
                val praiseAnimationView: LottieAnimationView = view.findViewById(R.id.interaction_hot_commend_item_praise_animation_view)
                praiseAnimationView.progress = reply.isPraise.toFloat()
                view.findViewById<View>(R.id.interaction_hot_commend_item_praise_layout).setOnClickListener {
                    // The request carries type 0 and adds targetId only when the reply id is
                    // non-null and non-blank.
                    val map = HashMap<String, Any>().apply {
                        reply.id?.also {
                            if (!it.isBlank()) this["targetId"] = it
                        }
                        this["type"] = 0
                    }
                    repositoryManager
                            .obtainRetrofitService(TopicService::class.java)
                            .dynamicPraise(map)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .map { true }
                            .subscribe(object : ErrorHandleSubscriber<Boolean>(errorHandler) {
                                // The server reply is not inspected; any success toggles the local
                                // state. Praising adds one and queues the animation, unpraising
                                // subtracts one but never below zero, e.g. 3 praised becomes 2
                                // unpraised.
                                override fun onNext(aBoolean: Boolean) {
                                    if (reply.isPraise == 0) {
                                        reply.isPlayAnimation = true
                                        reply.praiseNum = reply.praiseNum + 1
                                    } else if (reply.praiseNum != 0) {
                                        reply.praiseNum = reply.praiseNum - 1
                                    }
                                    // Flipping isPraise after the count update keeps the branch
                                    // above keyed to the state before the tap.
                                    reply.isPraise = if (reply.isPraise == 0) 1 else 0
                                    praiseCount.text = if (reply.praiseNum == 0) "" else getCount(reply.praiseNum)
                                    praiseCount.setTextColor(if (reply.isPraise == 0) mContext.resources.getColor(R.color.custom_gray_light) else mContext.resources.getColor(R.color.custom_black))
                                    if (reply.isPlayAnimation) {
                                        praiseAnimationView.progress = 0.0f
                                        praiseAnimationView.post {
                                            praiseAnimationView.playAnimation()
                                        }
                                        reply.isPlayAnimation = false
                                    } else {
                                        praiseAnimationView.progress = reply.isPraise.toFloat()
                                    }
                                }
                            })
                }
                // Inflated without a parent, so the row gets explicit full-width, wrap-height
                // parameters before being added to the vertical container.
                view.layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
                val ninePictureGrid = view.findViewById<NineGridlayout>(R.id.reply_detail_item_pic_recycler)
                val videoView = view.findViewById<View>(R.id.reply_detail_item_video)
                ninePictureGrid.visibility = View.GONE
                videoView.visibility = View.GONE
                // A reply shows either a picture grid 250dp wide or a video thumbnail; both start
                // hidden so a reused view never keeps the other's media.
                if (reply.videoUrl.isNullOrEmpty()) {
                    reply.smallUrls.also {
                        if (!it.isNullOrEmpty()) {
                            ninePictureGrid.visibility = View.VISIBLE
                            ninePictureGrid.setTotalWidth(250.dp2px())
                            ninePictureGrid.setGap(4.dp2px())
                            ninePictureGrid.setImagesData(it)
                            ninePictureGrid.setMyOnClickListener(object : NineGridlayout.OnClickListener {
                                override fun onClick(position: Int) {
                                    // As with the main grid, the tapped index is written onto the
                                    // reply before the reply is posted on the EventBus.
                                    reply.position = position
                                    EventBus.getDefault().post(reply)
                                }
                            })
                        }
                    }
                } else {
                    videoView.visibility = View.VISIBLE
                    GlideArms.with(mContext)
                            .load(reply.videoSnapshot)
                            .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(8.dp2px())))
                            .into(view.findViewById(R.id.reply_detail_item_video_pic))
                    // The video thumbnail does not play inline; a tap opens the full-screen player
                    // on the proxied URL.
                    videoView.setOnClickListener {
                        JzvdMoc.startFullscreenDirectly(
                                mContext,
                                JZDataSource(ProxyCache.getInstance().proxy.getProxyUrl(reply.videoUrl)))
                    }
                }
                hotCommendLayout.addView(view)
            }
        } else {
            helper.setGone(R.id.interaction_item_reply_recycler, false)
        }
        // These ids are routed to the adapter's child-click listener, so the host screen decides
        // what avatar, content, counters, tool and circle taps do.
        helper.addOnClickListener(R.id.interaction_avatar, R.id.interaction_item_user_name, R.id.interaction_item_content,
                R.id.interaction_item_reply_recycler, R.id.interaction_item_praise_layout, R.id.interaction_item_share_layout, R.id.interaction_tool, R.id.interaction_item_circle)
    }
//============================================stagger===========================================

    private fun updateStagger(helper: BaseViewHolder, item: InteractionInfo) {
        // The tile's user name is parsed as HTML, and the count line appends the praise label to
        // the formatted number.
        helper.setText(R.id.interaction_item_user_name, Html.fromHtml(item.userName ?: ""))
                .setText(R.id.interaction_item_count, getCount(item.praiseNum) + mContext.getString(R.string.praise))
                .setImageResource(R.id.interaction_item_image_type, if (item.videoUrl.isNullOrEmpty()) R.mipmap.discover_ic_more_image else R.mipmap.discover_ic_video)
                .setGone(R.id.interaction_item_image_type, if (item.videoUrl.isNullOrEmpty()) (item.smallUrls?.size ?: 0) > 1 else true)
                .setGone(R.id.interaction_article_type, item.type == 1)
                .setText(R.id.interaction_article_type, item.typeName)
                .setText(R.id.interaction_item_name, if (item.type == 1) item.title else InteractionUtils.content(item.content
                        ?: "", item.topicId, item.topicList, false))
                .setGone(R.id.interaction_item_avatar, true)
        GlideArms.with(mContext)
                .load(item.userAvatar)
                .apply(RequestOptions()
                        .override(28.dp2px())
                        .transform(CenterCrop(), RoundedCorners(4.dp2px())))
                .into(helper.getView(R.id.interaction_item_user_avatar))
        if (item.videoUrl.isNullOrEmpty()) {
            // Scales the cover to the tile width keeping its ratio, capped at 220dp: e.g. width
            // 483px with an 800x1200 cover gives 483*1200/800 = 724, capped to 660 at density 3.
            // Zero dimensions skip the resize to avoid dividing by zero.
            if (!item.smallUrls.isNullOrEmpty() && item.coverHeight > 0 && item.coverWidth > 0 && mPhotoWidth > 0) {
                val mHeight: Int = mPhotoWidth * item.coverHeight / item.coverWidth
                helper.getView<ImageView>(R.id.interaction_item_avatar).apply {
                    layoutParams = layoutParams.apply {
                        width = mPhotoWidth
                        height = Math.min(mHeight, 220.dp2px())
                    }
                }
            }
            item.smallUrls?.also {
                // Only the first small image is loaded, with a 10% thumbnail shown while the full
                // one arrives; an empty list hides the cover instead.
                if (it.isNotEmpty()) {
                    GlideArms.with(mContext).load(it[0])
                            .placeholder(R.mipmap.img_default)
                            .error(R.mipmap.img_error)
                            .thumbnail(0.1f)
                            .into(helper.getView(R.id.interaction_item_avatar))
                } else {
                    helper.setGone(R.id.interaction_item_avatar, false)
                }
            }
        } else {
            // Videos size the cover from the video's own dimensions, with the same width, ratio
            // and 220dp cap as pictures, and show the snapshot as the cover.
            if (item.videoHeight > 0 && item.videoWidth > 0 && mPhotoWidth > 0) {
                val mHeight: Int = mPhotoWidth * item.videoHeight / item.videoWidth
                helper.getView<ImageView>(R.id.interaction_item_avatar).apply {
                    layoutParams = layoutParams.apply {
                        width = mPhotoWidth
                        height = Math.min(mHeight, 220.dp2px())
                    }
                }
            }
            GlideArms.with(mContext).load(item.videoSnapshot)
                    .placeholder(R.mipmap.img_default)
                    .error(R.mipmap.img_error)
                    .thumbnail(0.1f)
                    .into(helper.getView(R.id.interaction_item_avatar))
        }
    }
}
