/*
 * Shows one interaction post in detail. The id comes from routing extras or, failing that, from an
 * "id" query parameter on the launching URI; the presenter is asked for the detail, and
 * updateInteraction then fills the header, the article web view or picture banner or video, the
 * linked products, the vote and the counters. A single comment fragment in a view pager lists the
 * replies. A three-tab indicator filters them: its selected index is kept in commentFilterPosition
 * and passed to the fragment. The interactionInfo field is shared state that click handlers, the
 * send action and the praise and comment counters read or change in place. Some of these check it
 * for null and others dereference it directly, so they assume a detail has already arrived.
 */
package com.dralania.mokeng.module.interaction

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import butterknife.OnClick

import cn.jzvd.JZDataSource

import cn.jzvd.Jzvd
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.appbar.AppBarLayout
import com.gyf.immersionbar.ImmersionBar
import com.jess.arms.di.component.AppComponent
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.integration.AppManager
import com.jess.arms.integration.cache.IntelligentCache
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.luck.picture.lib.utils.DensityUtil
import com.luck.picture.lib.widget.MediumBoldTextView
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.checkAppExist
import com.dralania.mokeng.app.data.api.service.TopicService
import com.dralania.mokeng.app.data.entity.CommonResponse
import com.dralania.mokeng.app.data.entity.InteractionInfo
import com.dralania.mokeng.app.data.entity.Reply
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.data.entity.newversion.Vote
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.event.CircleStateEvent
import com.dralania.mokeng.app.event.InteractionEvent
import com.dralania.mokeng.app.frame
import com.dralania.mokeng.app.getCount
import com.dralania.mokeng.app.isIntentAvailable
import com.dralania.mokeng.app.pictureselector.OnAddPicClickListenerImpl
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.CustomBannerImageAdapter
import com.dralania.mokeng.app.utils.InteractionUtils
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.SimplePagerAdapter
import com.dralania.mokeng.app.utils.TimeUtils
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.app.video.JZMediaExo
import com.dralania.mokeng.app.video.ProxyCache
import com.dralania.mokeng.module.home.MainActivity
import com.dralania.mokeng.module.interaction.adapter.InteractionProductAdapter
import com.dralania.mokeng.module.interaction.adapter.InteractionVoteAdapter
import com.dralania.mokeng.module.interaction.di.DaggerInteractionDetailComponent
import com.dralania.mokeng.module.interaction.di.InteractionDetailContract
import com.dralania.mokeng.module.interaction.di.InteractionDetailPresenter
import com.dralania.mokeng.module.interaction.fragment.InteractionDeleteEvent
import com.dralania.mokeng.module.interaction.fragment.InteractionDetailCommentFragment
import com.dralania.mokeng.widget.photobrowser.PhotoBrowserActivity
import com.youth.banner.Banner
import com.youth.banner.indicator.RectangleIndicator
import com.youth.banner.listener.OnBannerListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import javax.inject.Inject

import kotlinx.android.synthetic.main.interaction_detail_activity.*

import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView

import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

import pub.devrel.easypermissions.EasyPermissions

class InteractionDetailActivity : MySupportActivity<InteractionDetailPresenter>(),InteractionDetailContract.View {

    /**
     * Id of the interaction to load. If it is null or blank when initData runs, it is read from
     * the launching URI instead and fromShare is set.
     */
    @JvmField
    @Autowired
    var interactionId: String? = null
    private var rep: Reply? = null
    /**
     * The only page in the view pager. It is created in initReplyAndPraise and told to reload with
     * the current filter index after a tab click or in countPlus.
     */
    private var commentFragment: InteractionDetailCommentFragment? = null

    /**
     * updateInteraction clears this list, refills it from relationObjList and then calls
     * notifyDataSetChanged on mAdapter.
     */
    @Inject
    lateinit var mList: MutableList<InteractionInfo.InteractionProduct>

    /**
     * Bound to the product recycler in initData, with the presenter as its item click listener.
     */
    @Inject
    lateinit var mAdapter: InteractionProductAdapter

    /**
     * Index into commentFilterTitle of the selected filter tab, starting at the first (default)
     * tab; the same number is passed to the comment fragment's setData.
     */
    private var commentFilterPosition = 0
    /**
     * Set only when the id came from the launching URI. Leaving the screen then opens the home
     * route even if the main activity is still in the stack.
     */
    private var fromShare = false

    /**
     * When true, the first updateInteraction call scrolls the app bar up so that only 48dp of it
     * stays visible. It then resets the flag, so later updates leave the scroll alone.
     */
    @JvmField
    @Autowired
    var showKeyboard = false

    /**
     * A value of 2 picks the shape_c_4f4fec_2 background for the label; any other value picks
     * shape_c_1bc088_2.
     */
    @JvmField
    @Autowired
    var isAdmin: Int = 0 //接收外部传入 大于0时显示管理标签

    /**
     * When true, the tool dialog's second argument is true whoever is viewing.
     */
    @JvmField
    @Autowired
    var isAdmin2: Boolean = false//接收外部传入

    /**
     * Copied into interaction_admin on every updateInteraction; null leaves the label empty.
     */
    @JvmField
    @Autowired
    var isAdminString: String? = null//接收外部传入 当前按钮显示文本

    override fun setupActivityComponent(appComponent: AppComponent) {
        super.setupActivityComponent(appComponent)
        DaggerInteractionDetailComponent
                .builder()
                .view(this)
                .appComponent(appComponent)
                .build()
                .inject(this)
    }

    override fun //新的intent带有id时 替换当前intent并重新注入参数
    onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val extras = intent.extras

        // Only an intent carrying a KEY_ID string replaces the current one and re-runs ARouter
        // injection into the @Autowired fields. Other intents are ignored, and initData is not
        // re-run here, so the detail already on screen is not reloaded by this method.
        if (extras != null && extras.getString("KEY_ID") != null) {
            setIntent(intent)
            ARouter.getInstance().inject(this)

        }
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.interaction_detail_activity
    }

    override fun
            initData(savedInstanceState: Bundle?) {
        // Deep-link fallback. For example, a URI ending in ?id=42 sets interactionId to "42" and
        // fromShare to true. A missing URI or an empty id shows a parameter error toast and closes
        // the screen before any view is touched.
        if (interactionId == null || interactionId!!.isBlank()) {
            val uri = intent.data

            if (uri == null) {
                showToast(R.string.params_error)
                finish()
                return
            }
            interactionId = uri.getQueryParameter("id")

            if (TextUtils.isEmpty(interactionId)) {
                showToast(R.string.params_error)
                finish()
                return

            }
            fromShare = true
        }
        // A null outline provider means the app bar casts no elevation shadow.
        appbar_layout.outlineProvider = null
        //键盘发送键直接发表评论
        reply_bottom_send.setOnEditorActionListener { _, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_SEND || keyEvent != null && keyEvent.keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.action == KeyEvent.ACTION_DOWN) {
                // Fires on the IME send action or on a hardware Enter key-down. The reply is sent
                // as type 1, level 0 with the input's content, and targetId is added only when the
                // loaded interaction has a non-blank id, so sending before a detail arrives omits
                // it.
                if (mPresenter != null) {
                    val map = mutableMapOf<String, Any>().apply {
                        this["content"] = reply_bottom_send.content()
                        this["type"] = 1
                        this["level"] = 0
                        interactionInfo?.id?.takeIf { it.isNotBlank() }?.let {
                            this["targetId"] = it
                        }
                    }
                    mPresenter.replyAdd(map)
                }
            }
            // Returning false lets the editor go on with its default handling of the action.
            false
        }
        interaction_product_recycler.layoutManager = LinearLayoutManager(activity)
        mAdapter.bindToRecyclerView(interaction_product_recycler)
        // The presenter receives product item clicks directly.
        mAdapter.onItemClickListener = mPresenter
        // Creates the comment page now, before any detail arrives, so the pager and the filter tab
        // handler already have a fragment to call.
        initReplyAndPraise()
        // interactionInfo is still null here unless something set it before initData, so the
        // loading state shows until updateInteraction or hideLoading replaces it.
        if (interactionInfo != null) {
            updateInteraction(interactionInfo!!)
        } else {
            state.showLoading()
        }
        //文章排版相关设置
        article_webview.settings.javaScriptEnabled = true
        article_webview.settings.domStorageEnabled = true
        // Lets embedded article media start playing without a tap.
        article_webview.settings.mediaPlaybackRequiresUserGesture = false
        article_webview.settings.allowFileAccess = true //设置可以访问文件
        article_webview.settings.setSupportZoom(true) //支持缩放
        article_webview.settings.textZoom = 100
        article_webview.settings.javaScriptCanOpenWindowsAutomatically = true //支持通过JS打开新窗口
        article_webview.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN //适应内容大小
        // Lets the article load insecure (http) subresources regardless of the page's origin.
        article_webview.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        article_webview.settings.domStorageEnabled = true
        // Full-screen video from the article: the custom view is moved into flVideoContainer while
        // the web view is hidden, and hiding reverses this. fullScreen flips the orientation on
        // both events, so a video entered from portrait plays in landscape and returns to
        // portrait.
        article_webview.webChromeClient = object : WebChromeClient() {
            override fun onShowCustomView(view: View, callback: CustomViewCallback) {
                fullScreen()
                article_webview.visibility = View.GONE
                flVideoContainer.visibility = View.VISIBLE
                flVideoContainer.addView(view)
                super.onShowCustomView(view, callback)
            }

            override fun onHideCustomView() {
                fullScreen()
                article_webview.visibility = View.VISIBLE
                flVideoContainer.visibility = View.GONE
                flVideoContainer.removeAllViews()
                super.onHideCustomView()
            }
        }
        article_webview.webViewClient = object : WebViewClient() {
            // Every navigation inside the article is blocked by returning true. Only when the hit
            // test reports a tapped link anchor is the URL opened in the app's web page route;
            // redirects and script navigations go nowhere.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                val hitTestResult = view.hitTestResult
                if (hitTestResult.type == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                    ARouter.getInstance().build("/PAGE/base/web")
                            .withString("KEY_URL", url)
                            .navigation()
                }
                return true
            }
        }



        val frameView: ImageView = findViewById(R.id.interaction_vip)
        val avatarView: ImageView = findViewById(R.id.interaction_avatar)
        frameView.frame(avatarView)
        if (mPresenter != null) {
            // interactionId is non-null here because the checks above either set it or return.
            mPresenter.getDetail(interactionId!!)
        }

        val commonNavigator = CommonNavigator(this)
        // adjustMode spreads the three tab titles evenly across the indicator width.
        commonNavigator.adjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return commentFilterTitle.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val clipPagerTitleView = ClipPagerTitleView(context)
                clipPagerTitleView.setTextColor(commonNavigator.resources.getColor(R.color.custom_gray_light))
                clipPagerTitleView.setClipColor(commonNavigator.resources.getColor(R.color.custom_black))
                clipPagerTitleView.text = commentFilterTitle[index]
                clipPagerTitleView.textSize = dp2px(14).toFloat()
                // A tab click moves the indicator and reloads the single comment fragment with the
                // new filter index. The pager never changes page, which is why
                // FragmentContainerHelper, not a ViewPager, drives the indicator.
                clipPagerTitleView.setOnClickListener { v ->
                    commentFilterPosition = index
                    mIndicatorHelper.handlePageSelected(index)
                    commentFragment?.setData(commentFilterPosition)

                }
                return clipPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val linePagerIndicator = LinePagerIndicator(context)
                val lineWidth: Float = dp2px(30).toFloat()
                val roundRadius: Float = dp2px(2).toFloat()
                // With these values the line is 30dp minus twice 2dp, i.e. 26dp high, offset 2dp
                // on both axes, with an 8dp corner radius, drawn in custom_white.
                linePagerIndicator.lineHeight = lineWidth - roundRadius * 2
                linePagerIndicator.roundRadius = dp2px(8).toFloat()
                linePagerIndicator.yOffset = roundRadius
                linePagerIndicator.xOffset = roundRadius
                linePagerIndicator.setColors(commonNavigator.resources.getColor(R.color.custom_white))
                return linePagerIndicator
            }
        }
        magicIndicator.navigator = commonNavigator
        // From here on, handlePageSelected on the helper is what moves the selection.
        mIndicatorHelper.attachMagicIndicator(magicIndicator)


        // Shows an explanation banner while the storage permission dialog is up;
        // onRequestPermissionsResult removes it whatever the answer.
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            addPermissionDescription(container)
            EasyPermissions.requestPermissions(this, "需要文件读写权限", 1, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

    }

    /**
     * Keeps the window flags in step with orientation: landscape sets full screen, portrait forces
     * the status bar back. The activity gets this call instead of being recreated only if its
     * manifest entry declares orientation config changes.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        when (newConfig.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                //切换为竖屏
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)

            }
            Configuration.ORIENTATION_LANDSCAPE -> {
                //切换为横屏
                window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

            }
        }
    }

    private fun fullScreen() {
        // Flips the requested orientation from the current one: portrait requests landscape, and
        // any other orientation requests portrait.
        requestedOrientation =  //当前竖屏，切换为横屏
                if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT //当前横屏，切换为竖屏
    }


    /**
     * Titles of the three filter tabs. A title's position in this array is the filter index handed
     * to the comment fragment.
     */
    private val commentFilterTitle: Array<String> by lazy {
        arrayOf(getString(R.string.default_str), getString(R.string.latest), getString(R.string.earliest))
    }
    private val mIndicatorHelper: FragmentContainerHelper by lazy {
        FragmentContainerHelper()
    }

    /**
     * keyboardEnable keeps the reply box above the soft keyboard; status bar padding is applied
     * through the status_view placeholder.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .statusBarDarkFont(true)
                .fitsLayoutOverlapEnable(true)
                .statusBarView(R.id.status_view)
                .navigationBarDarkIcon(true)
                .navigationBarColor(R.color.custom_white)
                .init()
    }


    /**
     * Holds only the one comment fragment added in initReplyAndPraise.
     */
    private val mFragment: MutableList<Fragment> by lazy {
        mutableListOf()
    }
    private var mSimplePagerAdapter: SimplePagerAdapter? = null
    /**
     * The fragment is built from interactionId, so this must run after initData has resolved the
     * id and before the pager or the tab handler use commentFragment.
     */
    private fun initReplyAndPraise() {
        commentFragment = InteractionDetailCommentFragment.newInstance(interactionId)
        mFragment.add(commentFragment!!)
        mSimplePagerAdapter = SimplePagerAdapter(supportFragmentManager, mFragment)
        interaction_detail_interaction_vp.adapter = mSimplePagerAdapter
    }


    /*
     * Function to handle the physical BACK button
     */
    override fun onBackPressed() {
        // Opens the home route first when MainActivity is not in the app manager's activity stack
        // or the screen came from a share link, so the home page is shown once this screen
        // finishes.
        if (AppManager.getAppManager().findActivity(MainActivity::class.java) == null || fromShare) {
            ARouter.getInstance().build("/PAGE/base/home").navigation()
        }
        super.onBackPressed()
    }

    @OnClick(R.id.title_bar_back, R.id.interaction_avatar, R.id.interaction_name, R.id.interaction_follow, R.id.header_image_more, R.id.reply_bottom_send_image, R.id.reply_bottom_comment_title, R.id.reply_bottom_position, R.id.reply_bottom_praise)
    fun onClick(view: View) {
        when (view.id) {
            R.id.title_bar_back -> {
                // Same home-route rule as onBackPressed, then the screen finishes.
                if (AppManager.getAppManager().findActivity(MainActivity::class.java) == null || fromShare) {
                    ARouter.getInstance().build("/PAGE/base/home").navigation()
                }
                finish()
            }
            R.id.interaction_avatar, R.id.interaction_name -> {
                if (interactionInfo != null) {
                    // Opens the author's page chosen by user role; taps before the detail loads
                    // are ignored.
                    PageUtils.roleJumpRouter(activity, interactionInfo!!.userRole, interactionInfo!!.userId, interactionInfo!!.publishTargetId)


                }
            }
            R.id.interaction_follow -> {
                if (interactionInfo != null) {
                    val id = interactionInfo!!.userId
                    if (id != null) {
                        if (mPresenter != null) {
                            // A follow request is sent only when a detail has loaded and its
                            // author id is known.
                            mPresenter.follow(id)
                        }
                    }
                }
            }
            R.id.header_image_more -> {
                if (interactionInfo != null) {
                    // Reads the cached user stored under the kept UserInfo key. The second dialog
                    // argument is true for the author, for a cached user whose admin is above 0,
                    // or when isAdmin2 is set. The third is true only for the author of a
                    // non-type-1 post with editState 0 and no video. The last is true when flag is
                    // 0.
                    val userInfo = cache.get(IntelligentCache.getKeyOfKeep("UserInfo")) as UserInfo?
                    InteractionToolDialog.newInstance(interactionInfo!!,
                        userInfo != null && !TextUtils.isEmpty(userInfo.id) && userInfo.id == interactionInfo?.userId ||
                                userInfo!=null&&!TextUtils.isEmpty(userInfo.id)&&userInfo.admin>0||isAdmin2,
                            userInfo!=null&&!TextUtils.isEmpty(userInfo.id)&&userInfo.id==interactionInfo?.userId && interactionInfo?.type != 1 && interactionInfo?.editState==0
                            && TextUtils.isEmpty(interactionInfo?.videoUrl)
                            ,
                        interactionInfo?.flag == 0
                    ).show(supportFragmentManager, "Dialog_Interaction_Tool")
                }
            }
            R.id.reply_bottom_send_image -> {
                if (interactionInfo != null) {
                    val id = interactionInfo?.id
                    if (id != null) {
                        // Opens the picture selector for any media type. On a result, the
                        // interaction id, the current draft text and the chosen media go to the
                        // new-reply route as type 1 with attach 0, passing
                        // LoginNavigationCallbackImpl; cancelling does nothing.
                        object : OnAddPicClickListenerImpl(activity, SelectMimeType.ofAll(), listener = object : OnResultCallbackListener<LocalMedia> {
                            override fun onResult(result: ArrayList<LocalMedia>) {
                                ARouter.getInstance().build("/PAGE/product/reply/new1")
                                        .withString("KEY_ID", id)
                                        .withString("KEY_NAME", reply_bottom_send.text.toString())
                                        .withObject("KEY_LIST", result)
                                        .withInt("KEY_TYPE", 1)
                                        .withInt("KEY_ATTACH", 0)
                                        .navigation(activity, LoginNavigationCallbackImpl())
                                // The draft is cleared only after navigation is requested, because
                                // its text has just been copied into KEY_NAME.
                                reply_bottom_send.setText("")
                                reply_bottom_send.clearFocus()
                            }

                            override fun onCancel() {

                            }
                        }) {
                            override fun onItemClick(v: View?, position: Int) {
                            }
                        }.openPicture()
                    }
                }
            }
            R.id.reply_bottom_comment_title -> {
                interaction_detail_interaction_vp.currentItem = 0
            }
            R.id.reply_bottom_position -> {
                // Setting the behavior offset to minus the app bar's height pushes the bar fully
                // off screen, bringing the comment pager to the top. Only type 1 posts make this
                // button visible in updateInteraction.
                val layoutParams = appbar_layout.layoutParams as CoordinatorLayout.LayoutParams
                val behavior = layoutParams.behavior
                if (behavior is AppBarLayout.Behavior) {
                    val topAndBottomOffset = appbar_layout.height
                    behavior.topAndBottomOffset = -topAndBottomOffset
                }
                // Reads interactionInfo with !!, so a detail must already be set.
                interaction_detail_indicator_reply_count.text =
                    getCount(interactionInfo!!.commentNum)
                interaction_detail_interaction_vp.currentItem = 0

            }
            R.id.reply_bottom_praise -> {
                if (mPresenter != null) {
                    // Asks the presenter to toggle praise with type 1 for this interaction; local
                    // state and animation change in updatePraise.
                    mPresenter.addPraise(
                            interactionId!!,
                            1
                    )

                }
            }
        }
    }

    override fun showMessage(message: String) {
        showToast(message)
    }

    /**
     * The last detail shown. updateInteraction and updateVote assign it; countPlus, updatePraise
     * and the delete event change its counters in place.
     */
    @JvmField
    var interactionInfo: InteractionInfo? = null

    /**
     * Fills the whole screen from one detail. A type 1 post with no formatted rich text returns
     * right after the loading view is hidden, leaving interactionInfo and every other view
     * unchanged.
     */
    override fun updateInteraction(interactionInfo: InteractionInfo) {
        state.showContent()
        if (interactionInfo.type == 1 && (interactionInfo.formatRichText == null || interactionInfo.formatRichText.isNullOrBlank())) return
        this.interactionInfo = interactionInfo

        interaction_name.text = interactionInfo.userName
        interaction_time.text = TimeUtils.format(interactionInfo.createTimeStamp)
        mList.clear()
        // Type 1 renders htmlString in the web view with no base URL and shows the
        // jump-to-comments button. Other types render the title (hidden when empty) and linkified
        // content as text.
        if (interactionInfo.type == 1) {
            article_webview.loadDataWithBaseURL(null, interactionInfo.htmlString, "text/html", "utf-8", null)
            reply_bottom_position.visibility = View.VISIBLE
        } else {
            interaction_title.text = interactionInfo.title ?: ""
            interaction_title.visibility = if (TextUtils.isEmpty(interactionInfo.title)) View.GONE else View.VISIBLE

            interaction_content.movementMethod = LinkMovementMethod.getInstance()
            // A transparent highlight removes the colored background that a tapped link span would
            // otherwise show.
            interaction_content.highlightColor = 0x00000000
            interaction_content.text = InteractionUtils.content(interactionInfo.content ?: "", interactionInfo.topicId, interactionInfo.topicList)
            reply_bottom_position.visibility = View.GONE
        }

        // The external-app button is visible only for type 5. Tapping it builds a deep link with
        // the interaction id when the app is installed and the intent resolves; otherwise it shows
        // a toast.
        interaction_item_article.visibility = if (interactionInfo.type == 5) View.VISIBLE else View.GONE
        interaction_item_article.text = interactionInfo.typeName
        interaction_item_article.setOnClickListener {
            "com.dralania.mocmeta".checkAppExist(activity).let {
                if (it) {
                    val url = "meta://com.dralania?action=article&id=" + interactionInfo.id
                    Intent().apply {
                        data = Uri.parse(url)
                        // The other app's activity is started in its own task.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    }.run {
                        if (this.isIntentAvailable(activity)) startActivity(this) else showToast("[模坑Meta]App版本尚不支持，请升级它!")
                    }

                } else {
                    showToast("未安装[模坑Meta]App")
                }
            }

        }
        // A null relation list leaves the product list empty, since it was cleared above.
        interactionInfo.relationObjList?.let {
            mList.addAll(it)
        }
        mAdapter.notifyDataSetChanged()
        updateFollowState(interactionInfo.isFollow)
        // The avatar is sized to 33dp, center-cropped with 4dp rounded corners, and the default
        // avatar covers both loading and failure.
        GlideArms.with(activity)
                .load(interactionInfo.userAvatar)
                .placeholder(R.mipmap.ic_default_avatar)
                .error(R.mipmap.ic_default_avatar)
                .apply(RequestOptions().override(dp2px(33)).transform(CenterCrop(), RoundedCorners(dp2px(4))))
                .into(interaction_avatar)
        // Role 2 gets the studio badge and any other non-zero role the agent badge. Role 0 does
        // not hide the badge here, so it keeps whatever state it already had.
        if (interactionInfo.userRole != 0) {
            interaction_role.visibility = View.VISIBLE
            GlideArms.with(activity)
                    .load(if (interactionInfo.userRole == 2) R.mipmap.ic_studio else R.mipmap.ic_agent)
                    .into(interaction_role)
        }
        // Medals are rebuilt from scratch on each update so repeated calls don't stack icons. Each
        // is 20dp square, with a right margin of 10 raw pixels, not dp.
        interaction_medal.removeAllViews()
        interactionInfo.medalUrls?.forEach {
            val imageView = ImageView(activity)
            val params = LinearLayout.LayoutParams(dp2px(20), dp2px(20))
            params.setMargins(0, 0, 10, 0)
            imageView.layoutParams = params
            GlideArms.with(activity).load(it).centerCrop().into(imageView)
            interaction_medal.addView(imageView)
        }

        interaction_admin.text=isAdminString
        interaction_admin.visibility = if (isAdmin > 0) View.VISIBLE else View.GONE
        interaction_admin.setBackgroundResource(if (isAdmin == 2) R.drawable.shape_c_4f4fec_2 else R.drawable.shape_c_1bc088_2)


        GlideArms.with(activity).load(interactionInfo.avatarFrame).into(interaction_vip)

        //图文+视频
        if (interactionInfo.type == 1) {
            // Articles hide the video player and text content; the banner's visibility is not
            // changed on this path.
            video_play.visibility = View.GONE
            interaction_content.visibility = View.GONE
        } else {
            if (TextUtils.isEmpty(interactionInfo.videoUrl)) {
                if(interactionInfo.picUrls!=null){
                    if (interactionInfo.picUrls!!.isNotEmpty()) {
                        //按封面宽高比换算成以375为宽的高度，无封面尺寸时取375
                        var inHeight = 375
                        if (interactionInfo.coverHeight > 0 && interactionInfo.coverWidth > 0) {
                            // For example, a 1080x1920 cover gives 375*1920/1080 = 666 after
                            // integer division, and a 1920x1080 cover gives 210. A zero or
                            // negative dimension keeps 375.
                            inHeight = 375 * interactionInfo.coverHeight / interactionInfo.coverWidth
                        }
                        //最小图片显示高度
                        val minImageHeight = 240
                        //最大图片显示高度
                        val maxImageHeight = 525
                        // The height is clamped to [240, 525] before conversion to px, so 666
                        // becomes 525 and 210 becomes 240.
                        interaction_banner.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
                            dp2px(minOf(maxOf(inHeight, minImageHeight), maxImageHeight)))
                        (interaction_banner as Banner<Any, CustomBannerImageAdapter<Any>>).apply {
                            // A new adapter is set on every update; pictures fit inside the banner
                            // without cropping.
                            setAdapter(CustomBannerImageAdapter(interactionInfo.picUrls!!, 0, ImageView.ScaleType.FIT_CENTER))
                            setIntercept(false)
                            setIndicator(RectangleIndicator(context))
                            this.addBannerLifecycleObserver(this@InteractionDetailActivity)
                            // Tapping a picture opens the photo browser on the full picture list,
                            // starting at the tapped position.
                            setOnBannerListener(OnBannerListener<Any> { data: Any, position: Int ->
                                PhotoBrowserActivity.start(activity, interactionInfo.picUrls!!.map {
                                    LocalMedia.generateHttpAsLocalMedia(it)
                                } as ArrayList<LocalMedia>, position)
                            })
                        }
                        interaction_banner.visibility = View.VISIBLE

                    } else {
                        interaction_banner.visibility = View.GONE
                    }
                } else {
                    interaction_banner.visibility = View.GONE
                }
                video_play.visibility = View.GONE
            } else {
                interaction_banner.visibility = View.GONE
                video_play.visibility = View.VISIBLE
                //竖屏视频固定宽230dp高300dp，横屏视频占满宽度高200dp
                var videoWidht: Int = interactionInfo.videoWidth
                var videoHeight: Int = interactionInfo.videoHeight
                // Portrait only when height is strictly greater than width, so square or unknown
                // (0x0) sizes get the full-width, 200dp landscape layout.
                val portrait = videoHeight > videoWidht
                videoWidht = if (portrait) dp2px(230) else ViewGroup.LayoutParams.MATCH_PARENT
                videoHeight = dp2px(if (portrait) 300 else 200)
                video_play.layoutParams = LinearLayout.LayoutParams(videoWidht, videoHeight)
                // The video URL is routed through the proxy cache and played with the JZMediaExo
                // media class; the snapshot is loaded as the poster.
                video_play.setUp(JZDataSource(ProxyCache.getInstance().getProxy().getProxyUrl(interactionInfo.videoUrl)), Jzvd.SCREEN_NORMAL, JZMediaExo::class.java)
                GlideArms.with(activity).load(interactionInfo.videoSnapshot).centerCrop().into(video_play.posterImageView)
            }
        }
        // updateVote also reassigns interactionInfo, here to the same object.
        updateVote(interactionInfo)
        interaction_detail_indicator_reply_count.text = getCount(interactionInfo.commentNum)
        reply_bottom_praise_number.text = getCount(interactionInfo.praiseNum)
        // isPraise 0 or 1 maps straight to animation progress, so a praised post shows the final
        // frame without playing the animation.
        reply_bottom_praise.progress = interactionInfo.isPraise.toFloat()

        // The circle chip shows only when both collectId and collectName are present. Tapping it
        // opens the author's user center with that collect id, and does nothing when userId is
        // null.
        interaction_circle.visibility = if (interactionInfo.collectId.isNullOrEmpty() || interactionInfo.collectName.isNullOrEmpty()) View.GONE else View.VISIBLE
        interaction_circle.text = interactionInfo.collectName

        interaction_circle.setOnClickListener {
            interactionInfo.userId?.let {
                PageUtils.jumpUserCenter(activity, it, interactionInfo.collectId)
            }
        }

        // The offset is computed inside the 500 ms delayed task, so appbar_layout.height is read
        // then rather than now. For example, a 300px bar at density 3 (48dp = 144px) gets offset
        // -156.
        if (showKeyboard) {
            showKeyboard = false
            appbar_layout.postDelayed({
                val layoutParams = appbar_layout.layoutParams as CoordinatorLayout.LayoutParams
                val behavior = layoutParams.behavior
                if (behavior is AppBarLayout.Behavior) {
                    val topAndBottomOffset = appbar_layout.height
                    behavior.topAndBottomOffset = -topAndBottomOffset + dp2px(48)
                }
            }, 500)
        }

    }

    /**
     * Whatever complete is, the loading state gives way to content.
     */
    override fun hideLoading(complete: Boolean) {
        state.showContent()
    }

    override fun killMyself() {
        finish()
    }

    /**
     * Collapses the app bar fully, clears the input and its builder, raises the comment count by
     * one, returns to the comment page and reloads the fragment with the current filter. It then
     * posts the new count under TAG_Interaction. interactionInfo must be set.
     */
    override fun countPlus() {
        val layoutParams = appbar_layout.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = layoutParams.behavior
        if (behavior is AppBarLayout.Behavior) {
            val topAndBottomOffset = appbar_layout.height
            behavior.topAndBottomOffset = -topAndBottomOffset
        }
        reply_bottom_send.setText("")
        reply_bottom_send.builder = null
        interactionInfo!!.commentNum = interactionInfo!!.commentNum + 1
        interaction_detail_indicator_reply_count.text =
            getCount(interactionInfo!!.commentNum)
        interaction_detail_interaction_vp.currentItem = 0
        commentFragment?.setData(commentFilterPosition)
        EventBus.getDefault()
            .post(
                InteractionEvent(interactionInfo!!.id, interactionInfo!!.commentNum),
                "TAG_Interaction"
            )
    }

    /**
     * Toggles praise locally: 0 becomes 1, the animation plays from frame zero and the count
     * rises; any other value becomes 0 and the count falls. For example, isPraise 0 with praiseNum
     * 9 becomes 1 and 10. Does nothing before a detail is loaded.
     */
    override fun updatePraise() {
        interactionInfo?.let {
            it.isPraise = if (it.isPraise == 0) 1 else 0
            reply_bottom_praise.progress = 0f
            if (it.isPraise == 1) {
                reply_bottom_praise.playAnimation()
                it.praiseNum = it.praiseNum + 1
            } else {
                it.praiseNum = it.praiseNum - 1
            }
            reply_bottom_praise_number.text = getCount(it.praiseNum)
            // Listeners on TAG_Interaction receive the whole updated detail object.
            EventBus.getDefault().post(InteractionEvent(it), "TAG_Interaction")
        }
    }

    /**
     * Rebuilds the vote section from scratch on each call, with a new adapter and layout manager;
     * a null vote hides the section and returns.
     */
    override fun updateVote(interactionInfo: InteractionInfo) {
        this.interactionInfo = interactionInfo
        if (interactionInfo.vote == null) {
            interaction_vote_layout.visibility = View.GONE
            return
        }
        interaction_vote_layout.visibility = View.VISIBLE
        interactionInfo.vote?.let {
            interaction_vote_title.text = it.name
            val adapter = InteractionVoteAdapter(it.optionList)
            // The adapter is given 311dp as its total width.
            adapter.setTotalWidth(dp2px(311f))
            interaction_vote_recycler.layoutManager = LinearLayoutManager(activity)
            adapter.bindToRecyclerView(interaction_vote_recycler)
            // A click votes only while the captured vote's isVote is 0. The server's returned Vote
            // replaces the old one, and this method rebuilds the section, binding a new adapter
            // whose handler sees the new isVote.
            adapter.setOnItemClickListener { adapter, _, position ->
                if (it.isVote == 0) {
                    repositoryManager
                            .obtainRetrofitService(TopicService::class.java)
                            .vote(it.id, it.optionList[position].id)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .map { response: CommonResponse<Vote> -> response.result }
                            .subscribe(object : ErrorHandleSubscriber<Vote>(errorHandler) {
                                override fun onNext(vote: Vote) {
                                    interactionInfo.vote = vote
                                    updateVote(interactionInfo)
                                }
                            })
                }
            }
        }
    }

    /**
     * 0 shows follow and unselects the button; 1 and 2 show followed and select it; 3 hides the
     * button. Other values change nothing, and only state 3 touches visibility.
     */
    override fun updateFollowState(state: Int) {
        when (state) {
            0 -> {
                interaction_follow.text = getString(R.string.follow)
                interaction_follow.isSelected = false
            }
            1, 2 -> {
                interaction_follow.text = getString(R.string.already_follow)
                interaction_follow.isSelected = true
            }
            3 -> {
                interaction_follow.visibility = View.GONE
            }
        }
    }

    /**
     * Closes the screen when the bus reports this interaction's id as deleteId under
     * TAG_Circle_State.
     */
    @Subscriber(tag = "TAG_Circle_State")
    fun stateEvent(event: CircleStateEvent) {
        if (interactionInfo != null && interactionInfo!!.id == event.deleteId) {
            finish()
        }
    }

    /**
     * For an event carrying this interaction's id, lowers the comment count by one and redraws
     * both counters; the praise number itself is not changed.
     */
    @Subscriber(tag = "TAG_Interaction_Delete")
    fun interactionEvent(event: InteractionDeleteEvent) {
        if (interactionInfo != null && interactionInfo!!.id == event.id) {
            interactionInfo!!.commentNum = interactionInfo!!.commentNum - 1
            interaction_detail_indicator_reply_count.text =
                getCount(interactionInfo!!.commentNum)
            reply_bottom_praise_number.text = getCount(interactionInfo!!.praiseNum)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // super runs first so the base class still sees the result; the banner is then removed
        // whatever the request code or answer.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        removePermissionDescription(container)
    }

    /**
     * 常用来解释权限
     *
     * @param viewGroup
     */
    private fun addPermissionDescription(viewGroup: ViewGroup) {
        // Adds a text view under the title bar, tagged so removePermissionDescription can find it,
        // with 10dp side and 15dp vertical padding. The first 8 characters, up to the line break,
        // get a 16dp size span and a foreground color span.
        val ph = DensityUtil.dip2px(viewGroup.context, 10f)
        val pv = DensityUtil.dip2px(viewGroup.context, 15f)
        val tv = MediumBoldTextView(viewGroup.context)
        tv.tag = "TAG_EXPLAIN_VIEW"
        tv.textSize = 14f
        tv.setTextColor(Color.parseColor("#333333"))
        tv.setPadding(ph, pv, ph, pv)
        val spannable =
            SpannableStringBuilder("存储权限使用说明\n用户app写入/下载/保存/读取/修改/删除图片、视频、文件等信息")
        spannable.setSpan(
            AbsoluteSizeSpan(DensityUtil.dip2px(viewGroup.context, 16f)),
            0,
            8,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            ForegroundColorSpan(-0xcccccd),
            0,
            8,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        tv.text = spannable
        tv.background = ContextCompat.getDrawable(viewGroup.context, R.drawable.shape_c_ffffff_12)
        val layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.topToBottom = R.id.title_bar
        layoutParams.leftToLeft = ConstraintSet.PARENT_ID
        layoutParams.leftMargin = ph
        layoutParams.rightMargin = ph
        viewGroup.addView(tv, layoutParams)
    }

    /**
     * 移除解释权限的文案
     *
     * @param viewGroup
     */
    private fun removePermissionDescription(viewGroup: ViewGroup) {
        // Finds the banner by the tag set in addPermissionDescription and removes it from the same
        // container.
        viewGroup.removeView(viewGroup.findViewWithTag("TAG_EXPLAIN_VIEW"))
    }
}
