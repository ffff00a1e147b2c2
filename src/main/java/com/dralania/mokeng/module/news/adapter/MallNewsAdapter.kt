/*
 * Binds a feed of NewsInfo entries into four row layouts chosen by item type: 0 shows a studio, a
 * product name and one picture; 1 and 2 share a post layout with text, counts, avatars and either
 * a picture or a video; 3 shows a free-reward activity panel. Types 1 to 3 also fill two
 * horizontal marquee lists by splitting the item's bulletChatList into odd and even indices, each
 * list with its own barrage adapter. Tapping a barrage's child view first reads the stored user.
 * With no user it starts login; otherwise it calls dynamicPraise and, only when that call emits,
 * flips the barrage's like flag and count and refreshes that row. Every bound row also gets a
 * touch listener that shrinks it on press and restores it on release or cancel.
 */
package com.dralania.mokeng.module.news.adapter

import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Priority
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.DataHelper
import com.dralania.mokeng.R
import com.dralania.mokeng.app.WeiXinHelper
import com.dralania.mokeng.app.data.api.service.TopicService
import com.dralania.mokeng.app.data.entity.NewsInfo
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.data.entity.newversion.InviteLuckBarrage
import com.dralania.mokeng.app.data.entity.newversion.InviteLuckData
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.utils.TimeUtils
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.app.video.JZMediaExo
import com.dralania.mokeng.app.video.ProxyCache
import com.dralania.mokeng.widget.ActivityLayout
import com.dralania.mokeng.widget.MarqueeRecyclerView
import com.dralania.mokeng.widget.TagTextView
import com.dralania.video.JzvdStd
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

/**
 * Multi-type adapter: each NewsInfo's item type picks the layout registered in init, and convert
 * branches on the same type values.
 */
class MallNewsAdapter(data: List<NewsInfo>) : BaseMultiItemQuickAdapter<NewsInfo, BaseViewHolder>(data) {
    /**
     * Types 1 and 2 map to the same layout, so both are bound by updateUI; type 2 differs only in
     * how the content text is set afterwards. A type with no entry here has no layout of its own.
     */
    init {
        addItemType(0, R.layout.mall_news_item_new)
        addItemType(1, R.layout.mall_news_item_dynamic)
        addItemType(2, R.layout.mall_news_item_dynamic)
        addItemType(3, R.layout.mall_news_item_free)
    }

    /**
     * Lazily resolved from the app component on first use. In this class that first use happens
     * inside binding or click handlers, so mContext is already set by then.
     */
    val errorHandler: RxErrorHandler by lazy {
        ArmsUtils.obtainAppComponentFromContext(mContext)
                .rxErrorHandler()
    }
    /**
     * Source of the Retrofit TopicService used by every barrage like handler.
     */
    val repositoryManager: IRepositoryManager by lazy {
        ArmsUtils.obtainAppComponentFromContext(mContext)
                .repositoryManager()
    }

    /**
     * Width in pixels given to post pictures and video posters: the screen width minus 36dp,
     * computed once per adapter.
     */
    private val mPhotoWidth: Int by lazy {
        ArmsUtils.getScreenWidth(mContext) - dp2px(36)
    }

    /**
     * Binds one row by item type, then attaches the press-scale touch listener. Listeners and
     * marquee adapters are created again on every bind, so a recycled row holds only the latest
     * item's handlers.
     */
    override fun convert(helper: BaseViewHolder, item: NewsInfo) {
        when (helper.itemViewType) {
            0 -> {
                helper.setText(R.id.mall_news_item_studio_name, item.userName)
                        .setText(R.id.mall_news_item_product_name, item.protoName)
                // Loads at exactly the cover's reported width and height. The first two adapter
                // positions get IMMEDIATE priority and the rest get HIGH, so the top of the list
                // loads first.
                val request = GlideArms.with(mContext)
                        .load(item.protoAvatar)
                        .priority(if (helper.adapterPosition < 2) Priority.IMMEDIATE else Priority.HIGH)
                        .override(item.coverWidth, item.coverHeight)
                request.into(helper.getView<ImageView>(R.id.mall_news_item_pic))
            }
            1 -> {
                updateUI(helper, item)
            }
            2 -> {
                updateUI(helper, item)
                // Runs after updateUI, so this tagged text replaces the plain content that
                // updateUI just set. The item's typeName is the single tag, and 20 is passed
                // through to TagTextView.
                helper.getView<TagTextView>(R.id.mall_news_item_content)
                    .setContentAndTag(item.content, arrayListOf(item.typeName), 20)
            }
            3 -> {
                // The callback receives an action code: 0 opens the rule page in the web route
                // under KEY_URL, and 1 shares the invite. Any other value does nothing.
                helper.getView<ActivityLayout>(R.id.item_free_layout1).setData(
                        InviteLuckData(item.rule, item.mlsNum, item.cckDoubleRole, item.luckList)
                ) {
                    if (it == 0) {
                        ARouter.getInstance().build("/PAGE/base/web")
                                .withString("KEY_URL", "https://www.shop.example/agreement/cckRule.html")
                                .navigation()
                    } else if (it == 1) {
                        // The share needs a stored user, because the mini-program path embeds the
                        // user's id and invite code as query parameters. With no stored user,
                        // login is started instead.
                        val user = DataHelper.getDeviceData(mContext, "SP_UserInfo") as UserInfo?
                        if (user == null) {
                            LoginNavigationCallbackImpl.login()
                        } else {
                            WeiXinHelper.shareToMiniWX(mContext,
                                    "/pages/details/mocReward/activityFree/index?uid=${user.id}&inCode=${user.inviteCode}",
                                    item.shareText, "https://www.shop.example/skip.html", item.imgUrl, "Other")
                        }
                    }
                }
                // Setup order is: auto-run flag, horizontal layout manager, adapter, then start().
                // start() is called only after the adapter is attached.
                val recyclerView = helper.getView<MarqueeRecyclerView>(R.id.marqueeRecyclerView1)
                recyclerView.setAutoRun(true)
                recyclerView.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
                // Odd indices go to the first marquee and even indices to the second. For five
                // barrages, indices 1 and 3 land here and 0, 2 and 4 go to the second list. An
                // empty bulletChatList leaves both lists empty.
                val data: ArrayList<InviteLuckBarrage> = arrayListOf()
                item.bulletChatList.forEachIndexed { index, inviteLuckBarrage ->
                    if (index % 2 != 0) {
                        data.add(inviteLuckBarrage)
                    }
                }
                val freeBarrageAdapter = InviteFreeBarrageAdapter1(data)
                // position is the one reported at click time. It is captured for the later
                // notifyItemChanged call once the request finishes.
                freeBarrageAdapter.setOnItemChildClickListener { adapter, view, position ->
                    val itemData = adapter.data[position] as InviteLuckBarrage
                    val map: HashMap<String, Any> = hashMapOf()
                    map.put("targetId", itemData.id)
                    map.put("type", itemData.type)
                    // Login is checked per click, not per bind, so a user who logs in after the
                    // row was bound can like without a rebind.
                    val userInfo = DataHelper.getDeviceData(mContext, "SP_UserInfo") as UserInfo?
                    if (userInfo == null) {
                        LoginNavigationCallbackImpl.login()
                    } else {
                        // The request runs on the io scheduler and its result is delivered on the
                        // main thread, where the barrage and adapter are updated. Errors go to
                        // errorHandler and leave the barrage unchanged.
                        repositoryManager
                                .obtainRetrofitService(TopicService::class.java)
                                .dynamicPraise(map)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : ErrorHandleSubscriber<Any>(errorHandler) {
                                    // The like state changes locally only after the server emits,
                                    // never optimistically.
                                    override fun onNext(vote: Any) {
                                        // Flips the flag and moves the count with it. For example,
                                        // isPraise 1 with praiseNum 5 becomes 0 with 4, and
                                        // isPraise 0 with 5 becomes 1 with 6.
                                        itemData.isPraise = if (itemData.isPraise == 1) 0 else 1
                                        if (itemData.isPraise == 1) {
                                            itemData.praiseNum += 1
                                        } else {
                                            itemData.praiseNum -= 1
                                        }
                                        // No payload is passed here, so the barrage row gets a
                                        // full rebind. The second list passes "payload" instead.
                                        adapter.notifyItemChanged(position)
                                    }
                                })
                    }
                }
                recyclerView.adapter = freeBarrageAdapter
                recyclerView.start()
                // Second marquee: same setup as the first, but it uses InviteFreeBarrageAdapter2
                // and takes the even-indexed barrages.
                val recyclerView1 = helper.getView<MarqueeRecyclerView>(R.id.marqueeRecyclerView2)
                recyclerView1.setAutoRun(true)
                recyclerView1.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
                val data1: ArrayList<InviteLuckBarrage> = arrayListOf()
                item.bulletChatList.forEachIndexed { index, inviteLuckBarrage ->
                    if (index % 2 == 0) {
                        data1.add(inviteLuckBarrage)
                    }
                }
                val freeBarrageAdapter1 = InviteFreeBarrageAdapter2(data1)
                freeBarrageAdapter1.setOnItemChildClickListener { adapter, view, position ->
                    val itemData = adapter.data[position] as InviteLuckBarrage
                    val map: HashMap<String, Any> = hashMapOf()
                    map.put("targetId", itemData.id)
                    map.put("type", itemData.type)
                    val userInfo = DataHelper.getDeviceData(mContext, "SP_UserInfo") as UserInfo?
                    if (userInfo == null) {
                        LoginNavigationCallbackImpl.login()
                    } else {
                        repositoryManager
                                .obtainRetrofitService(TopicService::class.java)
                                .dynamicPraise(map)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : ErrorHandleSubscriber<Any>(errorHandler) {
                                    override fun onNext(vote: Any) {
                                        itemData.isPraise = if (itemData.isPraise == 1) 0 else 1
                                        if (itemData.isPraise == 1) {
                                            itemData.praiseNum += 1
                                        } else {
                                            itemData.praiseNum -= 1
                                        }
                                        // Passes "payload", so InviteFreeBarrageAdapter2 receives
                                        // a partial-bind call for this row.
                                        adapter.notifyItemChanged(position, "payload")
                                    }
                                })
                    }
                }
                recyclerView1.adapter = freeBarrageAdapter1
                recyclerView1.start()
            }
        }
        // Applied to every item type. ACTION_DOWN shrinks the row, and ACTION_UP or ACTION_CANCEL
        // restores it, so a press that scrolls away still returns to normal size.
        helper.itemView.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> scaleToSmaller(v)
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> scaleToNormal(v)
            }
            // Returning false leaves the event unconsumed, so click handling on the row and its
            // children still runs.
            false
        }
    }

    /**
     * Binds the shared post layout used by types 1 and 2: text and counters, the like animation,
     * the author avatar, picture or video media, the product avatar, click targets, and the two
     * barrage marquees.
     */
    private fun updateUI(helper: BaseViewHolder, item: NewsInfo) {
        // setGone(id, true) shows a view and false hides it. The picture count shows only when
        // there is no video and more than one picture; with three pictures it reads "3p".
        helper.setText(R.id.mall_news_item_publish_name, item.userName)
                .setText(R.id.mall_news_item_publish_time, TimeUtils.getStringType(item.createTimeStamp))
                .setGone(R.id.mall_news_item_pic_count,
                        TextUtils.isEmpty(item.videoUrl) && item.picUrls != null && item.picUrls!!.size > 1)
                .setText(R.id.mall_news_item_pic_count, if (item.picUrls != null) "${item.picUrls!!.size}p" else "")
                .setText(R.id.mall_news_item_content, item.content)
                .setText(R.id.mall_news_item_praise, "${item.praiseNum}")
                .setText(R.id.mall_news_item_comment, "${item.commentNum}")
                .setText(R.id.mall_news_item_product_name, item.targetName)

        // isPlayAnimation is a one-shot flag. It plays the like animation from the start once and
        // is then cleared, so later rebinds of the same item show the static state.
        val praiseImageView = helper.getView<LottieAnimationView>(R.id.mall_news_item_praise_image)
        if (item.isPlayAnimation) {
            praiseImageView.progress = 0f
            // Posted so playback starts after the progress reset has been applied.
            praiseImageView.post { praiseImageView.playAnimation() }
            item.isPlayAnimation = false
        } else {
            // isPraise 0 or 1 becomes progress 0f or 1f, which shows the first or the last frame
            // of the animation.
            praiseImageView.progress = item.isPraise.toFloat()
        }

        // The author avatar is fitted to a 33dp square, center-cropped, then given 4dp rounded
        // corners.
        var request = GlideArms.with(mContext)
                .load(item.userAvatar)
                .apply(RequestOptions()
                        .priority(Priority.HIGH)
                        .override(dp2px(33))
                        .transform(CenterCrop(), RoundedCorners(dp2px(4))))
        request.into(helper.getView<ImageView>(R.id.mall_news_item_publish_avatar))

        // An empty or null videoUrl selects the picture branch; any non-empty videoUrl shows the
        // video player and hides the picture.
        if (TextUtils.isEmpty(item.videoUrl)) {
            // Only the first picture is loaded. With no pictures, the picture view is hidden.
            if (item.picUrls != null && item.picUrls!!.size > 0) {
                helper.setGone(R.id.mall_news_item_pic, true)

                // Loads a 10% thumbnail first and shows img_error on failure.
                request = GlideArms.with(mContext)
                        .load(if (item.picUrls != null && item.picUrls!!.size > 0) item.picUrls!![0] else "")
                        .error(R.mipmap.img_error)
                        .thumbnail(0.1f)
                        .priority(if (helper.adapterPosition < 2) Priority.IMMEDIATE else Priority.HIGH)
                // Sizes the picture only when the screen width and both cover dimensions are
                // positive, which also keeps the division below from dividing by zero.
                if (mPhotoWidth > 0 && item.coverWidth > 0 && item.coverHeight > 0) {
                    // Keeps the cover's aspect ratio at full photo width using integer division.
                    // For example, with width 1000 and an 800x600 cover, the height is 600 * 1000
                    // / 800 = 750.
                    request = request.override(mPhotoWidth, item.coverHeight * mPhotoWidth / item.coverWidth)
                    request.into(helper.getView<ImageView>(R.id.mall_news_item_pic))
                } else {
                    request.into(helper.getView<ImageView>(R.id.mall_news_item_pic))
                }
            } else {
                helper.setGone(R.id.mall_news_item_pic, false)
            }
            helper.setGone(R.id.mall_news_item_video, false)
        } else {
            helper.setGone(R.id.mall_news_item_pic, false)
            helper.setGone(R.id.mall_news_item_video, true)
            val videoView = helper.getView<JzvdStd>(R.id.mall_news_item_video)
            // Height is 191dp when the video is landscape or square (videoHeight <= videoWidth)
            // and 382dp when it is portrait. For example, 1920x1080 gives 191dp.
            videoView.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    if (item.videoHeight <= item.videoWidth) dp2px(191) else dp2px(382))
            // The player is given the URL returned by ProxyCache's proxy for the video address,
            // not the address itself.
            videoView.setUp(ProxyCache.getInstance().proxy.getProxyUrl(item.videoUrl), "")
            videoView.mediaInterfaceClass = JZMediaExo::class.java
            // The poster is center-cropped to the photo width and the same height the player view
            // was given.
            GlideArms.with(mContext).load(item.videoSnapshot).centerCrop()
                    .priority(if (helper.adapterPosition < 2) Priority.IMMEDIATE else Priority.HIGH)
                    .override(mPhotoWidth,
                            if (item.videoHeight <= item.videoWidth) dp2px(191) else dp2px(382)).into(videoView.posterImageView)
        }

        // The product avatar is fitted to a 48dp square with 12dp rounded corners, and shares the
        // top-two-positions priority rule.
        request = GlideArms.with(mContext)
                .load(item.targetAvatar)
                .apply(RequestOptions()
                        .override(dp2px(48))
                        .priority(if (helper.adapterPosition < 2) Priority.IMMEDIATE else Priority.HIGH)
                        .transform(CenterCrop(), RoundedCorners(dp2px(12))))
        request.into(helper.getView<ImageView>(R.id.mall_news_item_product_avatar))

        // Routes clicks on these four areas to the adapter's item child click listener, which is
        // set outside this adapter.
        helper.addOnClickListener(R.id.mall_news_item_publish_layout, R.id.mall_news_item_praise_layout,
                R.id.mall_news_item_reply_layout, R.id.mall_news_item_product_layout)

        // These post marquees mirror the type 3 setup: odd-indexed barrages go to the first list
        // and even-indexed ones to the second, with the same login check and like toggle.
        val recyclerView = helper.getView<MarqueeRecyclerView>(R.id.marqueeRecyclerView1)
        recyclerView.setAutoRun(true)
        recyclerView.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        val data: ArrayList<InviteLuckBarrage> = arrayListOf()
        item.bulletChatList.forEachIndexed { index, inviteLuckBarrage ->
            if (index % 2 != 0) {
                data.add(inviteLuckBarrage)
            }
        }
        val freeBarrageAdapter = InviteFreeBarrageAdapter1(data)
        freeBarrageAdapter.setOnItemChildClickListener { adapter, view, position ->
            val itemData = adapter.data[position] as InviteLuckBarrage
            val map: HashMap<String, Any> = hashMapOf()
            map.put("targetId", itemData.id)
            map.put("type", itemData.type)
            val userInfo = DataHelper.getDeviceData(mContext, "SP_UserInfo") as UserInfo?
            if (userInfo == null) {
                LoginNavigationCallbackImpl.login()
            } else {
                repositoryManager
                        .obtainRetrofitService(TopicService::class.java)
                        .dynamicPraise(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : ErrorHandleSubscriber<Any>(errorHandler) {
                            override fun onNext(vote: Any) {
                                itemData.isPraise = if (itemData.isPraise == 1) 0 else 1
                                if (itemData.isPraise == 1) {
                                    itemData.praiseNum += 1
                                } else {
                                    itemData.praiseNum -= 1
                                }
                                // Unlike the type 3 first list, this refresh passes "payload".
                                adapter.notifyItemChanged(position, "payload")
                            }
                        })
            }
        }
        recyclerView.adapter = freeBarrageAdapter
        recyclerView.start()
        // Second post marquee, fed with the even-indexed barrages.
        val recyclerView1 = helper.getView<MarqueeRecyclerView>(R.id.marqueeRecyclerView2)
        recyclerView1.setAutoRun(true)
        recyclerView1.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        val data1: ArrayList<InviteLuckBarrage> = arrayListOf()
        item.bulletChatList.forEachIndexed { index, inviteLuckBarrage ->
            if (index % 2 == 0) {
                data1.add(inviteLuckBarrage)
            }
        }
        val freeBarrageAdapter1 = InviteFreeBarrageAdapter2(data1)
        freeBarrageAdapter1.setOnItemChildClickListener { adapter, view, position ->
            val itemData = adapter.data[position] as InviteLuckBarrage
            val map: HashMap<String, Any> = hashMapOf()
            map.put("targetId", itemData.id)
            map.put("type", itemData.type)
            val userInfo = DataHelper.getDeviceData(mContext, "SP_UserInfo") as UserInfo?
            if (userInfo == null) {
                LoginNavigationCallbackImpl.login()
            } else {
                repositoryManager
                        .obtainRetrofitService(TopicService::class.java)
                        .dynamicPraise(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : ErrorHandleSubscriber<Any>(errorHandler) {
                            override fun onNext(vote: Any) {
                                itemData.isPraise = if (itemData.isPraise == 1) 0 else 1
                                if (itemData.isPraise == 1) {
                                    itemData.praiseNum += 1
                                } else {
                                    itemData.praiseNum -= 1
                                }
                                adapter.notifyItemChanged(position, "payload")
                            }
                        })
            }
        }
        recyclerView1.adapter = freeBarrageAdapter1
        recyclerView1.start()
    }


    /**
     * Loads the shrink animation and stops any animation still running on the view before starting
     * it.
     */
    private fun scaleToSmaller(v: View) {
        val anim = AnimationUtils.loadAnimation(mContext, R.anim.scale_xysize_smaller_anim)
        v.clearAnimation()
        v.startAnimation(anim)
    }

    /**
     * Loads the restoring animation and stops any running shrink before starting it.
     */
    private fun scaleToNormal(v: View) {
        val anim = AnimationUtils.loadAnimation(mContext, R.anim.scale_xysize_normal_anim)
        v.clearAnimation()
        v.startAnimation(anim)
    }
}
