/*
 * Shows a user's profile page and lets the signed-in user follow, message, edit or sell from it.
 * initData first needs a cached signed-in user; without one it sends the user to login and closes.
 * It then builds four tab fragments in a ViewPager and wires the collapsing header, the avatar,
 * the medal row, the album strip and the kol strip. request() merges three network calls and tells
 * their results apart by runtime type, storing them in fields and views. The viewed profile
 * (mUserInfo) and the signed-in user (userInfo) are compared by id throughout to choose between
 * owner and visitor behaviour. EventBus subscribers keep the album strip and the avatar frame
 * current after other screens change them.
 */
package com.dralania.mokeng.module.usercenter

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.appbar.AppBarLayout
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.integration.cache.IntelligentCache
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.luck.picture.lib.entity.LocalMedia
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.api.service.TopicService
import com.dralania.mokeng.app.data.api.service.UserService
import com.dralania.mokeng.app.data.entity.KolInfo
import com.dralania.mokeng.app.data.entity.UserHomePageNum
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.data.entity.newversion.Topic
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.frame
import com.dralania.mokeng.app.saveToken
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.SimplePagerAdapter
import com.dralania.mokeng.app.utils.decoration.HorizontalSpacingItemDecoration
import com.dralania.mokeng.app.utils.decoration.HorizontalSpacingItemDecoration3
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.app.video.ProxyCache
import com.dralania.mokeng.widget.photobrowser.PhotoBrowserActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.user_activity_center.*
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber
import kotlin.math.abs

/**
 * The presenter type is the bare IPresenter, and every network call in this activity goes straight
 * through repositoryManager.
 */
class UserCenterActivity : MySupportActivity<IPresenter>() {

    /**
     * Id of the profile being shown, injected under KEY_ID. initData reads it, so it must be set
     * before initData runs, because reading a lateinit property that was never assigned throws.
     */
    @Autowired(name = "KEY_ID")
    lateinit var mUserId: String

    /**
     * Optional album to preselect. When it is non-empty, request() marks the matching album in the
     * strip, and it is also passed to the dynamic fragment.
     */
    @JvmField
    @Autowired(name = "KEY_OTHER")
    var albumId: String? = null

    private var userCenterDynamic: UserCenterDynamicFragment? = null

    /**
     * Profile of the viewed user from getUserInfo. It stays null until the first response arrives,
     * and onClick refuses to act while it is null.
     */
    var mUserInfo: UserInfo? = null
    /**
     * Counts from getUserHomepageNum. The "more" dialog falls back to "X" while this is still
     * null.
     */
    private var pageNum: UserHomePageNum? = null
    /**
     * Signed-in user read from the cache. initData finishes the activity when this is null, and
     * the later !! reads depend on that early exit.
     */
    private var userInfo: UserInfo? = null
    /**
     * Backing list shared with albumAdapter, so it is changed in place and never reassigned. After
     * request() runs, index 0 holds the "all" entry.
     */
    private val albumList: MutableList<Topic> by lazy { mutableListOf<Topic>() }
    private val albumAdapter by lazy { UserCenterAlbumAdapter2(albumList) }
    /**
     * Kept so that request() can push the page counts into the sell and home tabs.
     */
    private var userCenterSell: UserCenterSellFragment? = null
    private var userCenterHome: UserCenterHomeFragment? = null
    /**
     * Backing list for mKolAdapter, refilled in place by updateInfo.
     */
    private val mKolList: MutableList<KolInfo> by lazy { mutableListOf<KolInfo>() }
    private val mKolAdapter: UserCenterKolAdapter by lazy { UserCenterKolAdapter(mKolList) }


    /**
     * Set-up order matters here: the login check runs first, then views and listeners are wired,
     * and only then is request() started.
     */
    override fun initData(savedInstanceState: Bundle?) {
        userInfo = cache.get(IntelligentCache.getKeyOfKeep("UserInfo")) as UserInfo?
        if (userInfo == null) {
            // The return stops the rest of set-up from running against a null signed-in user.
            LoginNavigationCallbackImpl.login()
            finish()
            return
        }
        // Fade in the collapsed header once the app bar is more than half scrolled
        appbar_layout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            if (toolbar == null) {
                return@OnOffsetChangedListener
            }
            // Fraction of the app bar scrolled away. The part above one half is stretched linearly
            // to alpha 0..1. For example, with totalScrollRange 400, an offset of -300 gives 0.75
            // and alpha 0.5, an offset of -400 gives alpha 1, and anything at or below half gives
            // alpha 0.
            val abs = abs(verticalOffset * 1.0f) / appBarLayout.totalScrollRange
            if (abs > 0.5) {
                user_info_center_header.alpha = 2 * abs - 1
            } else {
                user_info_center_header.alpha = 0f
            }
        })
        // There are four pages, so a limit of 4 keeps every tab fragment alive while switching.
        viewpager.offscreenPageLimit = 4
        // The add order fixes the page indices: 0 dynamic, 1 sell, 2 buy demand, 3 home.
        // onPageSelected and onClick both rely on these indices.
        val fragments = ArrayList<Fragment>()
        // The boolean passed to each fragment says whether the viewer owns this profile.
        userCenterHome =
            UserCenterHomeFragment.newInstance(mUserId, mUserId == userInfo!!.id)
        userCenterSell =
            UserCenterSellFragment.newInstance(mUserId, mUserId == userInfo!!.id)
        userCenterDynamic =
            UserCenterDynamicFragment.newInstance(mUserId, mUserId == userInfo!!.id, albumId)
        fragments.add(userCenterDynamic!!)
        fragments.add(userCenterSell!!)
        fragments.add(UserCenterBuyDemandFragment.newInstance(mUserId))
        fragments.add(userCenterHome!!)
        viewpager.adapter = SimplePagerAdapter(supportFragmentManager, fragments)
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Keeps the tab highlight and the album strip (shown on page 0 only) in step with
            // swipes. It also records the tab index; the result of that call is ignored.
            override fun onPageSelected(position: Int) {
                userc_interaction.isSelected = position == 0
                userc_sell.isSelected = position == 1
                userc_buy_demand.isSelected = position == 2
                userc_home.isSelected = position == 3
                userc_album_recycler.visibility = if (position == 0) View.VISIBLE else View.GONE
                repositoryManager.obtainRetrofitService(CommonService::class.java)
                    .actionRecord(
                        mapOf("event" to "my_info_tab_click", "extra" to position)
                    )
                    .subscribeOn(Schedulers.io())
                    .subscribe()
            }

        })
        userc_btn_black.setOnClickListener { finish() }
        // Does nothing until the profile has loaded. The owner is taken to the frame page with the
        // profile; a visitor sees the avatar in the photo browser.
        user_info_avatar.setOnClickListener {
            mUserInfo?.let { userInfo ->
                if (mUserId == this.userInfo!!.id) {
                    ARouter.getInstance().build("/PAGE/usercenter/frame")
                        .withObject("KEY_OBJECT", userInfo)
                        .navigation(activity, LoginNavigationCallbackImpl())
                } else {
                    PhotoBrowserActivity.start(
                        activity,
                        LocalMedia.generateHttpAsLocalMedia(userInfo.avatar)
                    )
                }
            }
        }
        // Posts 1 under TAG_UserCenter_Scroll and expands the app bar again.
        user_info_avatar_header.setOnClickListener {
            EventBus.getDefault().post(1, "TAG_UserCenter_Scroll")
            appbar_layout.setExpanded(true)
        }
        user_info_medal.setOnClickListener {
            // KEY_BOOLEAN is true when viewing someone else's medals.
            ARouter.getInstance().build("/PAGE/mine/badge")
                .withString("KEY_ID", mUserId)
                .withBoolean("KEY_BOOLEAN", mUserId != userInfo?.id)
                .navigation(activity, LoginNavigationCallbackImpl())
        }
        // Matches the default page 0, because onPageSelected does not fire for the initial page.
        userc_interaction.isSelected = true
        frame(user_info_vip, user_info_avatar)
        userc_album_recycler.layoutManager = LinearLayoutManager(
            activity,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        userc_album_recycler.addItemDecoration(
            HorizontalSpacingItemDecoration3(dp2px(16), dp2px(8))
        )
        albumAdapter.bindToRecyclerView(userc_album_recycler)
        // Tapping the album that is already selected does nothing. Otherwise exactly one album
        // stays selected, and its id is passed to the dynamic fragment to filter it.
        albumAdapter.setOnItemClickListener { adapter, _, position ->
            if (albumList[position].selected) {
                return@setOnItemClickListener
            }
            albumList.forEachIndexed { index, topic ->
                topic.selected = index == position
            }
            albumAdapter.notifyDataSetChanged()
            userCenterDynamic?.setData(albumList[position].id)
        }
        user_info_kol.layoutManager = LinearLayoutManager(
            activity,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        user_info_kol.addItemDecoration(
            HorizontalSpacingItemDecoration(dp2px(8), true)
        )
        mKolAdapter.bindToRecyclerView(user_info_kol)
        // Opens the kol's page, passing the kol id, KEY_TYPE 13 and the profile owner's id.
        mKolAdapter.setOnItemClickListener { adapter, view, position ->
            ARouter.getInstance().build("/PAGE/prssoduct")
                .withString("KEY_ID", mKolList[position].id)
                .withInt("KEY_TYPE", 13)
                .withString("KEY_OTHER", mUserId)
                .navigation()
        }
        // Responses are delivered through the main-thread scheduler after initData returns, so
        // showLoading below always runs before any onNext can call showContent.
        request()
        // The video proxy is initialised only if no proxy exists yet.
        if (ProxyCache.getInstance().getProxy() == null) {
            ProxyCache.init(activity)
        }
        state.showLoading()
    }

    /**
     * Requires mUserInfo to be loaded. The owner gets the sell button and no follow buttons; a
     * visitor gets both follow buttons. isFollow 1 or 2 shows "already follow" unselected, and any
     * other value shows "follow" selected.
     */
    private fun initSeeBtnStatus() {
        if (userInfo!!.id == mUserId) {
            userc_btn_left.visibility = View.GONE
            userc_btn_left_header.visibility = View.GONE
            userc_btn_sell.visibility = View.VISIBLE
        } else {
            userc_btn_left.visibility = View.VISIBLE
            userc_btn_left_header.visibility = View.VISIBLE
            userc_btn_sell.visibility = View.GONE
            if (mUserInfo!!.isFollow == 1 || mUserInfo!!.isFollow == 2) {
                userc_btn_left.isSelected = false
                userc_btn_left.text = getString(R.string.already_follow)
                userc_btn_left_header.isSelected = false
                userc_btn_left_header.text = getString(R.string.already_follow)
            } else {
                userc_btn_left.text = getString(R.string.follow)
                userc_btn_left.isSelected = true
                userc_btn_left_header.text = getString(R.string.follow)
                userc_btn_left_header.isSelected = true
            }
            // Only the visitor branch relabels the right button; for the owner its text is left as
            // set elsewhere.
            userc_btn_right.text = getString(R.string.personal_communication)
        }
    }

    /**
     * Dispatches clicks by view id. Before the profile has loaded, any click shows a toast and
     * retries request() instead of acting.
     */
    fun onClick(view: View) {
        if (mUserInfo == null) {
            showToast(R.string.no_user_info_try_agent)
            request()
            return
        }
        // Each tab id maps to the page index given by the order fragments were added in initData.
        when (view.id) {
            R.id.userc_interaction -> {
                viewpager.currentItem = 0
                userc_album_recycler.visibility = View.VISIBLE
            }
            R.id.userc_sell -> {
                viewpager.currentItem = 1
                userc_album_recycler.visibility = View.GONE
            }
            R.id.userc_buy_demand -> {
                viewpager.currentItem = 2
                userc_album_recycler.visibility = View.GONE
            }
            R.id.userc_home -> {
                viewpager.currentItem = 3
                userc_album_recycler.visibility = View.GONE
            }
            // Both follow buttons share one call. The server's result is stored as the new
            // isFollow, and both buttons are redrawn. The subscription is bound to the activity
            // lifecycle.
            R.id.userc_btn_left, R.id.userc_btn_left_header -> {
                repositoryManager.obtainRetrofitService(UserService::class.java).follow(mUserId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { it.result }
                    .compose(RxLifecycleUtils.bindToLifecycle(this))
                    .subscribe(object : ErrorHandleSubscriber<Int>(errorHandler) {
                        override fun onNext(t: Int) {
                            mUserInfo?.isFollow = t
                            initSeeBtnStatus()
                        }
                    })
            }

            // For the owner, the right button logs the event with extra 4 and opens profile
            // editing. For a visitor, it opens a chat with the viewed user.
            R.id.userc_btn_right -> {
                userInfo?.let {
                    if (it.id == mUserId) {
                        repositoryManager.obtainRetrofitService(CommonService::class.java)
                            .actionRecord(
                                mapOf("event" to "my_info_tab_click", "extra" to 4)
                            )
                            .subscribeOn(Schedulers.io())
                            .subscribe()
                        ARouter.getInstance().build("/PAGE/mine/edit")
                            .navigation(activity, LoginNavigationCallbackImpl())
                    } else {
                        PageUtils.jumpChat(activity, mUserId, mUserInfo?.nickName)
                    }
                }
            }
            // Opens product picking, then records a sale_click event with extra 0.
            R.id.userc_btn_sell -> {
                ARouter.getInstance().build("/PAGE/product/pick").navigation(activity, LoginNavigationCallbackImpl())
                repositoryManager.obtainRetrofitService(CommonService::class.java)
                    .actionRecord(
                        mapOf("event" to "sale_click", "extra" to 0)
                    )
                    .subscribeOn(Schedulers.io())
                    .subscribe()
            }
            // Passes the viewed profile, the owner flag, the signed-in user's invite code and
            // ownProNum, which becomes "X" while the counts are not loaded.
            R.id.userc_btn_more -> {
                mUserInfo?.let {
                    UserCenterMoreDialog.newInstance(
                        it, mUserId == userInfo!!.id,
                        userInfo!!.inviteCode,
                        pageNum?.ownProNum?.toString() ?: "X"
                    )
                        .show(supportFragmentManager, "User_Center_More")
                }
            }
            // Navigation happens only when the count is positive, and a null profile counts as 0.
            // KEY_TYPE 1 lists fans, while the focus branch below uses 0 for the accounts
            // followed.
            R.id.user_info_fans -> {
                if ((mUserInfo?.fansNum ?: 0) > 0) {
                    ARouter.getInstance().build("/PAGE/mine/focus")
                        .withString("KEY_ID", mUserId)
                        .withInt("KEY_TYPE", 1)
                        .navigation()
                }
            }
            R.id.user_info_focus -> {
                if ((mUserInfo?.followNum ?: 0) > 0) {
                    ARouter.getInstance().build("/PAGE/mine/focus")
                        .withString("KEY_ID", mUserId)
                        .withInt("KEY_TYPE", 0)
                        .navigation()
                }
            }
        }
    }

    /**
     * Refreshes the whole header from mUserInfo and does nothing while it is null. It ends by
     * redrawing the action buttons.
     */
    private fun updateInfo() {
        mUserInfo?.let { userInfo ->
            user_info_name.text = userInfo.nickName
            if (TextUtils.isEmpty(userInfo.intro)) {
                user_info_intro.visibility = View.GONE
            } else {
                user_info_intro.visibility = View.VISIBLE
                user_info_intro.text = userInfo.intro
            }
            // A null gender hides the label. A non-null value shows "women" for 0 and "men" for
            // any other value.
            user_info_sex.visibility = if (userInfo.gender == null) View.GONE else View.VISIBLE
            user_info_sex.text =
                getString(if (userInfo.gender == null || userInfo.gender != 0) R.string.men else R.string.women)
            user_info_address.text = userInfo.address
            user_info_address.visibility =
                if (userInfo.address.isNullOrEmpty()) View.GONE else View.VISIBLE
            user_info_fans.text = userInfo.fansNum.toString() + getString(R.string.fans)
            user_info_focus.text = userInfo.followNum.toString() + getString(R.string.follow)
            user_info_avatar.tag = null
            user_info_avatar_header.tag = null
            // The frame is drawn at 77dp. The avatar is centre-cropped to 70dp with 12dp rounded
            // corners, and the same request is made for both the large avatar and the
            // collapsed-header avatar.
            GlideArms.with(activity)
                .load(userInfo.avatarFrame)
                .override(dp2px(77), dp2px(77))
                .into(user_info_vip)
            GlideArms.with(activity)
                .load(userInfo.avatar)
                .placeholder(R.mipmap.ic_default_avatar)
                .error(R.mipmap.ic_default_avatar)
                .apply(
                    RequestOptions().override(dp2px(70))
                        .transform(CenterCrop(), RoundedCorners(dp2px(12)))
                )
                .into(user_info_avatar)
            GlideArms.with(activity)
                .load(userInfo.avatar)
                .placeholder(R.mipmap.ic_default_avatar)
                .error(R.mipmap.ic_default_avatar)
                .apply(
                    RequestOptions().override(dp2px(70))
                        .transform(CenterCrop(), RoundedCorners(dp2px(12)))
                )
                .into(user_info_avatar_header)
            // The medal row is rebuilt on every update so repeated calls do not stack old icons.
            // Each icon is 20dp with a right margin of 10 raw pixels.
            user_info_medal.removeAllViews()
            userInfo.medalUrls?.takeIf { it.size > 0 }?.forEach {
                val imageView = ImageView(activity)
                val params = LinearLayout.LayoutParams(dp2px(20), dp2px(20))
                params.setMargins(0, 0, 10, 0)
                imageView.layoutParams = params
                GlideArms.with(activity).load(it).centerCrop().into(imageView)
                user_info_medal.addView(imageView)
            }
            user_info_user_vip.visibility =
                if (userInfo.superVip == 1) View.VISIBLE else View.GONE
            user_info_user_type.setImageLevel(userInfo.vipLevel)
            val kolList = userInfo.kolList
            // An empty or null kol list only hides the strip; the previous entries stay in
            // mKolList.
            if (!kolList.isNullOrEmpty()) {
                mKolList.clear()
                mKolList.addAll(kolList)
                mKolAdapter.notifyDataSetChanged()
                user_info_kol.visibility = View.VISIBLE
            } else {
                user_info_kol.visibility = View.GONE
            }
            initSeeBtnStatus()
        }
    }

    /**
     * Starts three requests, each mapped to Any so that merge can combine them. Results arrive in
     * no fixed order, so onNext dispatches by type. Under merge semantics, an error from one
     * source ends the stream, and results not yet delivered are dropped.
     */
    private fun request() {
        val userInfo = repositoryManager.obtainRetrofitService(UserService::class.java)
            .getUserInfo(mUserId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result as Any }
        val userHome = repositoryManager.obtainRetrofitService(UserService::class.java)
            .getUserHomepageNum(mUserId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result as Any }
        val albums = repositoryManager.obtainRetrofitService(TopicService::class.java)
            .albumList(mUserId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result as Any }
        Observable.merge(userInfo, userHome, albums)
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(object : ErrorHandleSubscriber<Any>(errorHandler) {
                override fun onNext(any: Any) {
                    if (any is UserInfo) {
                        mUserInfo = any
                        updateInfo()
                        // Only the profile result ends the loading state; counts and albums may
                        // arrive before or after it.
                        state.showContent()
                    } else if (any is UserHomePageNum) {
                        pageNum = any
                        // A count is appended to a tab label only when it is positive. For
                        // example, productNum 3 gives the sale label followed by " 3", while 0
                        // leaves the plain label.
                        userc_sell.text =
                            if (any.productNum > 0) getString(R.string.sale) + " " + any.productNum
                            else getString(R.string.sale)
                        userc_interaction.text =
                            if (any.dynamicNum > 0) getString(R.string.dynamic) + " " + any.dynamicNum
                            else getString(R.string.dynamic)
                        userc_buy_demand.text =
                            if (any.proWantNum > 0) getString(R.string.buy_demand) + " " + any.proWantNum
                            else getString(R.string.buy_demand)
                        userCenterHome?.setData(any)
                        userCenterSell?.setData(any)
                    } else if (any is MutableList<*>) {
                        any as MutableList<Topic>
                        // Inserts the "all" entry at the front. It is selected only when no
                        // albumId was given.
                        any.add(
                            0, Topic(
                                "", getString(R.string.all)
                            ).apply { selected = albumId.isNullOrEmpty() }
                        )
                        // With an albumId, each entry's selected flag is set by comparing its id
                        // with albumId. For example, with albums "5" and "7" and albumId "7", only
                        // "7" ends up selected.
                        if (!albumId.isNullOrEmpty()) {
                            any.forEach {
                                it.selected = albumId == it.id
                            }
                        }
                        // The list is replaced in place because albumAdapter holds this same list
                        // instance.
                        albumList.clear()
                        albumList.addAll(any)
                        albumAdapter.notifyDataSetChanged()
                    }
                }

                // The base handler reports the error first, then the loading view is dropped so
                // the page is not stuck on it.
                override fun onError(t: Throwable) {
                    super.onError(t)
                    state.showContent()
                }
            })
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.user_activity_center
    }

    /**
     * Only the owner's own page appends a newly created album. The album goes at the end, after
     * the "all" entry, and keeps whatever selected flag the event carries.
     */
    @Subscriber(tag = "AlbumCreateSuccess")
    fun albumCreateSuccess(event: Topic) {
        if (mUserId == userInfo!!.id) {
            albumList.add(event)
            albumAdapter.notifyItemInserted(albumList.size - 1)
        }
    }

    /**
     * Redraws the frame and stores the new frame on the cached signed-in user, which saveToken
     * then persists. mUserInfo is not changed by this.
     */
    @Subscriber(tag = "TAG_Frame")
    fun frameEvent(frame: String) {
        GlideArms.with(activity).load(frame).into(user_info_vip)
        userInfo?.let {
            it.avatarFrame = frame
            saveToken(this, it)
        }
    }

}
