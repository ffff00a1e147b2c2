/*
 * Runs a lucky-draw list screen made of a snapping horizontal carousel of featured products, a
 * paged two-column product grid filtered by category and sort order, a rising ranking ticker and a
 * chat message switcher. onResume calls request() for the header, carousel and prize ranking, and
 * page.loadPage(true) for the grid. The category chips and the sort popup both write into the
 * shared map before reloading, so every page request carries the current filters. The product
 * under the carousel's snap position, found by reducing the adapter position modulo
 * mReCommentList.size, is the one that share, tryOnceTime and jump act on. Event-bus subscribers
 * handle purchase completion, login and socket chat messages.
 */
package com.dralania.mokeng.module.newversion

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.android.material.appbar.AppBarLayout
import com.gyf.immersionbar.ImmersionBar
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.integration.AppManager
import com.jess.arms.integration.cache.IntelligentCache
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.addOnPreloadListener
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.dao.DaoHelper
import com.dralania.mokeng.app.dao.SocketInfoDao
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.api.service.OrderService
import com.dralania.mokeng.app.data.api.service.ProductService
import com.dralania.mokeng.app.data.entity.BlindBoxCongratulation
import com.dralania.mokeng.app.data.entity.LuckBuyInfo
import com.dralania.mokeng.app.data.entity.LuckDetail
import com.dralania.mokeng.app.data.entity.LuckInfo
import com.dralania.mokeng.app.data.entity.LuckListInfo
import com.dralania.mokeng.app.data.entity.LuckRankingPrize
import com.dralania.mokeng.app.data.entity.MoLiBuyInfo
import com.dralania.mokeng.app.data.entity.MoLiRoll
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.data.entity.newversion.AuctionProductType
import com.dralania.mokeng.app.data.entity.newversion.CommentProduct
import com.dralania.mokeng.app.data.entity.newversion.MoLiRewardResult
import com.dralania.mokeng.app.data.entity.newversion.ShareInfo
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.event.BlindBoxEvent
import com.dralania.mokeng.app.event.LoginEvent
import com.dralania.mokeng.app.isFastDoubleClick
import com.dralania.mokeng.app.notifyInserted
import com.dralania.mokeng.app.socket.SocketInfo
import com.dralania.mokeng.app.socket.SocketLoginSuccess
import com.dralania.mokeng.app.socket.WebSocketService
import com.dralania.mokeng.app.utils.CommonUtils
import com.dralania.mokeng.app.utils.FlowLayoutManager
import com.dralania.mokeng.app.utils.FullyStaggeredGridLayoutManager
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.commentAdapter.AdapterDataFactory
import com.dralania.mokeng.app.utils.commentAdapter.CommentProductAdapter
import com.dralania.mokeng.app.utils.decoration.FlowSpacingItemDecoration
import com.dralania.mokeng.app.utils.decoration.GridSpacingItemDecoration3
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.app.utils.page.IPage
import com.dralania.mokeng.app.utils.page.Page1
import com.dralania.mokeng.module.home.ShareDialog
import com.dralania.mokeng.module.newversion.adapter.MoliTypeAdapter
import com.dralania.mokeng.module.newversion.dialog.MoliStartBlindboxDialog
import com.dralania.mokeng.module.product.BountyMKActivity
import com.dralania.mokeng.module.product.MoLiRankingPrizeDialog
import com.dralania.mokeng.module.product.adapter.MoLiReCommentAdapter
import com.dralania.mokeng.widget.EmptyView
import com.dralania.mokeng.widget.FontTextView
import com.dralania.mokeng.widget.FontTextView1
import com.dralania.mokeng.widget.TextSwitcherView2
import com.dralania.mokeng.widget.ViewPagerIndicator
import com.dralania.mokeng.widget.popup.PopupBean
import com.dralania.mokeng.widget.popup.PopupFromTopGrid1
import com.dralania.mokeng.widget.popup.PopupItemClickListener
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.zbc.mwkdialog.MessageDialog
import com.zbc.mwkdialog.base.BaseDialog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.Subscriber
import razerdp.basepopup.BasePopupWindow
import java.util.LinkedList
import java.util.Queue
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class MKLuckyListActivity : MySupportActivity<IPresenter>(), PopupItemClickListener {
    /**
     * Counts the orderMoliUnread polls in getBuyCongratulation that came back without a result. An
     * event with payComplete == 1 resets it to 0, and polling stops once it passes 7.
     */
    private var checkCount = 0
    /**
     * Latest header data from request(). share() does nothing while it is null, and the moli
     * header click passes its magicNum, which is null until the first response arrives.
     */
    private var mInfo: LuckListInfo? = null
    /**
     * Backing list of the product grid. The page's onNext clears it for the first page and appends
     * to it for later pages.
     */
    private val mList by lazy { mutableListOf<CommentProduct>() }
    private val mAdapter: CommentProductAdapter by lazy { CommentProductAdapter(mList) }
    /**
     * Shared by the carousel scroll listener, share, tryOnceTime and jump; its findSnapView result
     * defines which carousel product is current.
     */
    private val pagerSnapHelper:PagerSnapHelper by lazy { PagerSnapHelper() }
    /**
     * Carousel products. Lookups by carousel position reduce the position modulo this list's size,
     * because request() scrolls the carousel to size * 10000.
     */
    private val mReCommentList by lazy { mutableListOf<LuckInfo>() }
    private val mReCommentAdapter by lazy { MoLiReCommentAdapter(mReCommentList) }
    /**
     * typeList is read here lazily, so declaring it after this adapter causes no ordering problem
     * at first access.
     */
    private val typeAdapter by lazy { MoliTypeAdapter(typeList) }
    private val typeList by lazy { mutableListOf<AuctionProductType>() }
    /**
     * Roll entries waiting for the ranking animation; animateNextRoll takes one at a time.
     */
    private var mRollQueue: Queue<MoLiRoll> = LinkedList()
    /**
     * Reads stored chat messages from the local database for initSwitchMessage; resolved on first
     * use, not at construction.
     */
    private val socketInfoDao by lazy { DaoHelper.getInstance(this)!!.daoSession!!.socketInfoDao }
    /**
     * Wires every click target, both recycler views and the category filter. It ends by putting
     * the default sort value 5 and a page size of 50 in place, so the first grid load uses them.
     */
    override fun initData(savedInstanceState: Bundle?) {
        val headerLeft: ImageView = findViewById(R.id.header_left)
        headerLeft.setOnClickListener {
            // Routes to the home page and then closes this screen instead of popping back to
            // whatever launched it.
            ARouter.getInstance().build("/PAGE/base/home").navigation()
            finish()
        }
        val moliListRanking: ImageView = findViewById(R.id.moli_list_ranking)
        moliListRanking.setOnClickListener {
            // isFastDoubleClick(1500) drops repeat taps within 1500 ms; the other buttons below
            // use the same guard.
            if (isFastDoubleClick(1500)) return@setOnClickListener
            ARouter.getInstance().build("/PAGE/rank/moli").navigation(activity, LoginNavigationCallbackImpl())
        }
        val moliListShare: ImageView = findViewById(R.id.moli_list_share)
        moliListShare.setOnClickListener {
            if (isFastDoubleClick(1500)) return@setOnClickListener
            share()
        }
        val moliListStart: FontTextView1 = findViewById(R.id.moli_list_start)
        moliListStart.setOnClickListener {
            if (isFastDoubleClick(1500)) return@setOnClickListener
            // false opens the purchase dialog for the snapped product; the try button below passes
            // true for a trial draw.
            tryOnceTime(false)
        }
        val moliListTry: FontTextView1 = findViewById(R.id.moli_list_try)
        moliListTry.setOnClickListener {
            if (isFastDoubleClick(1500)) return@setOnClickListener
            tryOnceTime(true)
        }
        val moliHeaderMoli: LinearLayout = findViewById(R.id.moli_header_moli)
        moliHeaderMoli.setOnClickListener {
            if (isFastDoubleClick(1500)) return@setOnClickListener
            ARouter.getInstance().build("/PAGE/mokeng/moli")
                    .withString("KEY_ATTACH",mInfo?.magicNum)
                    .navigation(activity,LoginNavigationCallbackImpl())
        }
        val moliHeaderBox: LinearLayout = findViewById(R.id.moli_header_box)
        moliHeaderBox.setOnClickListener {
            if (isFastDoubleClick(1500)) return@setOnClickListener
            ARouter.getInstance().build("/PAGE/blindBox/cabinet")
                    .withInt("KEY_POSITION",1)
                    .navigation(activity,LoginNavigationCallbackImpl())
        }
        val bountyRecharge: ImageView = findViewById(R.id.bounty_recharge)
        bountyRecharge.setOnClickListener {
            if (isFastDoubleClick(1500)) return@setOnClickListener
            val channel = CommonUtils.getChannel(activity)
            // Channels whose name begins with "promotion" must confirm a message dialog before the
            // recharge page opens. Any other channel, including a null one, goes straight there.
            if (channel?.startsWith("promotion") == true) {
                MessageDialog.Builder(activity)
                        .setMessage(R.string.recovery_money_back_to_balance)
                        .setListener { dialog: BaseDialog? ->
                            ARouter.getInstance().build("/PAGE/base/recharge")
                                    .navigation(activity,LoginNavigationCallbackImpl())
                        }
                        .show()
            } else {
                ARouter.getInstance().build("/PAGE/base/recharge")
                        .navigation(activity, LoginNavigationCallbackImpl())
            }
        }
        val moliListRecommentRecycler: RecyclerView = findViewById(R.id.moli_list_recomment_recycler)
        // Horizontal, non-reversed layout, which the scale math in onScrolled relies on by
        // measuring each child's left edge.
        moliListRecommentRecycler.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        mReCommentAdapter.bindToRecyclerView(moliListRecommentRecycler)
        // The clicked adapter position is reduced modulo the list size to get the product id.
        mReCommentAdapter.setOnItemClickListener { adapter, view, position ->
            PageUtils.jumLuck(activity,mReCommentList[position%mReCommentList.size].id)
        }
        // Makes the carousel settle one item at a time, so findSnapView always has a single
        // current item to report when the list is idle.
        pagerSnapHelper.attachToRecyclerView(moliListRecommentRecycler)
        moliListRecommentRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Shrink items vertically the further they are from the snap position
                for (i in 0 until recyclerView.childCount) {
                    val view: View = recyclerView.getChildAt(i)
                    // useMinScale is 0.2, so the height scale falls from 1 at the snap edge to 0.8
                    // once an item is a full width or more away. Example: a 200 px item whose left
                    // edge is 100 px from paddingStart gives ratio 0.5 and scale 1 - 0.5 * 0.2 =
                    // 0.9.
                    val useMinScale = 1-0.8f
                    val scale = 1 - (minOf(1.0f,abs(view.left-recyclerView.paddingStart)*1.0f/view.width))* useMinScale
                    view.scaleY = scale
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    // Only when scrolling stops is the snapped product read, so the indicator and
                    // coupon label do not flicker during a fling. Any exception while doing so is
                    // swallowed.
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        if (recyclerView.childCount > 0) {
                            try {
                                val view: View? = pagerSnapHelper.findSnapView(recyclerView.layoutManager)
                                if (view != null) {
                                    // This is the raw, possibly very large adapter position. The
                                    // indicator receives it unreduced, while the coupon lookup
                                    // below reduces it modulo the list size.
                                    val position = (view.layoutParams as RecyclerView.LayoutParams).viewAdapterPosition
                                    findViewById<ViewPagerIndicator>(R.id.product_indicator).onPageSelected(position)
                                    // The coupon label is hidden when the snapped product's
                                    // couponStr is null or empty, and shown with that text
                                    // otherwise.
                                    findViewById<TextView>(R.id.moli_list_coupon).visibility =
                                            if (this@MKLuckyListActivity.mReCommentList[position % this@MKLuckyListActivity.mReCommentList.size].couponStr.isNullOrEmpty()) View.GONE else View.VISIBLE
                                    findViewById<TextView>(R.id.moli_list_coupon).text =
                                            this@MKLuckyListActivity.mReCommentList[position % this@MKLuckyListActivity.mReCommentList.size].couponStr
                                }
                            } catch (ignored: Exception) {
                            }
                        }
                    }
                }
            }
        })
        // Tapping the message switcher opens the chat room.
        findViewById<TextSwitcherView2>(R.id.textSwitcherView).setSwitcherLayout(R.layout.item_switcher_view)
        findViewById<TextSwitcherView2>(R.id.textSwitcherView).setOnClickListener {
            MKChatRoomActivity.startChatRoom(activity)
        }
        initBottom()
        // Category chips wrap in a flow layout with 6 dp spacing.
        findViewById<RecyclerView>(R.id.moli_type_recycler).layoutManager = FlowLayoutManager()
        findViewById<RecyclerView>(R.id.moli_type_recycler).addItemDecoration(FlowSpacingItemDecoration(dp2px(6)))
        typeAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.moli_type_recycler))
        // Toggling a chip rebuilds classifyIds from every selected type as comma-joined ids with
        // the trailing comma cut off. With no chip selected, the key stays removed. Example:
        // selected ids 3 and 7 build "3,7," and send "3,7". The grid then reloads from its first
        // page.
        typeAdapter.setOnItemClickListener { adapter, view, position ->
            typeList[position].selected=!typeList[position].selected
            typeAdapter.refreshNotifyItemChanged(position)
            map.remove("classifyIds")
            StringBuilder().let {
                for (type in typeList) {
                    if (type.selected){
                        it.append(type.id).append(",")
                    }
                }
                if (it.isNotEmpty()) {
                    map["classifyIds"] = it.toString().substringBeforeLast(",")
                }
            }
            page.loadPage(true)
        }
        // Fetches the category list that fills typeList.
        classify()
        findViewById<LinearLayout>(R.id.moli_sort_layout).setOnClickListener {
            // Collapses the app bar first and opens the popup 300 ms later, so the popup is
            // anchored where the sort header ends up after collapsing.
            findViewById<AppBarLayout>(R.id.appbar_layout).setExpanded(false)
            it.postDelayed({ sortAnimStart(this) }, 300)
        }
        // Value 5 is the same sort value as the latest-release entry in mPopupSort, and the header
        // text is set to match.
        map["sort"] = 5
        findViewById<TextView>(R.id.moli_sort_text).text = getString(R.string.latest_release)
        page.setPageSize(50)
    }

    /**
     * The highlight colour and the arrow rotation from 0 to 180 degrees run only when the popup is
     * not already showing. showPopupWindow is called either way, and the dismiss listener in
     * mPopupSort reverses both changes.
     */
    private fun sortAnimStart(activity: MKLuckyListActivity) {
        if (!activity.mPopupSort.isShowing) {
            activity.findViewById<LinearLayout>(R.id.moli_sort_layout_container).setBackgroundColor(Color.parseColor("#436EB6"))
            ValueAnimator.ofFloat(0f, 180f).apply {
                duration = 300
                addUpdateListener {
                    val rotation = it.animatedValue as Float
                    activity.findViewById<ImageView>(R.id.moli_sort_image).rotation = rotation
                }
                start()
            }
        }
        activity.mPopupSort.showPopupWindow(activity.findViewById<LinearLayout>(R.id.moli_sort_layout))
    }

    /**
     * Replaces typeList with the server's category list and redraws the chips. classifyIds in map
     * is left as it is.
     */
    private fun classify() {
        repositoryManager.obtainRetrofitService(ProductService::class.java).moLiClassify()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result }
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(object : ErrorHandleSubscriber<List<AuctionProductType>>(errorHandler) {
                    override fun onNext(types: List<AuctionProductType>) {
                        typeList.clear()
                        typeList.addAll(types)
                        typeAdapter.notifyDataSetChanged()
                    }
                })
    }

    /**
     * Created on first sort tap. Every entry carries request name "sort" plus a value that
     * selectItem writes into map. The value-5 entry is the one built with the extra true argument.
     */
    private val mPopupSort: PopupFromTopGrid1 by lazy {
        PopupFromTopGrid1(activity, this).apply {
            setData(mutableListOf<PopupBean>().apply {
                add(PopupBean(getString(R.string.complex_sorting), "sort", "0"))
                add(PopupBean(getString(R.string.recent_heat), "sort", "1"))
                add(PopupBean(getString(R.string.price_from_high_to_low), "sort", "3"))
                add(PopupBean(getString(R.string.price_from_low_to_high), "sort", "4"))
                add(PopupBean(getString(R.string.latest_release), "sort", "5", true))
                add(PopupBean(getString(R.string.earliest_release), "sort", "6"))
            })

            // Restore the sort header once the popup closes
            setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
                override fun onDismiss() {
                    this@MKLuckyListActivity.findViewById<LinearLayout>(R.id.moli_sort_layout_container).setBackgroundColor(Color.TRANSPARENT)
                    ValueAnimator.ofFloat(180f, 0f).apply {
                        duration = 300
                        addUpdateListener {
                            val rotation = it.animatedValue as Float
                            this@MKLuckyListActivity.findViewById<ImageView>(R.id.moli_sort_image).rotation = rotation
                        }
                        start()
                    }
                }
            })
        }
    }

    /**
     * Every resume reloads the header and the grid from page one, starts the socket service and
     * the switcher, and retries showing stored chat messages. onPause stops only the switcher.
     */
    override fun onResume() {
        super.onResume()
        findViewById<TextSwitcherView2>(R.id.textSwitcherView).startPlay()
        request()
        page.loadPage(true)
        WebSocketService.startService(activity)
        initSwitchMessage()
    }

    override fun onPause() {
        super.onPause()
        findViewById<TextSwitcherView2>(R.id.textSwitcherView).stopPlay()
    }

    override fun onDestroy() {
        // Emptying the queue makes the next animateNextRoll call return at once, ending the roll chain.
        mRollQueue.clear()
        super.onDestroy()
    }

    /**
     * The bottom padding equals the navigation bar height, so grid content clears the transparent
     * navigation bar.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .fitsLayoutOverlapEnable(true)
                .statusBarView(R.id.bounty_status)
                .transparentNavigationBar()
                .init()
        findViewById<SmartRefreshLayout>(R.id.swipeRefresh)
                .setPadding(0, 0, 0, ImmersionBar.getNavigationBarHeight(this))
    }

    /**
     * Sets up the two-column product grid, its paging triggers and its click handling.
     */
    private fun initBottom() {
        val layoutManager = FullyStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // With GAP_HANDLING_NONE the layout manager does not move items on its own to fill gaps.
        // The idle-scroll listener below calls invalidateSpanAssignments instead.
        layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        // The count check keeps a second spacing decoration from being added if this setup runs
        // again.
        if (findViewById<RecyclerView>(R.id.recyclerView).itemDecorationCount == 0)
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(GridSpacingItemDecoration3(dp2px(8), dp2px(8)))
        findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        // With no item animator, notifyDataSetChanged from paging redraws items without change
        // animations.
        findViewById<RecyclerView>(R.id.recyclerView).itemAnimator = null
        findViewById<RecyclerView>(R.id.recyclerView).setItemViewCacheSize(40)
        findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Re-layout the staggered spans when scrolling stops to close gaps
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    layoutManager.invalidateSpanAssignments()
                }
            }
        })
        // Next pages come from both this preload hook, called with 5, and the refresh layout's
        // load-more callback, and both call loadPage(false).
        findViewById<RecyclerView>(R.id.recyclerView).addOnPreloadListener(5) { page.loadPage(false) }
        mAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.recyclerView))
        mAdapter.setEmptyView(EmptyView(activity))
        // The action record with event ent_molishang_click and extra 2 is sent on the io scheduler
        // and its result is not observed. The click then goes to AdapterDataFactory.doAction for
        // the tapped product.
        mAdapter.setOnItemClickListener { _, _, position ->
            repositoryManager.obtainRetrofitService(CommonService::class.java)
                    .actionRecord(mutableMapOf<String,Any>().apply { this["event"]="ent_molishang_click";this["extra"]=2})
                    .subscribeOn(Schedulers.io())
                    .subscribe()
            AdapterDataFactory.doAction(activity, mList[position])
        }
        findViewById<SmartRefreshLayout>(R.id.swipeRefresh).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            // Pull-to-refresh reloads the header data as well as the first grid page. The page
            // callbacks stop both refresh indicators.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                request()
                page.loadPage(true)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                page.loadPage(false)
            }
        })
    }

    /**
     * Fires two independent requests, moLiListInfo for the header and carousel and moLiRankPrize
     * for the prize dialog. Neither waits for the other.
     */
    private fun request() {
        repositoryManager.obtainRetrofitService(ProductService::class.java).moLiListInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result }
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(object : ErrorHandleSubscriber<LuckListInfo>(errorHandler) {
                    override fun onNext(t: LuckListInfo) {
                        mInfo = t
                        findViewById<FontTextView>(R.id.bounty_user_money).text = t.userMoney
                        // firstTry == 0 shows the trial layout, hides the start layout and starts
                        // the pulse animation; any other value does the reverse.
                        findViewById<RelativeLayout>(R.id.moli_list_start_layout).visibility = if (t.firstTry == 0) View.GONE else View.VISIBLE
                        findViewById<ConstraintLayout>(R.id.moli_list_try_layout).visibility = if (t.firstTry == 0) View.VISIBLE else View.GONE
                        if (t.firstTry == 0) {
                            pulseTryButton()
                        }
                        // The queue is refilled only when empty. While it holds items the previous
                        // animateNextRoll chain is still draining it, so a refill now would start a second
                        // chain.
                        if (mRollQueue.isEmpty()) {
                            t.magicRollList?.let {
                                mRollQueue.addAll(it)
                                animateNextRoll()
                            }
                        }
                        // The carousel list is replaced, not merged, on every response.
                        mReCommentList.clear()
                        mReCommentList.addAll(t.productList)
                        mReCommentAdapter.notifyInserted(t.productList.size)
                        if (mReCommentList.isNotEmpty()) {
                            // Before any scroll, the coupon label follows the first product, which
                            // is the one shown after the scroll below.
                            findViewById<TextView>(R.id.moli_list_coupon).visibility = if (mReCommentList[0].couponStr.isNullOrEmpty()) View.GONE else View.VISIBLE
                            findViewById<TextView>(R.id.moli_list_coupon).text = mReCommentList[0].couponStr
                        }
                        // The indicator gets the real product count, while the snapped position
                        // passed later is unreduced.
                        findViewById<ViewPagerIndicator>(R.id.product_indicator).setViewPager(mReCommentList.size, false)
                        findViewById<ViewPagerIndicator>(R.id.product_indicator).invalidate()
                        // The lottie animation is shown only when there is at least one carousel
                        // product.
                        findViewById<LottieAnimationView>(R.id.moli_list_recomment_animation).visibility = if (mReCommentList.isEmpty()) View.GONE else View.VISIBLE
                        // Start far into the list so the carousel can be scrolled both ways
                        findViewById<RecyclerView>(R.id.moli_list_recomment_recycler).scrollToPosition(mReCommentList.size * 10000)
                    }
                })
        // The prize dialog appears only for a non-empty ranking list. The empty onError override
        // skips the base subscriber's error handling, so a failure here shows nothing.
        repositoryManager.obtainRetrofitService(ProductService::class.java).moLiRankPrize()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result }
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(object : ErrorHandleSubscriber<MutableList<LuckRankingPrize>>(errorHandler) {
                    override fun onNext(ranking: MutableList<LuckRankingPrize>) {
                        if (ranking.size > 0) {
                            MoLiRankingPrizeDialog.newInstance(ranking)
                                    .show(supportFragmentManager, MoLiRankingPrizeDialog::class.simpleName)
                        }
                    }

                    override fun onError(t: Throwable) {
                    }
                })
    }

    /**
     * Paging source for the grid. load() writes pageNum and pageSize into the shared map, so each
     * request also carries the sort and classifyIds values set elsewhere. Both callbacks report to
     * Page1 through finishLoad and stop both refresh indicators, so neither spinner is left
     * running.
     */
    val page: IPage by lazy {
        object : Page1() {
            override fun load(pageIndex: Int, pageSize: Int) {
                map["pageNum"] = pageIndex
                map["pageSize"] = pageSize
                repositoryManager.obtainRetrofitService(ProductService::class.java).moLiProductList(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { it.result }
                        .compose(RxLifecycleUtils.bindToLifecycle(this@MKLuckyListActivity))
                        .subscribe(object : ErrorHandleSubscriber<List<CommentProduct>>(errorHandler) {
                            override fun onNext(list: List<CommentProduct>) {
                                // isFirstPage() decides between replacing and appending, so a
                                // reload from a filter change drops the old results.
                                if (isFirstPage()) mList.clear()
                                mList.addAll(list)
                                mAdapter.notifyDataSetChanged()
                                finishLoad(true)
                                findViewById<SmartRefreshLayout>(R.id.swipeRefresh).finishRefresh()
                                findViewById<SmartRefreshLayout>(R.id.swipeRefresh).finishLoadMore()
                            }

                            override fun onError(t: Throwable) {
                                super.onError(t)
                                finishLoad(false)
                                findViewById<SmartRefreshLayout>(R.id.swipeRefresh).finishRefresh()
                                findViewById<SmartRefreshLayout>(R.id.swipeRefresh).finishLoadMore()
                            }
                        })
            }
        }
    }
    /**
     * Shared request parameters for moLiProductList: sort, classifyIds, pageNum and pageSize. It
     * is written by initData, the chip handler, selectItem and page.load.
     */
    val map by lazy { mutableMapOf<String, Any>() }

    /**
     * Needs both carousel products and mInfo. The share data mixes the snapped product's id and
     * presentPrice with mInfo's share text and image, plus the cached user's invite code, which
     * becomes an empty string when no user is cached. Exceptions are printed and the dialog is
     * skipped.
     */
    private fun share() {
        if (mReCommentList.isEmpty()) return
        if (mInfo==null) return
        try {
            val snapView = pagerSnapHelper.findSnapView(findViewById<RecyclerView>(R.id.moli_list_recomment_recycler).layoutManager)
            if (snapView != null) {
                val position = (snapView.layoutParams as RecyclerView.LayoutParams).viewAdapterPosition
                val luckInfo = mReCommentList[position%mReCommentList.size]
                val userInfo = cache.get(IntelligentCache.getKeyOfKeep("UserInfo")) as UserInfo?
                val share = ShareDialog.newInstance(ShareInfo(
                        luckInfo.id,
                        "https://www.app.example/skip.html?molishangList=1",
                        mInfo!!.shareText,
                        "Other",
                        mInfo!!.shareText,
                        mutableListOf<String>().apply { add(mInfo!!.shareImg) },
                        "/pages/details/mocReward/rewardArea?incode=${userInfo?.inviteCode ?: ""}",
                        "${luckInfo.presentPrice}",
                        null,
                        9
                ))
                share.show(supportFragmentManager, "Share")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Bounces the trial button with scale keyframes and, with a 200 ms delay, grows and fades a
     * shader view behind it. The set restarts itself from onAnimationEnd, so the pulse keeps
     * looping.
     */
    private fun pulseTryButton() {
        val animator = ValueAnimator.ofFloat(1.0f, 1.07f, 1.0f, 1.04f, 1.0f)
        animator.duration = 400
        animator.addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            findViewById<View>(R.id.moli_list_try).scaleX = value
        }
        val animatorY = ValueAnimator.ofFloat(1.0f, 1.29f, 1.0f, 1.18f, 1.0f)
        animatorY.duration = 400
        animatorY.addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            findViewById<View>(R.id.moli_list_try).scaleY = value
        }
        val animatorShaderX = ValueAnimator.ofFloat(1.0f, 1.15f)
        animatorShaderX.duration = 400
        animatorShaderX.startDelay = 200
        animatorShaderX.addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            findViewById<View>(R.id.moli_list_try_shader).scaleX = value
        }
        val animatorShaderY = ValueAnimator.ofFloat(1.0f, 1.59f)
        animatorShaderY.duration = 400
        animatorShaderY.startDelay = 200
        animatorShaderY.addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            findViewById<View>(R.id.moli_list_try_shader).scaleY = value
        }
        val animatorShaderA = ValueAnimator.ofFloat(0f, 100f, 0f)
        animatorShaderA.duration = 400
        animatorShaderA.startDelay = 200
        animatorShaderA.addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            findViewById<View>(R.id.moli_list_try_shader).alpha = value
        }
        val animatorSet = AnimatorSet()
        // AnimatorSet.setDuration overrides each child's 400 ms, so all five run over 600 ms. The
        // children's 200 ms start delays still apply, and one pass ends about 2000 + 200 + 600 =
        // 2800 ms after start().
        animatorSet.duration = 600
        animatorSet.startDelay = 2000
        animatorSet.playTogether(animator, animatorY, animatorShaderX, animatorShaderY, animatorShaderA)
        // Replay the pulse after each run
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                // start() applies the 2000 ms start delay again, so there is a pause between
                // pulses.
                animatorSet.start()
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }
        })
        animatorSet.start()
    }

    /**
     * Without a cached user it triggers login and stops. Otherwise it records a molishang_play or
     * molishang_start action for the snapped product, then either requests a trial draw or opens
     * the purchase dialog. Nothing happens when the carousel is empty or no item is snapped.
     */
    private fun tryOnceTime(trial: Boolean) {
        val userInfo = cache.get(IntelligentCache.getKeyOfKeep("UserInfo")) as UserInfo?
        if (userInfo == null) {
            LoginNavigationCallbackImpl.login()
            return
        }
        if (mReCommentList.isEmpty()) return
        try {
            val snapView = pagerSnapHelper.findSnapView(findViewById<RecyclerView>(R.id.moli_list_recomment_recycler).layoutManager)
            if (snapView != null) {
                repositoryManager.obtainRetrofitService(CommonService::class.java)
                        .actionRecord(mutableMapOf<String,Any>().apply { this["event"]=if(trial) "molishang_play" else "molishang_start" })
                        .subscribeOn(Schedulers.io())
                        .subscribe()
                val position = (snapView.layoutParams as RecyclerView.LayoutParams).viewAdapterPosition
                if (trial) {
                    // trial = true is the trial draw, requested with a count of 1 for the product
                    // under the snap position.
                    repositoryManager.obtainRetrofitService(ProductService::class.java).luckTry(mReCommentList[position%mReCommentList.size].id, 1)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .map { it.result }
                            .map {
                                MoLiRewardResult(0, 0, 0, mutableListOf<BlindBoxCongratulation>().apply {
                                    add(BlindBoxCongratulation(it[0].skuProperties, it[0].skuPicture, it[0].id, it[0].remark, it[0].sort))
                                })
                            }
                            .compose(RxLifecycleUtils.bindToLifecycle(this))
                            .subscribe(object : ErrorHandleSubscriber<MoLiRewardResult>(errorHandler) {
                                override fun onNext(result: MoLiRewardResult) {
                                    ARouter.getInstance().build("/PAGE/product/bounty/dialog1/mk")
                                            .withObject("KEY_OBJECT", result)
                                            .navigation(activity, LoginNavigationCallbackImpl())
                                }
                            })
                } else {
                    // The release price is passed only when isDiscount == 1; otherwise the dialog
                    // receives null for it.
                    val luckInfo = mReCommentList[position%mReCommentList.size]
                    val moli = MoLiBuyInfo(luckInfo.coverPic, luckInfo.presentPrice, 0, luckInfo.totalStock,luckInfo.coupon,
                            if (luckInfo.isDiscount==1) luckInfo.releasePrice else null)
                    MoliStartBlindboxDialog.newInstance(moli).show(supportFragmentManager, MoliStartBlindboxDialog::class.simpleName)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Polls for the unread draw result after a payment event, unless BountyMKActivity is alive or
     * payComplete is 0. A null result calls this method again with BlindBoxEvent(10), which skips
     * the counter reset. Trace: polls run at checkCount 0 through 7, so at most 8 requests are
     * made, and the ninth call returns at once.
     */
    @Subscriber(tag = "TAG_BlindBox")
    fun getBuyCongratulation(event: BlindBoxEvent) {
        if (AppManager.getAppManager().activityClassIsLive(BountyMKActivity::class.java)) return
        if (event.payComplete !=0 && repositoryManager!=null) {
            if (event.payComplete==1) checkCount = 0
            if (checkCount > 7) return
            // delay holds each response after the first for 300 ms before filter sees it, which
            // spaces out the follow-up polls.
            repositoryManager.obtainRetrofitService(OrderService::class.java).orderMoliUnread()
                    .delay(if (checkCount>0) 300 else 0, TimeUnit.MILLISECONDS)
                    .filter {
                        // No result yet: poll again, up to the retry limit
                        if (it.result == null) {
                            checkCount++
                            getBuyCongratulation(BlindBoxEvent(10))
                            false
                        } else {
                            true
                        }
                    }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { it.result }
                    .subscribe(object : ErrorHandleSubscriber<MoLiRewardResult>(errorHandler) {
                        override fun onNext(it: MoLiRewardResult) {
                            if (it.list.isEmpty()) return
                            // The list size picks the dialog route: 1 entry uses dialog1, 5
                            // entries use dialog2 and any other non-empty size uses dialog3.
                            when (it.list.size) {
                                1 -> ARouter.getInstance().build("/PAGE/product/bounty/dialog1/mk")
                                5 -> ARouter.getInstance().build("/PAGE/product/bounty/dialog2/mk")
                                else -> ARouter.getInstance().build("/PAGE/product/bounty/dialog3/mk")
                            }.withObject("KEY_OBJECT", it)
                                    .navigation(activity, LoginNavigationCallbackImpl())
                        }
                    })
        }
    }

    @Subscriber(tag = "TAG_BlindBox")
    fun oneMore(times: Int) {  }

    /**
     * Forwards the chosen draw count to jump for the product currently snapped in the carousel.
     */
    fun buyButtonClick(info: LuckBuyInfo) {
        jump(info.count)
    }

    /**
     * Does nothing while BountyMKActivity is alive or the carousel is empty. Otherwise it loads
     * the snapped product's detail and opens the order page with that detail and the count.
     */
    private fun jump(times: Int) {
        if (AppManager.getAppManager().activityClassIsLive(BountyMKActivity::class.java)) return
        if (mReCommentList.isEmpty())return
        try {
            val snapView = pagerSnapHelper.findSnapView(findViewById<RecyclerView>(R.id.moli_list_recomment_recycler).layoutManager)
            if (snapView != null) {
                val position = (snapView.layoutParams as RecyclerView.LayoutParams).viewAdapterPosition
                repositoryManager!!.obtainRetrofitService(ProductService::class.java).luckDetail(mReCommentList[position%mReCommentList.size].id)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { it.result }
                        .subscribe(object : ErrorHandleSubscriber<LuckDetail>(errorHandler) {
                            override fun onNext(detail: LuckDetail) {
                                ARouter.getInstance().build("/PAGE/order/luck")
                                        .withObject("KEY_OBJECT", detail)
                                        .withInt("KEY_COUNT", times)
                                        .navigation(activity, LoginNavigationCallbackImpl())
                            }
                        })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Subscriber(tag = "TAG_Login")
    fun loginEvent(login: LoginEvent) {
        if (login.isSuccess) {
            request()
            page.loadPage(true)
        }
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.moli_activity_list
    }

    /**
     * Replaces any earlier value under the entry's request name, reloads from the first page and
     * shows the entry's name in the sort header. All entries built in mPopupSort use the key
     * "sort".
     */
    override fun selectItem(data: PopupBean) {
        map.remove(data.requestName)
        map[data.requestName] = data.requestValue
        page.loadPage(true)
        findViewById<TextView>(R.id.moli_sort_text).text = data.name
    }

    /**
     * Acts only while the switcher layout is hidden. It loads stored messages for chat room 1 and
     * reveals the layout if any exist. Once visible, the layout is not reloaded by later calls,
     * and live messages arrive through receiveMessage instead.
     */
    private fun initSwitchMessage() {
        findViewById<LinearLayout>(R.id.textSwitcherViewLayout) ?: return
        if (findViewById<LinearLayout>(R.id.textSwitcherViewLayout).visibility == View.GONE) {
            val singleLists = socketInfoDao.queryBuilder().where(SocketInfoDao.Properties.ChatRoomId.eq(1)).build().list()
            if (!singleLists.isNullOrEmpty()) {
                findViewById<TextSwitcherView2>(R.id.textSwitcherView).setData(singleLists)
                findViewById<LinearLayout>(R.id.textSwitcherViewLayout).visibility = View.VISIBLE
            }
        }
    }

    /**
     * After a socket login success it rechecks stored messages 1200 ms later, on the main thread.
     */
    @Subscriber(tag = "TAG_MoLi_Chat_Receive")
    fun receiveMessage(loginEvent: SocketLoginSuccess) {
        Observable.timer(1200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { initSwitchMessage() }
    }

    @Subscriber(tag = "TAG_MoLi_Chat_Receive")
    fun receiveMessage(singleMessage: SocketInfo) {
        if (singleMessage.chatRoomId == "1")
        findViewById<TextSwitcherView2>(R.id.textSwitcherView).addData(singleMessage)
    }

    /**
     * Takes one roll entry, loads its avatar, and animates only once the image is ready. Each
     * finished animation calls animateNextRoll again, so the chain runs until the queue is empty.
     */
    private fun animateNextRoll() {
        if (mRollQueue.isEmpty()) return
        // poll cannot return null here because of the emptiness check above.
        mRollQueue.poll().let {
            findViewById<FontTextView>(R.id.moli_list_ranking_anim_text).text = it.text
            GlideArms.with(activity).load(it.userAvatar)
                    .apply(RequestOptions().override(dp2px(28)).transform(CenterCrop(), RoundedCorners(dp2px(8))))
                    .addListener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                            // A failed avatar skips the animation for this entry and moves on.
                            // Posting to the avatar view runs the next step after Glide's callback
                            // returns. Returning false leaves Glide's normal failure handling in
                            // place.
                            findViewById<ImageView>(R.id.moli_list_ranking_anim_avatar)?.post{ animateNextRoll()}
                            return false
                        }

                        override fun onResourceReady(resource: Drawable?, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                            // Timeline: from 0 to 500 ms the row rises 36 dp while speeding up,
                            // from 500 to 1500 ms it rises on to 64 dp while slowing down, and
                            // from 1000 to 1500 ms it fades out. The set ends at 1500 ms.
                            val animatorY = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.moli_list_ranking_anim), "translationY", 0f, -dp2px(36).toFloat())
                            animatorY.duration = 500
                            animatorY.interpolator = AccelerateInterpolator()
                            val animatorY2 = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.moli_list_ranking_anim), "translationY", -dp2px(36).toFloat(), -dp2px(64).toFloat())
                            animatorY2.duration = 1000
                            animatorY2.startDelay = 500
                            animatorY2.interpolator = DecelerateInterpolator()
                            val animatorA = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.moli_list_ranking_anim), "alpha", 1f, 0f)
                            animatorA.duration = 500
                            animatorA.startDelay = 1000
                            val animatorSet = AnimatorSet()
                            animatorSet.playTogether(animatorY, animatorY2, animatorA)
                            // Listeners run in the order added: the position is reset before animateNextRoll
                            // starts the next entry.
                            animatorSet.addListener(RollResetListener())
                            animatorSet.addListener(RollNextListener())
                            animatorSet.start()
                            // Returning false lets Glide still place the drawable in the avatar
                            // view.
                            return false
                        }
                    })
                    .into(findViewById<ImageView>(R.id.moli_list_ranking_anim_avatar))
        }
    }

    /**
     * Puts the ranking row back at translationY 0 when a roll ends, so the next entry rises from
     * rest. Alpha stays at 0 until the next set's alpha animator starts from 1f.
     */
    inner class RollResetListener : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator?) {

        }

        override fun onAnimationEnd(animation: Animator?) {
            findViewById<LinearLayout>(R.id.moli_list_ranking_anim).translationY = 0f
        }

        override fun onAnimationCancel(animation: Animator?) {
        }

        override fun onAnimationRepeat(animation: Animator?) {

        }

    }

    /**
     * Continues the chain by calling animateNextRoll when a roll ends. Because it is added after
     * RollResetListener, the position reset runs first.
     */
    inner class RollNextListener : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator?) {

        }

        override fun onAnimationEnd(animation: Animator?) {
            animateNextRoll()
        }

        override fun onAnimationCancel(animation: Animator?) {
        }

        override fun onAnimationRepeat(animation: Animator?) {

        }

    }
}
