/*
 * Binds a mixed feed of NewsInfo rows into a RecyclerView, choosing the layout and the binding
 * path by each item's type number. Types 0, 1 and 2 share one post layout: convert first calls
 * updateUI for the shared publisher, media, counter and like-animation binding, then adjusts tags,
 * price and time views for that type. Type 3 drives an activity card with two auto-scrolling
 * barrage rows whose like buttons call the praise API. Type 4 loads a page in an embedded web
 * view, and type 5 nests a list of boxes. Every bound row also gets a touch listener that shrinks
 * it on press and restores it on release or cancel.
 */
package com.dralania.mokeng.module.news.adapter

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.view.MotionEvent
import android.view.View
import android.view.animation.AnimationUtils
import android.webkit.WebSettings
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Priority
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.DataHelper
import com.dralania.mokeng.R
import com.dralania.mokeng.app.WeiXinHelper
import com.dralania.mokeng.app.data.api.service.TopicService
import com.dralania.mokeng.app.data.entity.CommonResponse
import com.dralania.mokeng.app.data.entity.NewsInfo
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.data.entity.newversion.InviteLuckBarrage
import com.dralania.mokeng.app.data.entity.newversion.InviteLuckData
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.removeZero
import com.dralania.mokeng.app.utils.BannerMedia
import com.dralania.mokeng.app.utils.CustomBannerMultiAdapter
import com.dralania.mokeng.app.utils.TimeUtils
import com.dralania.mokeng.app.utils.commentAdapter.AdapterDataFactory
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.widget.ActivityLayout
import com.dralania.mokeng.widget.MarqueeRecyclerView
import com.dralania.mokeng.widget.TagTextView3
import com.youth.banner.Banner
import com.youth.banner.indicator.RectangleIndicator
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.listener.OnPageChangeListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

/**
 * Multi-type adapter over a caller-supplied mutable list; the row layout is looked up from each
 * NewsInfo's item type through the table registered in init.
 */
class MallNewsAdapter1(data: MutableList<NewsInfo>) : BaseMultiItemQuickAdapter<NewsInfo,
        BaseViewHolder>(data) {

    /**
     * Shared error handler passed to every praise subscription, so a failed call is reported
     * through it and the barrage item is left unchanged. It is lazy, so the app component is
     * looked up from mContext on first use rather than at construction.
     */
    private val errorHandler by lazy {
        ArmsUtils.obtainAppComponentFromContext(mContext).rxErrorHandler()
    }
    /**
     * Supplies the TopicService used for praise calls; it is also resolved lazily from mContext.
     */
    private val repositoryManager by lazy {
        ArmsUtils.obtainAppComponentFromContext(mContext).repositoryManager()
    }
    /**
     * Screen width minus 36 dp, computed once on first read; updateUI computes the same width
     * inline for the banner height.
     */
    private val mPhotoWidth by lazy {
        ArmsUtils.getScreenWidth(mContext) - dp2px(36)
    }

    /**
     * Types 0, 1 and 2 reuse one layout, so every view id that updateUI touches must exist in it.
     * Types 3, 4 and 5 each have their own layout.
     */
    init {
        addItemType(0, R.layout.mall_news_item_dynamic1)
        addItemType(1, R.layout.mall_news_item_dynamic1)
        addItemType(2, R.layout.mall_news_item_dynamic1)
        addItemType(3, R.layout.mall_news_item_free)
        addItemType(4, R.layout.mall_news_item_web)
        addItemType(5, R.layout.mall_news_item_periphery)
    }

    /**
     * Runs on every bind, including rebinds of recycled holders, so each branch sets every view
     * state it depends on instead of relying on defaults.
     */
    override fun convert(helper: BaseViewHolder, item: NewsInfo) {
        item.let { newsInfo ->
            helper.let { baseViewHolder ->
                when (baseViewHolder.itemViewType) {
                    // Type 2 is the shared post binding plus a single tag built from typeName.
                    // updateUI runs first because it also writes plain content into the same view,
                    // which setContentAndTag then replaces.
                    2 -> {
                        updateUI(baseViewHolder, newsInfo)
                        baseViewHolder.getView<TagTextView3>(R.id.mall_news_item_content).let {
                            val title = item.content
                            val list = mutableListOf<AdapterDataFactory.MKLabel>()
                            list.add(
                                AdapterDataFactory.MKLabel.OTHER(
                                    R.drawable.shape_c_000000_2,
                                    item.typeName
                                )
                            )
                            it.setContentAndTag(title, list)
                        }
                        // With this setGone the boolean means visible, so only the publish time
                        // stays shown here, while reserve, price and the minute time are hidden.
                        baseViewHolder.setGone(R.id.mall_news_item_reserve, false)
                            .setGone(R.id.mall_news_item_price, false)
                            .setGone(R.id.mall_news_item_publish_time, true)
                            .setGone(R.id.mall_news_item_time, false)
                    }
                    // Type 0 is a product post whose badges come from the stock state, the sale
                    // state and the membership flag.
                    0 -> {
                        updateUI(baseViewHolder, newsInfo)
                        baseViewHolder.getView<TagTextView3>(R.id.mall_news_item_content).let {
                            // Here the content gets two leading spaces, unlike type 2.
                            val title = "  " + item.content
                            // Badge order is fixed: sold out first, then at most one sale-state
                            // badge, then the black card badge. If none apply, the list is empty
                            // and only the text is shown.
                            val badges = mutableListOf<AdapterDataFactory.MKLabel>()
                            if (item.stockState == 1) {
                                badges.add(
                                    AdapterDataFactory.MKLabel.OTHER(
                                        R.drawable.shape_c_f2f2f2_2,
                                        mContext.getString(R.string.sold_out),
                                        Color.parseColor("#979797")
                                    )
                                )
                            }
                            // Only protoState values 1, 3 and 5 add a badge. Any other value adds
                            // none and also leaves both the reserve view and the price view hidden
                            // below.
                            when (item.protoState) {
                                1 -> {
                                    badges.add(
                                        AdapterDataFactory.MKLabel.OTHER(
                                            R.drawable.shape_c_dd1a1a_2,
                                            mContext.getString(R.string.presell)
                                        )
                                    )
                                }
                                3 -> {
                                    badges.add(
                                        AdapterDataFactory.MKLabel.OTHER(
                                            R.drawable.shape_c_1bc088_2,
                                            mContext.getString(R.string.reserve)
                                        )
                                    )
                                }
                                5 -> {
                                    badges.add(
                                        AdapterDataFactory.MKLabel.OTHER(
                                            R.drawable.shape_c_000000_2,
                                            mContext.getString(R.string.spot_goods)
                                        )
                                    )
                                }
                            }
                            if (item.isSuperVip == 1) {
                                badges.add(
                                    AdapterDataFactory.MKLabel.OTHER(
                                        R.drawable.shape_c_f1cc8a_2,
                                        mContext.getString(R.string.black_card),
                                        Color.parseColor("#000000")
                                    )
                                )
                            }
                            it.setContentAndTag(title, badges)
                        }
                        // Reserve shows only for protoState 3 and price only for 1 or 5, so at
                        // most one of them is visible. Both are registered as child clicks, so
                        // taps reach the adapter's item child click listener with this position.
                        baseViewHolder.setGone(R.id.mall_news_item_reserve, newsInfo.protoState == 3)
                            .setGone(
                                R.id.mall_news_item_price, newsInfo.protoState == 1
                                        || newsInfo.protoState == 5
                            )
                            .setGone(R.id.mall_news_item_publish_time, false)
                            .setGone(R.id.mall_news_item_time, true)
                            .setText(R.id.mall_news_item_time, newsInfo.createTimeMin)
                            .addOnClickListener(
                                R.id.mall_news_item_price,
                                R.id.mall_news_item_reserve
                            )
                        // The price text is rebuilt only when the price view is visible; for other
                        // states the hidden view may keep a recycled row's text.
                        if (newsInfo.protoState == 1 || newsInfo.protoState == 5) {
                            // Joins the price_unit string with the protoPrice value as returned by
                            // removeZero.
                            val price = SpannableString(
                                mContext.getString(R.string.price_unit) + removeZero(
                                    item.protoPrice
                                )
                            )
                            // Shrinks only the first character to 60 percent size. For example, a
                            // one-character unit followed by 12.5 shrinks just the unit.
                            // price_unit must be non-empty, or the span range 0 to 1 falls outside
                            // the text.
                            price.setSpan(
                                RelativeSizeSpan(0.6f),
                                0,
                                1,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            baseViewHolder.setText(
                                R.id.mall_news_item_price,
                                price
                            )
                        }
                    }
                    // Type 4 is an embedded page. Settings, client and URL are applied on every
                    // bind, so rebinding the holder reloads linkUrl.
                    4 -> {
                        baseViewHolder.getView<BridgeWebView>(R.id.mall_news_item_web).let {
                            val params = it.layoutParams
                            // Scales the cover's aspect ratio to a 339 dp width. For example,
                            // coverWidth 600 and coverHeight 300 give 300*339 = 101700, divided as
                            // a float by 600 = 169.5 dp before conversion. A coverWidth of 0 is
                            // guarded and falls back to 339 dp.
                            params.height = if (newsInfo.coverWidth != 0) dp2px((newsInfo.coverHeight * 339).toFloat() / newsInfo.coverWidth)
                            else dp2px(339)
                            // Reassigning layoutParams is what applies the new height; changing
                            // the fetched object alone does not request a layout.
                            it.layoutParams = params
                            val webSetting = it.settings
                            webSetting.javaScriptEnabled = true //是否支持 JavaScript
                            webSetting.domStorageEnabled = true
                            webSetting.mediaPlaybackRequiresUserGesture = true
                            webSetting.allowFileAccess = false
                            webSetting.setSupportZoom(true) //是否支持缩放
                            webSetting.textZoom = 100 //游览器字体相对于应用宿主字体的百分比，默认100
                            webSetting.javaScriptCanOpenWindowsAutomatically = true //支持自动打开窗口, 默认false
                            webSetting.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN //HTML5的布局，默认NORMAL
                            webSetting.mixedContentMode =
                                WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE //https页面可加载http图片等被动内容，不加载http脚本
                            // Setting a WebViewClient keeps link navigation inside this view
                            // instead of handing URLs to another app.
                            it.webViewClient = object : WebViewClient() {}
                            it.loadUrl(newsInfo.linkUrl)
                        }
                    }
                    // Type 5 is a nested box list. A new layout manager and a new
                    // MallPeripheryAdapter are created on every bind, so nothing from a recycled
                    // row's list carries over.
                    5 -> {
                        baseViewHolder.getView<RecyclerView>(R.id.recycler_periphery).let {
                            it.layoutManager = LinearLayoutManager(mContext)
                            MallPeripheryAdapter(newsInfo.protoBoxList).apply {
                                // The click position indexes protoBoxList of the bound item, the
                                // same list given to the nested adapter, so positions line up.
                                setOnItemClickListener { _, _, position ->
                                    ARouter.getInstance().build("/PAGE/prssoduct")
                                        .withString("KEY_ID", item.protoBoxList[position].id)
                                        .navigation()
                                }
                                bindToRecyclerView(it)
                            }
                        }
                    }
                    // Type 3 is the activity card plus two barrage rows.
                    3 -> {
                        baseViewHolder.getView<ActivityLayout>(R.id.lay_activity).let {
                            // The callback receives an action code from ActivityLayout: 0 opens
                            // the rule page through the web route and 1 shares the invite. Other
                            // codes are ignored.
                            it.setData(
                                InviteLuckData(
                                    newsInfo.rule,
                                    newsInfo.mlsNum,
                                    newsInfo.cckDoubleRole,
                                    newsInfo.luckList
                                )
                            ) { type ->
                                when (type) {
                                    0 -> {
                                        ARouter.getInstance().build("/PAGE/base/web")
                                            .withString("KEY_URL", "https://www.app.example/agreement/cckRule.html")
                                            .navigation()
                                    }
                                    1 -> {
                                        // Login is detected only by whether a UserInfo is stored
                                        // under "SP_UserInfo"; with none stored, the login flow
                                        // starts instead of sharing.
                                        val userInfo = DataHelper.getDeviceData<UserInfo>(
                                            mContext,
                                            "SP_UserInfo"
                                        )
                                        // The shared path carries the user's id and invite code,
                                        // with the item's shareText and imgUrl as the card
                                        // content.
                                        if (userInfo == null) LoginNavigationCallbackImpl.login()
                                        else WeiXinHelper.shareToMiniWX(
                                            mContext,
                                            "/pages/details/mocReward/activityFree/index?uid=${userInfo.id}&inCode=${userInfo.inviteCode}",
                                            item.shareText,
                                            "https://www.app.example/skip.html",
                                            item.imgUrl,
                                            "Other"
                                        )
                                    }
                                }
                            }
                        }
                        // First barrage row; auto-run plus start make it scroll on its own.
                        baseViewHolder.getView<MarqueeRecyclerView>(R.id.rl_1).let {
                            it.setAutoRun(true)
                            it.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
                            val barrage1 = ArrayList<InviteLuckBarrage>()
                            // Splits bulletChatList by index: this row takes the odd indices and
                            // rl_2 takes the even ones. With 5 entries, this row gets 1 and 3 and
                            // rl_2 gets 0, 2 and 4. Both lists hold the same objects, so praise
                            // changes below also show in the NewsInfo.
                            newsInfo.bulletChatList.forEachIndexed { index, inviteLuckBarrage ->
                                if (index % 2 != 0){
                                    barrage1.add(inviteLuckBarrage)
                                }
                            }
                            InviteFreeBarrageAdapter1(barrage1).apply {
                                // A child tap on a barrage toggles its like. The adapter argument
                                // is cast so the tapped entry can be read from its data.
                                setOnItemChildClickListener { adapter, _, position ->
                                    adapter as BaseQuickAdapter<*, *>
                                    val barrage = adapter.data[position] as InviteLuckBarrage
                                    // The request body sends the barrage id as targetId, along
                                    // with its type.
                                    val body: MutableMap<String, Any> = HashMap()
                                    body["targetId"] = barrage.id
                                    body["type"] = barrage.type
                                    when {
                                        // With no stored user, login starts. Otherwise the praise
                                        // call runs on the io scheduler and its result is handled
                                        // on the main thread, where the view update must happen.
                                        DataHelper.getDeviceData<UserInfo>(this@MallNewsAdapter1.mContext, "SP_UserInfo") == null -> LoginNavigationCallbackImpl.login()
                                        else -> repositoryManager.obtainRetrofitService(TopicService::class.java)
                                            .dynamicPraise(body)//点赞
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(object : ErrorHandleSubscriber<CommonResponse<Void>>(errorHandler) {
                                                override fun onNext(vote: CommonResponse<Void>) {
                                                    // The response carries no data, so the new state is
                                                    // derived locally. isPraise flips between 1 and 0,
                                                    // and praiseNum moves by one to match: isPraise 0
                                                    // with praiseNum 7 becomes 1 and 8, and a second
                                                    // success gives 0 and 7. Any isPraise other than 1
                                                    // becomes 1.
                                                    barrage.isPraise = if (barrage.isPraise == 1) 0 else 1
                                                    if (barrage.isPraise == 1) barrage.praiseNum++ else barrage.praiseNum--
                                                    adapter.notifyItemChanged(position)
                                                }
                                            })
                                    }
                                }
                                it.adapter = this
                            }
                            it.start()
                        }
                        // Second barrage row, set up like rl_1 but holding the even-index entries
                        // and using InviteFreeBarrageAdapter2.
                        baseViewHolder.getView<MarqueeRecyclerView>(R.id.rl_2).let {
                            it.setAutoRun(true)
                            it.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
                            val barrage2 = ArrayList<InviteLuckBarrage>()
                            newsInfo.bulletChatList.forEachIndexed { index, inviteLuckBarrage ->
                                if (index%2 == 0){
                                    barrage2.add(inviteLuckBarrage)
                                }
                            }
                            InviteFreeBarrageAdapter2(barrage2).apply {
                                setOnItemChildClickListener { adapter, _, position ->
                                    adapter as BaseQuickAdapter<*, *>
                                    val barrage = adapter.data[position] as InviteLuckBarrage
                                    val body: MutableMap<String, Any> = HashMap()
                                    body["targetId"] = barrage.id
                                    body["type"] = barrage.type
                                    when {
                                        DataHelper.getDeviceData<UserInfo>(this@MallNewsAdapter1.mContext, "SP_UserInfo") == null -> LoginNavigationCallbackImpl.login()
                                        else -> repositoryManager.obtainRetrofitService(TopicService::class.java)
                                            .dynamicPraise(body)//点赞
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(object : ErrorHandleSubscriber<CommonResponse<Void>>(errorHandler) {
                                                // Same toggle as in rl_1, but the refresh passes a
                                                // payload to the rebind, unlike rl_1's plain
                                                // notifyItemChanged.
                                                override fun onNext(vote: CommonResponse<Void>) {
                                                    barrage.isPraise = if (barrage.isPraise == 1) 0 else 1
                                                    if (barrage.isPraise == 1) barrage.praiseNum++ else barrage.praiseNum--
                                                    adapter.notifyItemChanged(position, "payload")
                                                }
                                            })
                                    }
                                }
                                it.adapter = this
                            }
                            it.start()
                        }
                    }
                    // Type 1 is the shared post binding only. The content stays the plain text set
                    // by updateUI, and only the publish time is shown.
                    1 -> {
                        updateUI(baseViewHolder, newsInfo)
                        baseViewHolder.setGone(R.id.mall_news_item_reserve, false)
                            .setGone(R.id.mall_news_item_price, false)
                            .setGone(R.id.mall_news_item_publish_time, true)
                            .setGone(R.id.mall_news_item_time, false)
                    }
                }
                // Attached for every type. A press shrinks the row, and both up and cancel restore
                // it, so a scroll that cancels the touch does not leave the row shrunk.
                baseViewHolder.itemView.setOnTouchListener { v, event ->
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            //手指按压动作
                            scaleToSmaller(v);
                        }
                        MotionEvent.ACTION_MOVE -> {
                            //手指移动时的动作
                        }
                        MotionEvent.ACTION_CANCEL -> {
                            scaleToNormal(v);
                        }
                        MotionEvent.ACTION_UP -> {
                            //手指松开
                            scaleToNormal(v);
                        }
                    }
                    // Returning false leaves the event unconsumed, so the row's click handling and
                    // the list's scrolling still receive it.
                    return@setOnTouchListener false // 返回true该触摸事件将终止传播(消费掉)，返回false该触摸事件将继续传播
                }
            }
        }
    }

    /**
     * Shared binding for types 0, 1 and 2: publisher, counters, like animation, avatar, media
     * banner and the child click ids.
     */
    private fun updateUI(helper: BaseViewHolder, newsInfo: NewsInfo) {
        // The counts are turned into strings with "" + because setText with an Int would treat the
        // number as a string resource id.
        newsInfo.let { item ->
            helper.let { baseViewHolder ->
                baseViewHolder.setText(R.id.mall_news_item_publish_name, item.userName)
                    .setText(
                        R.id.mall_news_item_publish_time,
                        TimeUtils.getStringType(item.createTimeStamp)
                    )
                    .setText(R.id.mall_news_item_content, item.content)
                    .setText(R.id.mall_news_item_praise, "" + item.praiseNum)
                    .setText(R.id.mall_news_item_comment, "" + item.commentNum)

                //点赞动画
                baseViewHolder.getView<LottieAnimationView>(R.id.mall_news_item_praise_image).let {
                    // When no animation is pending, progress is set straight from isPraise: 1
                    // shows the last frame (liked) and 0 shows the first.
                    when {
                        // A pending flag plays the like animation once from the start.
                        // playAnimation is posted to run after the current bind, and the flag is
                        // cleared so later rebinds show the static frame.
                        item.isPlayAnimation -> {//播放动画
                            it.progress = 0f
                            it.post {
                                it.playAnimation()
                            }
                            item.isPlayAnimation = false
                        }
                        else -> {
                            //重置
                            it.progress = item.isPraise.toFloat()
                        }
                    }
                }
                //头像
                GlideArms.with(mContext)
                    .load(newsInfo.userAvatar)
                    .apply(
                        RequestOptions()
                            .priority(Priority.HIGH)
                            .override(dp2px(33))
                            .transform(CenterCrop(), RoundedCorners(dp2px(4)))
                    )
                    .into(baseViewHolder.getView<View>(R.id.mall_news_item_publish_avatar) as ImageView)
                //图片
                baseViewHolder.getView<Banner>(R.id.mall_news_item_pic).let {
                    // Builds the banner list. A video, if videoUrl is non-empty, always comes
                    // first as media type 1, followed by each picture URL as type 0. With no video
                    // and no pictures, the banner gets an empty list.
                    val list = mutableListOf<BannerMedia>()
                    if (!TextUtils.isEmpty(newsInfo.videoUrl)) {
                        list.add(BannerMedia(1, newsInfo.videoUrl, newsInfo.videoSnapshot,
                            newsInfo.videoWidth, newsInfo.videoHeight))
                    }
                    for (url in newsInfo.picUrls) {
                        list.add(BannerMedia(0, url))
                    }
                    // The height follows the cover's aspect ratio at the content width, using
                    // integer division. For example, a 1080 px screen minus 36 dp (108 px) gives
                    // 972, and an 800x600 cover yields 972*600/800 = 729 px. A coverWidth of 0
                    // falls back to 339 dp.
                    it.layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            if (item.coverWidth != 0) (ArmsUtils.getScreenWidth(mContext) - dp2px(36)) * item.coverHeight / item.coverWidth
                            else dp2px(339)
                        )
                    // A new banner adapter, indicator and set of listeners are applied on each
                    // bind; FIT_CENTER shows whole images within the computed height.
                    it.adapter = CustomBannerMultiAdapter(list, ImageView.ScaleType.FIT_CENTER)
                    it.setIndicator(RectangleIndicator(it.context))
                    // A tap on any banner page opens the product route with the news item's id,
                    // not a per-media id.
                    it.setOnBannerListener(OnBannerListener<BannerMedia> { _, _ ->
                        ARouter.getInstance().build("/PAGE/prssoduct")
                            .withString("KEY_ID", item.id).navigation()
                    })
                    // Every callback body is empty, so page changes trigger nothing here.
                    it.addOnPageChangeListener(object : OnPageChangeListener {
                        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                        }

                        override fun onPageSelected(position: Int) {
                        }

                        override fun onPageScrollStateChanged(state: Int) {
                        }
                    })
                }

                // These ids forward taps to the adapter's item child click listener, where the
                // caller tells them apart by view id.
                baseViewHolder.addOnClickListener(
                    R.id.mall_news_item_publish_layout,
                    R.id.mall_news_item_praise_layout,
                    R.id.mall_news_item_reply_layout
                )
            }
        }
    }

    //按压缩小
    private fun scaleToSmaller(v: View) {
        // A fresh animation is loaded on each press.
        val animationSet = AnimationUtils.loadAnimation(
            mContext,
            R.anim.scale_xysize_smaller_anim
        )
        // Clearing first cancels a restore animation that is still running, so a quick re-press
        // shrinks the row again at once.
        v.clearAnimation()
        v.startAnimation(animationSet)
    }

    //放开恢复
    private fun scaleToNormal(v: View) {
        val animationSet = AnimationUtils.loadAnimation(
            mContext,
            R.anim.scale_xysize_normal_anim
        )
        // Cancels a running shrink so that releasing restores the view straight away.
        v.clearAnimation()
        v.startAnimation(animationSet)
    }
}
