/*
 * Shows a product's detail page. It loads the product by the routed id on every resume, then fills
 * a media banner, price and like state, parameters, a stack of detail images, a flattened reply
 * list, transfer and second-hand lists, and a paged recommendation grid. Scrolling drives a fading
 * header whose tab indicator follows the section on screen, and tapping a tab scrolls to that
 * section. Button clicks check login, record analytics events and route to buy, sell, demand,
 * reply or studio pages. On the first load only, it records a browse event and may request storage
 * permission behind a temporary explanation banner.
 */
package com.dralania.mokeng.module.newversion

import android.Manifest
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import cn.jzvd.Jzvd
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.gyf.immersionbar.ImmersionBar
import com.jess.arms.di.component.AppComponent
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.integration.AppManager
import com.jess.arms.integration.cache.IntelligentCache
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.DataHelper
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.utils.DensityUtil
import com.luck.picture.lib.widget.MediumBoldTextView
import com.dralania.mokeng.R
import com.dralania.mokeng.app.addOnPreloadListener
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.entity.Reply
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.data.entity.bean.ProtoInfoBean
import com.dralania.mokeng.app.data.entity.newversion.KeyValu
import com.dralania.mokeng.app.data.entity.newversion.SecondHand
import com.dralania.mokeng.app.data.entity.newversion.ShareInfo
import com.dralania.mokeng.app.data.entity.newversion.Trans
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.event.newversion.SearchRecordEventPro
import com.dralania.mokeng.app.hideLoading
import com.dralania.mokeng.app.removeZero
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.BannerMedia
import com.dralania.mokeng.app.utils.CustomBannerMultiAdapter
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.SearchPoint
import com.dralania.mokeng.app.utils.decoration.GridSpacingItemDecoration
import com.dralania.mokeng.app.utils.decoration.HorizontalSpacingItemDecoration
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.module.auction.adapter.AuctionDetailKVAdapter
import com.dralania.mokeng.module.home.MainActivity
import com.dralania.mokeng.module.home.ShareDialog
import com.dralania.mokeng.module.interaction.adapter.InteractionReplyAdapter
import com.dralania.mokeng.module.newversion.adapter.ProductRecommendAdapter
import com.dralania.mokeng.module.newversion.adapter.ProductSecondHandAdapter
import com.dralania.mokeng.module.newversion.adapter.ProductTransAdapter
import com.dralania.mokeng.module.newversion.di.DaggerProductComponent
import com.dralania.mokeng.module.newversion.di.ProductContract
import com.dralania.mokeng.module.newversion.di.ProductPresenter
import com.dralania.mokeng.widget.EmptyView1
import com.dralania.mokeng.widget.MyScrollView
import com.dralania.mokeng.widget.photobrowser.PhotoBrowserActivity
import com.dralania.mokeng.widget.popup.PopupInput
import com.youth.banner.Banner
import com.youth.banner.listener.OnPageChangeListener
import com.zbc.mwkdialog.MessageDialog
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlinx.android.synthetic.main.product_activity.*
import org.simple.eventbus.Subscriber
import pub.devrel.easypermissions.EasyPermissions
import razerdp.basepopup.BasePopupWindow
import timber.log.Timber

/**
 * Acts as the presenter's view. The presenter feeds it through updateDetail, updateWant and the
 * loading hooks, and it passes list clicks and load-more back to the presenter.
 */
@Route(path = "/PAGE/Home/Product")
class ProductActivity : MySupportActivity<ProductPresenter>(), ProductContract.View {
    /**
     * Product id from the route extras. initData finishes the page when it is missing or empty,
     * and onDestroy checks it before use.
     */
    @Autowired(name = "KEY_ID")
    lateinit var protoId: String

    /**
     * Optional id passed through to the presenter's detail request and forwarded as KEY_OTHER to
     * the operate page; null is sent as an empty string.
     */
    @JvmField
    @Autowired(name = "KEY_OTHER")
    var subjectId: String? = null

    //埋点：入口来源
    @JvmField
    @Autowired
    var fromType: Int = -1

    /**
     * The lists and adapters below are filled by the Dagger component in setupActivityComponent.
     * Each list is assumed to back its matching adapter, because updateDetail only mutates the
     * list and then calls notifyDataSetChanged.
     */
    @Inject
    lateinit var gson: Gson

    @Inject
    lateinit var paramList: MutableList<KeyValu>

    @Inject
    lateinit var paramAdapter: AuctionDetailKVAdapter

    @Inject
    lateinit var replyList: MutableList<Reply>

    @Inject
    lateinit var replyAdapter: InteractionReplyAdapter

    @Inject
    lateinit var transList: MutableList<Trans>

    @Inject
    lateinit var transAdapter: ProductTransAdapter

    @Inject
    lateinit var secondHandList: MutableList<SecondHand>

    @Inject
    lateinit var secondHandAdapter: ProductSecondHandAdapter

    @Inject
    lateinit var recommendAdapter: ProductRecommendAdapter

    /**
     * Latest detail from the presenter, or null until the first load. Every click handler runs
     * only when it is non-null, so buttons do nothing before data arrives. The null check in
     * updateDetail also marks the first load.
     */
    private var mDetail: ProtoInfoBean? = null

    /**
     * Index of the highlighted tab. It runs 0–4 when replies are shown and 0–3 when they are
     * hidden, because the reply section then drops out of the numbering.
     */
    private var currentPosition = 0

    //type协议类型
    @JvmField
    var type = 0

    /**
     * Mirrors the detail's reply switch and decides which index scheme the scroll listener, the
     * tab clicks and showIndicator use.
     */
    private var showReply = true

    /**
     * Resolved lazily, so the view is looked up only on first use after the layout is set.
     */
    private val mBanner: Banner<BannerMedia, CustomBannerMultiAdapter> by lazy {
        findViewById<View>(R.id.product_banner) as Banner<BannerMedia, CustomBannerMultiAdapter>
    }
    private val mBannerList: MutableList<BannerMedia> by lazy { ArrayList() }
    private val mBannerAdapter: CustomBannerMultiAdapter by lazy { CustomBannerMultiAdapter() }

    /**
     * Captured once when the activity is constructed and returned by getMyFragmentManager.
     */
    private val myFragmentManager: FragmentManager = supportFragmentManager

    override fun setupActivityComponent(appComponent: AppComponent) {
        super.setupActivityComponent(appComponent)
        DaggerProductComponent.builder()
            .view(this@ProductActivity)
            .appComponent(appComponent)
            .build()
            .inject(this@ProductActivity)
    }

    override fun initView(savedInstanceState: Bundle?): Int =
        R.layout.product_activity

    /**
     * Wires every list, the banner and the scroll listener once, then shows the skeleton state.
     * The data itself arrives later through updateDetail, after onResume asks the presenter for
     * it.
     */
    override fun initData(savedInstanceState: Bundle?) {
        // Both a missing route extra and an empty string close the page before any view or
        // listener is set up.
        if (!this::protoId.isInitialized || protoId.isEmpty()) {
            finish()
            return
        }
        mBanner.apply {
            setAdapter(mBannerAdapter)
            setIndicator(product_indicator, false)
            addBannerLifecycleObserver(this@ProductActivity)
            // Tapping a banner item opens the photo browser with every banner entry at the tapped
            // position. Video entries are passed by their url like pictures, so positions match
            // the banner.
            setOnBannerListener { data, position ->
                PhotoBrowserActivity.start(
                    activity,
                    ArrayList<LocalMedia>().apply {
                        mBannerList.forEach {
                            add(LocalMedia.generateHttpAsLocalMedia(it.url))
                        }
                    },
                    position
                )
            }
            addOnPageChangeListener(object : OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })
        }
        // Load-more on the refresh layout is handled by the presenter. hideLoading(complete) later
        // ends that load.
        swipeRefresh.setOnLoadMoreListener(mPresenter)
        product_reply_recycler.apply {
            layoutManager = LinearLayoutManager(activity)
        }
        replyAdapter.apply {
            bindToRecyclerView(product_reply_recycler)
            // Tapping a reply opens an input popup addressed to that reply's author. The submitted
            // text is sent as a type 3 reply whose level is 2 when the tapped row is a nested item
            // (itemType 2) and 1 otherwise, targeting the tapped row's id.
            setOnItemClickListener { adapter, view, position ->
                val input = PopupInput(
                    activity,
                    getString(R.string.reply) + " ${replyList[position].userName}"
                ) {
                    mPresenter?.replyAdd(
                        mutableMapOf<String, Any>().apply {
                            put("content", it)
                            put("type", 3)
                            put("level", if (replyList[position].itemType == 2) 2 else 1)
                            put("targetId", replyList[position].id)
                        }
                    )
                }
                input.setAdjustInputMethod(true)
                    .setAutoShowInputMethod(input.findViewById<EditText>(R.id.ed_input), true)
                    .setAdjustInputMode(R.id.ed_input, BasePopupWindow.FLAG_KEYBOARD_ALIGN_TO_ROOT or BasePopupWindow.FLAG_KEYBOARD_ANIMATE_ALIGN)
                    .showPopupWindow()
            }
            // Long press offers deletion only when the stored device user owns the reply. With no
            // stored user, or another author, nothing happens. The listener always returns true,
            // so the press is consumed either way.
            setOnItemLongClickListener { adapter, view, position ->
                val user = DataHelper.getDeviceData<UserInfo>(activity, "SP_UserInfo")
                if (user != null) {
                    if (replyList[position].userId == user.id) {
                        MessageDialog.Builder(view.context)
                            .setMessage(R.string.comment_delete_confirm)
                            .setListener {
                                mPresenter?.replyDelete(replyList[position].id)
                            }.show()
                    }
                }
                true
            }
            // Child clicks inside rows, such as buttons within a reply, are handled by the
            // presenter.
            setOnItemChildClickListener(mPresenter)
            emptyView = EmptyView1(activity).apply {
                msg = getString(R.string.no_discussion)
            }

        }
        product_trans_recycler.apply {
            layoutManager = LinearLayoutManager(activity)
        }
        transAdapter.apply {
            bindToRecyclerView(product_trans_recycler)
            setOnItemChildClickListener(mPresenter)
            emptyView = EmptyView1(activity).apply {
                msg = getString(R.string.no_transfer_product)
            }
        }
        // Second-hand items scroll horizontally with 8dp spacing between them.
        product_secondhand_recycler.apply {
            layoutManager =
                LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            addItemDecoration(
                HorizontalSpacingItemDecoration(
                    8.dp2px(),
                    true
                )
            )
        }
        secondHandAdapter.apply {
            bindToRecyclerView(product_secondhand_recycler)
            setOnItemClickListener(mPresenter)
            emptyView = EmptyView1(activity).apply {
                msg = getString(R.string.no_secondhand_product)
            }
        }
        // Recommendations use a two-column grid with 14dp spacing.
        product_recommend_recycler.apply {
            layoutManager = GridLayoutManager(activity, 2)
            addItemDecoration(
                GridSpacingItemDecoration(
                    2,
                    14.dp2px(),
                    true
                )
            )
        }
        recommendAdapter.bindToRecyclerView(product_recommend_recycler)
        recommendAdapter.emptyView = EmptyView1(activity).apply {
            msg = getString(R.string.no_recommend_product)
        }
        recommendAdapter.setOnItemClickListener(mPresenter)
        // Lets the grid request the next page before the user reaches the end, through the same
        // presenter path that swipe load-more uses.
        product_recommend_recycler.addOnPreloadListener(4) {
            mPresenter?.onLoadMore(swipeRefresh)
        }
        product_param_recycler.apply {
            layoutManager = LinearLayoutManager(activity)
        }
        paramAdapter.apply {
            bindToRecyclerView(product_param_recycler)
        }
        // Scroll handling drives both the header's visibility and fade and the highlighted tab.
        ideaScrollView.setOnScrollListener(object : MyScrollView.OnScrollListener {
            override fun onScrollStopped() {
                Timber.d("onScrollStopped...")
            }

            override fun onScrolling() {
                Timber.d("scrolling...")
            }

            override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
                // Adds 40dp so that a section counts as reached once it is 40dp from the top. The
                // tab clicks scroll to section.top minus 40dp, so after a tab tap scrollY equals
                // that section's top and the same tab stays selected.
                val scrollY = t + 40.dp2px()
                // The header stays gone until the raw scroll passes 50dp.
                if (t > 50.dp2px()) {
                    headerParent.visibility = View.VISIBLE
                } else {
                    headerParent.visibility = View.GONE
                }
                // Alpha grows linearly until scrollY reaches 375dp. Example: t = 60dp gives
                // scrollY = 100dp and alpha 100/375 ≈ 0.27. Past 375dp it is fully opaque.
                val halfHeight = 375.dp2px()
                if (scrollY > halfHeight) {
                    headerParent.alpha = 1f
                } else {
                    headerParent.alpha = (scrollY.toFloat()) / halfHeight
                }
                // With replies shown, the five section tops two, three, four and six split the
                // scroll into indices 0–4. Example: a scrollY between three.top and four.top
                // selects 2.
                if (showReply) {
                    when {//这个是下标切换逻辑
                        scrollY < two.top -> {
                            currentPosition = 0
                        }
                        scrollY < three.top && scrollY >= two.top -> {
                            currentPosition = 1
                        }
                        scrollY < four.top && scrollY >= three.top -> {
                            currentPosition = 2
                        }
                        scrollY < six.top && scrollY >= four.top -> {
                            currentPosition = 3
                        }
                        scrollY >= six.top -> {
                            currentPosition = 4
                        }
                    }
                } else {
                    // With replies hidden, section three is GONE and skipped, so four maps to 2
                    // and six to 3. This matches the else branch of showIndicator.
                    when {//这个是下标切换逻辑
                        scrollY < two.top -> {
                            currentPosition = 0
                        }
                        scrollY < four.top && scrollY >= two.top -> {
                            currentPosition = 1
                        }
                        scrollY < six.top && scrollY >= four.top -> {
                            currentPosition = 2
                        }
                        scrollY >= six.top -> {
                            currentPosition = 3
                        }
                    }
                }
                // Runs on every scroll change, so the tab styling follows the scroll position
                // continuously.
                showIndicator()
            }
        })

        //切换骨架屏
        state.showLoading()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first, so returning from a buy, reply or like page
        // reloads the whole detail through updateDetail.
        mPresenter?.protoTypeInfo(protoId, subjectId)
    }

    override fun initImmersionBar() {
        //沉浸式状态栏
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .fitsLayoutOverlapEnable(true)
            .statusBarView(R.id.title_bar)
            .navigationBarDarkIcon(true)
            .navigationBarColor(R.color.white)
            .init()
    }

    /**
     * When no MainActivity is in the app's activity stack, it routes to the home page first, so
     * leaving this page does not close the app's navigation entirely.
     */
    override fun onBackPressed() {
        val appManager: AppManager = AppManager.getAppManager()
        val mainActivity = appManager.findActivity(MainActivity::class.java)
        if (mainActivity == null) {
            //如果没有找到的话
            ARouter.getInstance()
                .build("/PAGE/base/home")
                .navigation()
        }
        super.onBackPressed()
    }

    /**
     * Dispatches the page's clickable views. Nearly every product action needs mDetail's protoInfo
     * and is skipped silently before the first load. Inside each apply block, return@apply only
     * leaves that block.
     */
    fun onClick(view: View) {
        when (view.id) {
            // Same home fallback as onBackPressed, then the page is closed.
            R.id.product_back -> {
                if (AppManager.getAppManager().findActivity(MainActivity::class.java) == null) {
                    ARouter.getInstance()
                        .build("/PAGE/base/home")
                        .navigation()
                }
                finish()
            }
            // Sharing reads the user from device storage. Without one it starts login and shows no
            // dialog.
            R.id.product_share -> {
                mDetail?.protoInfo?.apply {
                    //先检查是否登录
                    val user = DataHelper.getDeviceData<UserInfo>(activity, "SP_UserInfo")
                    if (user == null) {
                        LoginNavigationCallbackImpl.login()
                        return@apply
                    }
                    // Both share targets carry the product id and the user's invite code, which
                    // becomes empty when null. The writeNfc flag is passed as a boolean (writeNfc
                    // == 1).
                    ShareDialog.newInstance(//分享
                        ShareInfo(
                            this@apply.id,
                            "https://www.toyshop.example/h5/productInfo?pId=${this@apply.id}&incode=${user.inviteCode ?: ""}",
                            this@apply.name,
                            "Product",
                            "",
                            arrayListOf(this@apply.avatar),
                            "/pages/protoPages/targetDetail?pId=${this@apply.id}&incode=${user.inviteCode ?: ""}",
                            this@apply.price,
                            null,
                            4,
                            false,
                            true,
                            false,
                            this@apply.writeNfc == 1,
                            1
                        )
                    )
                        .show(supportFragmentManager, "Share")
                    //埋点
                    repositoryManager.obtainRetrofitService(
                        CommonService::class.java
                    )
                        .actionRecord(
                            mapOf(
                                Pair("event", "share_click"),
                                Pair("extra", 0)
                            )
                        )
                        .subscribeOn(Schedulers.io())
                        .subscribe()
                }
            }
            //跳往衍生页
            R.id.product_buy -> {
                // Buy, want and sell read the user from the in-memory keep cache, while share,
                // like and reply-add read device storage. A user present in one store but not the
                // other gets different login behaviour per button.
                mDetail?.protoInfo?.apply {
                    //先检查是否登录
                    val user =
                        cache.get(IntelligentCache.getKeyOfKeep("UserInfo")) as UserInfo?
                    if (user == null) {
                        // Records which button caused the login prompt. The extra codes differ per
                        // button: buy 6, sell 7, want 8, like 3, reply-add 9. The call is
                        // fire-and-forget on the io scheduler.
                        repositoryManager.obtainRetrofitService(
                            CommonService::class.java
                        )
                            .actionRecord(
                                mapOf(
                                    Pair("event", "login_source_event"),
                                    Pair("extra", 6)
                                )
                            )
                            .subscribeOn(Schedulers.io())
                            .subscribe()
                        LoginNavigationCallbackImpl.login()
                        return@apply
                    }
                    ARouter.getInstance()
                        .build("/PAGE/prssoduct/operate")
                        .withString("KEY_ID", this.id)
                        .withInt(
                            "KEY_POSITION",
                            when (this.state) {
                                0 -> 0//发布
                                1 -> 1//首发
                                2 -> 2//众筹
                                3 -> 0
                                4 -> 4//现货
                                5 -> 3//暂时定立即购买
                                else -> 2
                            }
                        )
                        .withString(
                            "KEY_URL",
                            if (!TextUtils.isEmpty(this.bannerPic)) {
                                // Cover image for the next page: the first comma-separated banner
                                // picture, otherwise the video snapshot when a video url exists,
                                // otherwise an empty string.
                                this.bannerPic.substringBefore(",")
                            } else if (!TextUtils.isEmpty(this.videoUrl)) {
                                this.videoSnapshot
                            } else ""
                        )
                        .withInt("KEY_TYPE", this@ProductActivity.type)
                        .withString("KEY_OTHER", subjectId ?: "")
                        .navigation(activity, LoginNavigationCallbackImpl())
                }
            }
            //买买想
            R.id.product_buy_want -> {
                mDetail?.protoInfo?.apply {
                    //先检查是否登录
                    val user =
                        cache.get(IntelligentCache.getKeyOfKeep("UserInfo")) as UserInfo?
                    if (user == null) {
                        repositoryManager.obtainRetrofitService(
                            CommonService::class.java
                        )
                            .actionRecord(
                                mapOf(
                                    Pair("event", "login_source_event"),
                                    Pair("extra", 8)
                                )
                            )
                            .subscribeOn(Schedulers.io())
                            .subscribe()
                        LoginNavigationCallbackImpl.login()
                        return@apply
                    }
                    // Passes the whole product info object to the demand page instead of just its
                    // id.
                    ARouter.getInstance()
                        .build("/PAGE/prssoduct/buydemand")
                        .withObject("KEY_OBJECT", this)
                        .navigation(
                            activity,
                            LoginNavigationCallbackImpl()
                        )
                }
            }
            R.id.product_coll -> {//收藏
                mDetail?.protoInfo?.apply {
                    //先检查是否登录
                    val user =
                        DataHelper.getDeviceData<UserInfo>(activity, "SP_UserInfo")
                    // After login is confirmed, it asks the presenter to toggle the like. The
                    // presenter reports back through updateWant.
                    if (user == null) {
                        repositoryManager.obtainRetrofitService(
                            CommonService::class.java
                        )
                            .actionRecord(
                                mapOf(
                                    Pair("event", "login_source_event"),
                                    Pair("extra", 3)
                                )
                            )
                            .subscribeOn(Schedulers.io())
                            .subscribe()
                        LoginNavigationCallbackImpl.login()
                        return@apply
                    }
                    //调用接口
                    mPresenter?.addWant(this.id)
                }
            }
            // Adding a reply needs a stored device user and opens the composer as a type 3 reply
            // for this product.
            R.id.product_reply_add -> {
                mDetail?.protoInfo?.apply {
                    //先检查是否登录
                    val user = DataHelper.getDeviceData<UserInfo>(activity, "SP_UserInfo")
                    if (user == null) {
                        repositoryManager.obtainRetrofitService(
                            CommonService::class.java
                        )
                            .actionRecord(
                                mapOf(
                                    Pair("event", "login_source_event"),
                                    Pair("extra", 9)
                                )
                            )
                            .subscribeOn(Schedulers.io())
                            .subscribe()
                        LoginNavigationCallbackImpl.login()
                        return@apply
                    }
                    ARouter.getInstance()
                        .build("/PAGE/product/reply/new1")
                        .withString("KEY_ID", id)
                        .withInt("KEY_TYPE", 3)
                        .navigation(
                            activity,
                            LoginNavigationCallbackImpl()
                        )
                }
            }
            // Viewing all replies needs no login; it passes the product name and id with type 3.
            R.id.product_reply_all -> {
                mDetail?.protoInfo?.apply {
                    ARouter.getInstance()
                        .build("/PAGE/product/reply")
                        .withString("KEY_NAME", name)
                        .withString("KEY_ID", id)
                        .withInt("KEY_TYPE", 3)
                        .navigation()
                }
            }
            // Intentionally does nothing even when the detail is loaded.
            R.id.product_secondhand_add -> {
                //暂无操作
                mDetail?.protoInfo?.apply { }
            }
            // Opens the operate page on tab 4 with the same cover and extras as the buy button,
            // without a login check here.
            R.id.product_secondhand_all -> {//跳往二手中心
                mDetail?.protoInfo?.apply {
                    ARouter.getInstance()
                        .build("/PAGE/prssoduct/operate")
                        .withString("KEY_ID", this.id)
                        .withInt("KEY_POSITION", 4)
                        .withString(
                            "KEY_URL",
                            if (!TextUtils.isEmpty(this.bannerPic)) {
                                this.bannerPic.substringBefore(",")
                            } else if (!TextUtils.isEmpty(this.videoUrl)) {
                                this.videoSnapshot
                            } else ""
                        )
                        .withInt("KEY_TYPE", this@ProductActivity.type)
                        .withString("KEY_OTHER", subjectId ?: "")
                        .navigation(activity, LoginNavigationCallbackImpl())
                }
            }
            // Selling uses the keep-cache login check, then passes the full product info object.
            R.id.product_sell -> {
                mDetail?.protoInfo?.apply {
                    //先检查是否登录
                    val user =
                        cache.get(IntelligentCache.getKeyOfKeep("UserInfo")) as UserInfo?
                    if (user == null) {
                        repositoryManager.obtainRetrofitService(
                            CommonService::class.java
                        )
                            .actionRecord(
                                mapOf(
                                    Pair("event", "login_source_event"),
                                    Pair("extra", 7)
                                )
                            )
                            .subscribeOn(Schedulers.io())
                            .subscribe()
                        LoginNavigationCallbackImpl.login()
                        return@apply
                    }
                    ARouter.getInstance()
                        .build("/PAGE/prssoduct/sell")
                        .withObject("KEY_OBJECT", this)
                        .navigation(
                            activity,
                            LoginNavigationCallbackImpl()
                        )
                }
            }
            // The 2 passed with the owner's user id and studio id selects the role whose page is
            // opened.
            R.id.product_studio_layout -> {//跳往工作室
                mDetail?.protoInfo?.apply {
                    PageUtils.roleJumpRouter(activity, 2, this.userId, this.studioId)
                }
            }
            // Opens the sell page on position 1 without a login check here. The navigation
            // callback handles any login interception.
            R.id.product_trans_add -> {
                mDetail?.protoInfo?.apply {
                    ARouter.getInstance()
                        .build("/PAGE/prssoduct/sell")
                        .withObject("KEY_OBJECT", this)
                        .withInt("KEY_POSITION", 1)
                        .navigation(
                            activity,
                            LoginNavigationCallbackImpl()
                        )
                }
            }
            // Opens the operate page on tab 2 regardless of product state.
            R.id.product_transfer -> {
                mDetail?.protoInfo?.apply {
                    ARouter.getInstance()
                        .build("/PAGE/prssoduct/operate")
                        .withString("KEY_ID", this.id)
                        .withInt("KEY_POSITION", 2)
                        .withString(
                            "KEY_URL",
                            if (!TextUtils.isEmpty(this.bannerPic)) {
                                this.bannerPic.substringBefore(",")
                            } else if (!TextUtils.isEmpty(this.videoUrl)) {
                                this.videoSnapshot
                            } else ""
                        )
                        .withInt("KEY_TYPE", this@ProductActivity.type)
                        .withString("KEY_OTHER", subjectId ?: "")
                        .navigation(activity, LoginNavigationCallbackImpl())
                }
            }
            // Each tab tap stops any ongoing nested scroll, highlights the tab first, then jumps.
            // The jump then fires onScrollChanged, which recomputes the same index.
            R.id.product_indicator_one -> {
                ideaScrollView.stopNestedScroll()
                currentPosition = 0
                showIndicator()
                ideaScrollView.scrollTo(0, 0)
            }
            R.id.product_indicator_two -> {
                ideaScrollView.stopNestedScroll()
                currentPosition = 1
                showIndicator()
                ideaScrollView.scrollTo(0, two.top - 40.dp2px())
            }
            R.id.product_indicator_three -> {
                ideaScrollView.stopNestedScroll()
                currentPosition = 2
                showIndicator()
                ideaScrollView.scrollTo(0, three.top - 40.dp2px())
            }
            R.id.product_indicator_four -> {
                ideaScrollView.stopNestedScroll()
                // Tabs four and six shift down by one when replies are hidden, because section
                // three no longer counts.
                currentPosition = if (showReply) 3 else 2
                showIndicator()
                ideaScrollView.scrollTo(0, four.top - 40.dp2px())
            }
            R.id.product_indicator_six -> {
                ideaScrollView.stopNestedScroll()
                currentPosition = if (showReply) 4 else 3
                showIndicator()
                ideaScrollView.scrollTo(0, six.top - 40.dp2px())
            }
        }
    }

    /**
     * Highlights the tab at currentPosition: shows its underline and darkens its text, and hides
     * or greys the others.
     */
    private fun showIndicator() {
        // Pauses the page's video player whenever the top section is not selected, so the banner
        // video does not keep playing off screen.
        if (currentPosition != 0) {
            Jzvd.goOnPlayOnPause()
        }
        if (showReply) {
            product_indicator_one_bottom.visibility =
                if (currentPosition == 0) View.VISIBLE else View.INVISIBLE
            product_indicator_two_bottom.visibility =
                if (currentPosition == 1) View.VISIBLE else View.INVISIBLE
            product_indicator_three_bottom.visibility =
                if (currentPosition == 2) View.VISIBLE else View.INVISIBLE
            product_indicator_four_bottom.visibility =
                if (currentPosition == 3) View.VISIBLE else View.INVISIBLE
            product_indicator_six_bottom.visibility =
                if (currentPosition == 4) View.VISIBLE else View.INVISIBLE
            product_indicator_one_text.setTextColor(
                resources.getColor(
                    if (currentPosition == 0) R.color.custom_black else R.color.custom_gray_light
                )
            )
            product_indicator_two_text.setTextColor(
                resources.getColor(
                    if (currentPosition == 1) R.color.custom_black else R.color.custom_gray_light
                )
            )
            product_indicator_three_text.setTextColor(
                resources.getColor(
                    if (currentPosition == 2) R.color.custom_black else R.color.custom_gray_light
                )
            )
            product_indicator_four_text.setTextColor(
                resources.getColor(
                    if (currentPosition == 3) R.color.custom_black else R.color.custom_gray_light
                )
            )
            product_indicator_six_text.setTextColor(
                resources.getColor(
                    if (currentPosition == 4) R.color.custom_black else R.color.custom_gray_light
                )
            )
        } else {
            // With replies hidden, the three tab is skipped entirely. Its visibility was already
            // set to GONE in updateDetail.
            product_indicator_one_bottom.visibility =
                if (currentPosition == 0) View.VISIBLE else View.INVISIBLE
            product_indicator_two_bottom.visibility =
                if (currentPosition == 1) View.VISIBLE else View.INVISIBLE
            product_indicator_four_bottom.visibility =
                if (currentPosition == 2) View.VISIBLE else View.INVISIBLE
            product_indicator_six_bottom.visibility =
                if (currentPosition == 3) View.VISIBLE else View.INVISIBLE
            product_indicator_one_text.setTextColor(
                resources.getColor(
                    if (currentPosition == 0) R.color.custom_black else R.color.custom_gray_light
                )
            )
            product_indicator_two_text.setTextColor(
                resources.getColor(
                    if (currentPosition == 1) R.color.custom_black else R.color.custom_gray_light
                )
            )
            product_indicator_four_text.setTextColor(
                resources.getColor(
                    if (currentPosition == 2) R.color.custom_black else R.color.custom_gray_light
                )
            )
            product_indicator_six_text.setTextColor(
                resources.getColor(
                    if (currentPosition == 3) R.color.custom_black else R.color.custom_gray_light
                )
            )
        }
    }

    /**
     * Ends the skeleton loading state by showing content, after the base handling.
     */
    override fun hideLoading() {
        super.hideLoading()
        state.showContent()
    }

    /**
     * Ends the refresh layout's load-more. complete is passed through to say whether more pages
     * remain.
     */
    override fun hideLoading(complete: Boolean) {
        swipeRefresh?.hideLoading(complete)
    }

    /**
     * Renders a freshly loaded detail and runs again on every resume. Every list is cleared before
     * refilling, so repeated loads replace the page content rather than append to it.
     */
    override fun updateDetail(detail: ProtoInfoBean) {
        state.showContent()
        //申请权限
        if (mDetail == null) {
            if (!EasyPermissions.hasPermissions(
                    this@ProductActivity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                // The explanation banner is added before the system prompt and removed in
                // onRequestPermissionsResult. Request code 1 identifies this request.
                addPermissionDescription(container)
                EasyPermissions.requestPermissions(
                    this@ProductActivity,
                    "需要文件读写权限",
                    1,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )//定义权限请求代码
            }
            //埋点//只埋点一次
            repositoryManager.obtainRetrofitService(
                CommonService::class.java
            )
                .actionRecord(
                    mapOf(
                        Pair("event", "product_detail_browse"),
                        Pair("part", if (fromType == -1) 15 else fromType),
                        Pair("type", 1),
                        Pair(
                            "selltype",
                            if (detail.protoInfo.stockState?.toInt() == 1) {
                                3
                            } else {
                                if (detail.protoInfo.state == 2) 2//众筹只有已上架
                                else if (detail.protoInfo.state == 3) 1//现货
                                else 0
                            }
                        ),
                        Pair("price", detail.protoInfo.price.removeZero())
                    )
                )
                .subscribeOn(Schedulers.io())
                .subscribe()
        }
        // Stored before the view updates, so the click handlers and updateWant see this detail
        // from now on.
        mDetail = detail
        // Only a switch value of 1 shows replies. Any other value hides section three and its tab,
        // and switches the scroll and tab logic to the four-index scheme.
        showReply = detail.protoInfo.replySwitch == 1
        three.visibility = if (showReply) View.VISIBLE else View.GONE
        product_indicator_three.visibility = if (showReply) View.VISIBLE else View.GONE
        mBannerList.clear()
        // A video, when present, is the first banner item (type 1) and turns off auto looping.
        // Pictures (type 0) follow.
        if (!TextUtils.isEmpty(detail.protoInfo.videoUrl)) {
            mBanner.isAutoLoop(false)
            mBannerList.add(
                BannerMedia(
                    1,
                    detail.protoInfo.videoUrl,
                    detail.protoInfo.videoSnapshot,
                    detail.protoInfo.videoWidth,
                    detail.protoInfo.videoHeight
                )
            )
        }
        // Comma-separated pictures become one item each. Example: a video plus "a.jpg,b.jpg" gives
        // three items, and the indicator appears because there is more than one.
        if (!TextUtils.isEmpty(detail.protoInfo.bannerPic)) {
            if (detail.protoInfo.bannerPic.contains(",")) {
                detail.protoInfo.bannerPic.split(",").forEach {
                    mBannerList.add(
                        BannerMedia(0, it)
                    )
                }
            } else {
                mBannerList.add(
                    BannerMedia(0, detail.protoInfo.bannerPic)
                )
            }
        }
        mBanner.setDatas(mBannerList)
        product_indicator.visibility = if (mBannerList.size > 1) View.VISIBLE else View.GONE

        product_name.text = detail.protoInfo.name
        product_price.text = detail.protoInfo.price.removeZero()
        product_coll.visibility = View.VISIBLE
        // The like count is shown only when it is non-zero and the user has liked. Example:
        // collNum 5 with isColl 0 shows the plain like text.
        product_coll.text =
            if (detail.protoInfo.collNum == 0 || detail.protoInfo.isColl != 1)
                getString(R.string.like) else
                getString(R.string.like_people, detail.protoInfo.collNum)
        // A liked product gets the grey background with black text, otherwise the red background
        // with white text. updateWant repeats the same rules.
        product_coll.setBackgroundResource(
            if (detail.protoInfo.isColl == 1) R.drawable.shape_c_eeeeee_12
            else R.drawable.shape_c_dd1a1a_12
        )
        product_coll.setTextColor(
            resources.getColor(
                if (detail.protoInfo.isColl == 1) R.color.custom_black
                else R.color.custom_white
            )
        )

        product_studio_name.text = detail.protoInfo.userName
        product_intro.text = detail.protoInfo.intro

        // Each entry is converted to KeyValu with the injected Gson. An empty or null string
        // leaves the parameter list empty. The string must be a JSON array, because asJsonArray
        // throws for any other JSON.
        paramList.clear()
        detail.protoInfo.paramJson.let {
            if (!it.isNullOrEmpty()) {
                val array = JsonParser().parse(it).asJsonArray
                array.forEach { element ->
                    paramList.add(gson.fromJson(element, KeyValu::class.java))
                }
            }
        }
        paramAdapter.notifyDataSetChanged()


        product_image_container.removeAllViews()
        // Target width is the screen width minus 32dp. It is used only to size images whose cover
        // dimensions are known.
        val maxWidth = ArmsUtils.getScreenWidth(activity) - 32.dp2px()
        detail.image.forEachIndexed { index, image ->
            //单个图片容器
            val iv = ImageView(activity).apply {
                val lp =
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                // Keeps the image's aspect ratio. Example: maxWidth 1000px and a 800x600 cover
                // give a height of 1000*600/800 = 750px. Without positive dimensions, the height
                // stays wrap-content.
                if (maxWidth > 0 && image.coverHeight > 0 && image.coverWidth > 0) {
                    lp.weight = maxWidth.toFloat()
                    lp.height = maxWidth * image.coverHeight / image.coverWidth
                }
                // The top margin of 15 is in raw pixels, not dp.
                lp.setMargins(0, 15, 0, 0)
                layoutParams = lp
                // Tapping any detail image opens the browser over all detail images, starting at
                // this one's index.
                setOnClickListener {
                    activity?.let {
                        PhotoBrowserActivity.start(
                            it,
                            ArrayList<LocalMedia>().apply {
                                detail.image.forEach {
                                    add(LocalMedia.generateHttpAsLocalMedia(it.url))
                                }
                            },
                            index
                        )
                    }
                }
                GlideArms.with(activity).load(image.url).into(this)
            }
            product_image_container.addView(iv)
        }

        replyList.clear()
        mutableListOf<Reply>().apply {
            // Flattens each top-level reply and its hot sub-replies into one list, parent first.
            // Example: replyNum 7 with 2 hot sub-replies gives [parent, child1, child2]. Both the
            // parent and the last child carry moreReplyCount 5, and only the last child has
            // isLastData set.
            detail.reply.forEach { reply ->
                reply.moreReplyCount = reply.replyNum - (reply.hotCommend?.size ?: 0)
                this.add(reply)
                if (!reply.hotCommend.isNullOrEmpty()) {
                    reply.hotCommend.forEachIndexed { index, news ->
                        news.itemType = 2
                        // Only the last sub-reply is marked, so the adapter can show the remaining
                        // count once, after the group.
                        if (index == reply.hotCommend.size - 1) {//记录剩余条目
                            news.isLastData = true
                            news.moreReplyCount = reply.moreReplyCount
                        }
                    }
                    this.addAll(reply.hotCommend)
                }
            }
        }.apply {
            // The flattened list is built separately and appended in one call after replyList was
            // cleared above.
            replyList.addAll(this)
        }
        replyAdapter.notifyDataSetChanged()
        // The show-all links appear only when their source list is non-empty. This is judged on
        // top-level replies, not the flattened rows.
        product_reply_all.visibility = if (detail.reply.size > 0) View.VISIBLE else View.GONE

        transList.clear()
        transList.addAll(detail.trans)
        transAdapter.notifyDataSetChanged()
        product_trans_all.visibility = if (detail.trans.size > 0) View.VISIBLE else View.GONE

        secondHandList.clear()
        secondHandList.addAll(detail.secondhand)
        secondHandAdapter.notifyDataSetChanged()
        product_secondhand_all.visibility = if (detail.secondhand.size > 0) View.VISIBLE else View.GONE
        //修改按钮
        product_buy.text = getString(if (detail.protoInfo.state == 3) R.string.reserve else R.string.buy)
    }

    /**
     * wanted 1 means liked. The count is adjusted locally rather than reloaded, and it never
     * drops below 0. Example: collNum 0 with wanted 0 stays 0.
     */
    override fun updateWant(wanted: Int) {
        mDetail?.protoInfo?.apply {
            this.isColl = wanted
            collNum = if (wanted == 1) collNum + 1 else if (collNum > 0) collNum - 1 else 0
            product_coll.text =
                if (this.collNum == 0 || this.isColl != 1)
                    getString(R.string.like) else getString(R.string.like_people, this.collNum)
            product_coll.setBackgroundResource(
                if (this.isColl == 1) R.drawable.shape_c_eeeeee_12
                else R.drawable.shape_c_dd1a1a_12
            )
            product_coll.setTextColor(
                resources.getColor(
                    if (this.isColl == 1) R.color.custom_black
                    else R.color.custom_white
                )
            )
        }
    }

    /**
     * Returns the fragment manager captured at construction, not a fresh lookup.
     */
    override fun getMyFragmentManager(): FragmentManager = myFragmentManager

    override fun showMessage(message: String) {
        message.showToast()
    }

    /**
     * Finishes the page after the base teardown when the presenter asks the view to close.
     */
    override fun killMyself() {
        super.killMyself()
        finish()
    }


    /**
     * Records the viewed product for search history. It is skipped when the page closed early
     * without an id.
     */
    override fun onDestroy() {
        super.onDestroy()
        // A plain string property still needs this guard, because initData can finish the page
        // before protoId is ever set.
        if (this::protoId.isInitialized) {
            SearchPoint.recordPro(SearchRecordEventPro("", protoId, true))
        }
    }

    //显示评论图片事件
    @Subscriber
    fun showImageEvent(reply: Reply) {
        // Receives a reply posted on the event bus and opens its pictures at the reply's position.
        // It does nothing once the activity reference is gone.
        activity?.let {
            PhotoBrowserActivity.start(
                it,
                ArrayList<LocalMedia>().apply {
                    reply.picUrls.forEach {
                        add(LocalMedia.generateHttpAsLocalMedia(it))
                    }
                },
                reply.position
            )
        }
    }

    /**
     * Removes the explanation banner whatever the result, after the base class forwards the
     * result.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        removePermissionDescription(container)
    }

    //添加权限模块
    private fun addPermissionDescription(viewGroup: ViewGroup) {
        // Builds a temporary text banner pinned under the title bar, with 10dp side padding and
        // 15dp vertical padding.
        val padding = DensityUtil.dip2px(viewGroup.context, 10f)
        val paddingTop = DensityUtil.dip2px(viewGroup.context, 15f)
        val view = MediumBoldTextView(viewGroup.context)
        // The tag is how removePermissionDescription finds this view later, so the two strings
        // must match.
        view.tag = "TAG_EXPLAIN_VIEW"
        view.textSize = 14F
        view.setTextColor(Color.parseColor("#333333"))
        view.setPadding(padding, paddingTop, padding, paddingTop)
        val text =
            SpannableStringBuilder("存储权限使用说明\n用户app写入/下载/保存/读取/修改/删除图片、视频、文件等信息")
        val span1 = AbsoluteSizeSpan(DensityUtil.dip2px(viewGroup.context, 16f))
        // Both spans cover the first 8 characters, the heading before the line break, making it
        // 16dp and dark. The rest keeps the 14 text size.
        text.setSpan(span1, 0, 8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        val colorSpan = ForegroundColorSpan(0xff333333.toInt())
        text.setSpan(colorSpan, 0, 8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        view.text = text
        view.background = ContextCompat.getDrawable(
            viewGroup.context, R.drawable.shape_c_ffffff_12
        )
        val lp = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The layout params assume a ConstraintLayout parent that contains the title bar.
        lp.topToBottom = R.id.title_bar
        lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
        lp.leftMargin = padding
        lp.rightMargin = padding
        viewGroup.addView(view, lp)
    }

    //移除权限模块
    private fun removePermissionDescription(viewGroup: ViewGroup) {
        // Looks up the banner by the tag set in addPermissionDescription and removes it from the
        // container.
        val view = viewGroup.findViewWithTag<View>("TAG_EXPLAIN_VIEW")
        viewGroup.removeView(view)
    }
}
