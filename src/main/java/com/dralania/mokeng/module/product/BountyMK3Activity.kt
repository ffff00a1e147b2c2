/*
 * Shows a bounty product screen where the user picks plots in a grid and buys them with either
 * diamonds or money, while a ticker shows chat-room messages. Dagger injects the presenter, the
 * plot list and three adapters. initData wires the views and asks the presenter for the product,
 * and the presenter answers through updateDetail, which stores mDetail and builds the plot grid on
 * its first call. Plot taps toggle selected flags in pitList, and both buy buttons read those
 * flags to build the order route. EventBus subscribers react to product deletion, purchase success
 * and socket chat messages; the chat messages feed the ticker, which is first filled from the
 * local message table.
 */
package com.dralania.mokeng.module.product

import android.os.Bundle
import android.view.View

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.jess.arms.di.component.AppComponent
import com.jess.arms.integration.cache.IntelligentCache
import com.luck.picture.lib.tools.DoubleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.dao.DaoManager
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.dao.SocketInfoDao
import com.dralania.mokeng.app.data.entity.LuckDetail
import com.dralania.mokeng.app.data.entity.PitInfo
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.event.ConversationProduct
import com.dralania.mokeng.app.hideLoading
import com.dralania.mokeng.app.removeZero
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.socket.SocketInfo
import com.dralania.mokeng.app.socket.SocketLoginSuccess
import com.dralania.mokeng.app.socket.WebSocketService
import com.dralania.mokeng.app.utils.CommonUtils
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.module.mine.adapter.LuckyRecordAdapter
import com.dralania.mokeng.module.newversion.MKChatRoomActivity
import com.dralania.mokeng.module.product.adapter.BountyPitAdapter
import com.dralania.mokeng.module.product.adapter.BountySkuAdapter1
import com.dralania.mokeng.module.product.di.BountyMK2Contract
import com.dralania.mokeng.module.product.di.BountyMK2Presenter
import com.dralania.mokeng.module.product.di.DaggerBountyMK2Component
import com.dralania.mokeng.widget.EmptyView1
import com.zbc.mwkdialog.MessageDialog
import com.zbc.mwkdialog.base.BaseDialog

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.math.BigDecimal
import java.util.Locale
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlinx.android.synthetic.main.bounty_activity_mk3.*

import org.simple.eventbus.Subscriber

/**
 * Implements the contract's View callbacks, which the presenter uses to push detail, loading
 * state, like results and messages back into the screen.
 */
class BountyMK3Activity : MySupportActivity<BountyMK2Presenter>(), BountyMK2Contract.View {
    /**
     * True until the first onResume. That first resume starts the socket service and fills the
     * ticker; later resumes reload the product with the refresh flag set instead.
     */
    var first = true

    /**
     * Holds the plot selection state. Grid taps toggle each PitInfo's selected flag, and the buy
     * buttons and buyAll read it.
     */
    @Inject
    lateinit var pitList: List<PitInfo>

    override fun setupActivityComponent(appComponent: AppComponent) {
        super.setupActivityComponent(appComponent)
        DaggerBountyMK2Component //如找不到该类,请编译一下项目
                .builder()
                .view(this)
                .appComponent(appComponent)
                .build()
                .inject(this)
    }

    @Inject
    lateinit var skuAdapter: BountySkuAdapter1

    @Inject
    lateinit var pitAdapter: BountyPitAdapter

    @Inject
    lateinit var recordAdapter: LuckyRecordAdapter

    /**
     * Current product detail, replaced on every updateDetail. The handlers and subscribers that
     * need it skip their work while it is null.
     */
    var mDetail: LuckDetail? = null

    var show: Boolean = false
    /**
     * True only when at least one plot is selected and no free plot (state 0) is left unselected.
     * It decides whether a purchase success reloads the lucky results as well.
     */
    var buyAll = false

    /**
     * Needs mDetail already set; if it is null, the activity finishes at once. Otherwise it wires
     * refresh, ticker and SKU list, then asks the presenter for the product and its lucky results,
     * and the answer arrives in updateDetail.
     */
    override fun initData(savedInstanceState: Bundle?) {
        if (mDetail == null) {
            finish()
            return
        }
        // The presenter itself handles both pull-to-refresh and load-more.
        swipeRefresh.setOnRefreshLoadMoreListener(mPresenter)
        textSwitcherView.setSwitcherLayout(R.layout.item_switcher_view)
        textSwitcherView.setOnClickListener {
            MKChatRoomActivity.startChatRoom(activity!!)
        }
        bounty_sku_recycler.setLayoutManager(LinearLayoutManager(activity))
        skuAdapter.bindToRecyclerView(bounty_sku_recycler)
        skuAdapter.setOnItemClickListener { adapter, view, position ->
            mPresenter?.showBigImage(position)
        }

        recordAdapter.setEmptyView(EmptyView1(activity).apply { setMsg(getString(R.string.no_content)) })

        mDetail?.let { detail ->
            mPresenter?.init(detail.product.id, false)
            mPresenter?.luckResult(detail.product.id)
        }
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.bounty_activity_mk3
    }


    /**
     * Restarts the ticker on every resume, pairing with stopPlay in onPause.
     */
    override fun onResume() {
        super.onResume()
        textSwitcherView.startPlay()
        if (first) {
            WebSocketService.startService(activity)
            initSwitchMessage()
            first = false
        } else {
            mDetail?.let { detail ->
                mPresenter?.init(detail.product.id, true)
            }
        }
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .fitsLayoutOverlapEnable(true)
            .statusBarView(R.id.status_mb)
            .transparentNavigationBar()
            .init()
        // Bottom padding equal to the navigation bar height keeps the content from sitting under
        // the transparent navigation bar.
        swipeRefresh.setPadding(0, 0, 0, ImmersionBar.getNavigationBarHeight(this))
    }


    override fun onPause() {
        super.onPause()
        textSwitcherView.stopPlay()
    }


    /**
     * Click dispatcher for the layout's buttons. Purchase, share, chat and like first require a
     * cached UserInfo and start login when there is none.
     */
    fun onClick(view: View) {
        when (view.id) {
            R.id.zs_buy_btn1 -> {
                // A missing cached UserInfo means the user is logged out, so login starts instead
                // of the diamond purchase.
                if (cache.get(IntelligentCache.getKeyOfKeep(UserInfo::class.java.simpleName)) as UserInfo? == null) {
                    LoginNavigationCallbackImpl.login()
                    return
                }
                // Collects the ids of selected plots as a comma list. For example, ids a and b
                // give "a,b,", which substringBeforeLast below trims to "a,b".
                val sb = StringBuilder()
                var selectedSize = 0
                pitList.forEach {
                    if (it.selected) {
                        selectedSize++
                        sb.append(it.id).append(",")
                    }
                }
                // With no plot chosen, a prompt toast is shown and no route is opened.
                if (selectedSize == 0) {
                    showToast("请先选择地块")
                    return
                }
                // Opens the order page with the diamond price formatted by removeZero and type 1.
                mDetail?.let { detail ->
                    ARouter.getInstance().build("/PAGE/product/bounty/order/tree")
                        .withString("KEY_ID", detail.product.id)
                        .withString("KEY_NAME", detail.product.name)
                        .withString("KEY_ATTACH", detail.product.diamondPrice.toString().removeZero())
                        .withString("KEY_OTHER", sb.toString().substringBeforeLast(","))
                        .withString("KEY_URL", detail.product.coverPic)
                        .withInt("KEY_TYPE", 1)
                        .navigation(activity, LoginNavigationCallbackImpl())
                }
            }

            // Money purchase: the same login and selection checks as the diamond button, but it
            // sends presentPrice and type 0.
            R.id.zs_buy_btn2 -> {
                if (cache.get(IntelligentCache.getKeyOfKeep(UserInfo::class.java.simpleName)) as UserInfo? == null) {
                    LoginNavigationCallbackImpl.login()
                    return
                }
                val sb = StringBuilder()
                var selectedSize = 0
                pitList.forEach {
                    if (it.selected) {
                        selectedSize++
                        sb.append(it.id).append(",")
                    }
                }
                if (selectedSize == 0) {
                    showToast("请先选择地块")
                    return
                }
                mDetail?.let { detail ->
                    ARouter.getInstance().build("/PAGE/product/bounty/order/tree")
                        .withString("KEY_ID", detail.product.id)
                        .withString("KEY_NAME", detail.product.name)
                        .withString("KEY_ATTACH", detail.product.presentPrice.toString().removeZero())
                        .withString("KEY_OTHER", sb.toString().substringBeforeLast(","))
                        .withString("KEY_URL", detail.product.coverPic)
                        .withInt("KEY_TYPE", 0)
                        .navigation(activity, LoginNavigationCallbackImpl())
                }
            }

            // Sharing needs both a loaded detail and a logged-in user.
            R.id.bounty_share -> {
                mDetail?.let { detail ->
                    if (cache.get(IntelligentCache.getKeyOfKeep(UserInfo::class.java.simpleName)) as UserInfo? == null) {
                        LoginNavigationCallbackImpl.login()
                        return
                    }
                    mPresenter?.share(detail)
                }

            }
            R.id.bounty_diamond -> {
                ARouter.getInstance().build("/PAGE/mine/diamond").navigation(activity, LoginNavigationCallbackImpl())
            }
            // Channels starting with "promotion" get a confirmation dialog before the recharge
            // page. A null channel or any other channel goes straight there.
            R.id.bounty_recharge -> {
                val channel = CommonUtils.getChannel(this)
                if (channel == null || !channel.startsWith("promotion")) {
                    ARouter.getInstance().build("/PAGE/base/recharge")
                            .navigation(activity, LoginNavigationCallbackImpl())
                } else {
                    MessageDialog.Builder(activity!!)
                            .setMessage("欧气赏回收金额将退回到余额中")
                            .setListener(object : MessageDialog.OnListener {
                                override fun onConfirm(dialog: BaseDialog) {
                                    ARouter.getInstance().build("/PAGE/base/recharge")
                                            .navigation(activity, LoginNavigationCallbackImpl())
                                }
                            })
                            .show()
                }


            }
            // Opens the records dialog for this product id, and does nothing while the detail or
            // its id is missing.
            R.id.bounty_records -> {
                mDetail?.product?.id?.let { id ->
                    BountyMKRecordDialog
                        .newInstance(id)
                        .show(supportFragmentManager, BountyMKRecordDialog::class.simpleName)
                }

            }

            R.id.bounty_chat -> {
                mDetail?.let { detail ->
                    val userInfo = cache.get(IntelligentCache.getKeyOfKeep(UserInfo::class.java.simpleName)) as UserInfo? ?: kotlin.run {
                        LoginNavigationCallbackImpl.login()
                        return
                    }
                    if (userInfo.id == detail.userId) return    // 套塔者本身id，不跳转
                    // Opens a chat with the product's owner and attaches a product card whose
                    // present price is converted to a double.
                    PageUtils.jumpChat(
                        activity, detail.product.userId, detail.product.userName,
                        ConversationProduct(
                            detail.product.id, detail.product.name,
                            detail.product.presentPrice.toDouble(), detail.product.coverPic,
                            11
                        )
                    )
                }
            }
            R.id.toolbar_back -> {
                finish()
            }
            R.id.toolbar_info -> {  //  跳转魔力王规则
                ARouter.getInstance()
                    .build("/PAGE/base/web")
                    .withString("KEY_URL", "https://www.site.example/agreement/mlsKingRule.html")
                    .navigation()
            }
            R.id.bounty_play_rules -> {  //  跳转夺宝规则
                ARouter.getInstance()
                    .build("/PAGE/base/web")
                    .withString("KEY_URL", "https://www.site.example/agreement/duobaoRule.html")
                    .navigation()
            }
            // Sends the like toggle through the presenter; the outcome returns in wantResult.
            R.id.bounty_like -> {
                mDetail?.product?.id?.let { id ->
                    if (cache.get(IntelligentCache.getKeyOfKeep(UserInfo::class.java.simpleName)) as UserInfo? == null) {
                        LoginNavigationCallbackImpl.login()
                        return
                    }
                    mPresenter?.addWant(id)
                }
            }
            R.id.blind_result -> {
                // Ignores a second tap within 1500 ms, so the cabinet page is not opened twice.
                if (DoubleUtils.isFastDoubleClick(1500L)) return
                ARouter.getInstance().build("/PAGE/blindBox/cabinet").withInt("KEY_POSITION", 1).navigation(activity, LoginNavigationCallbackImpl())
            }
        }
    }

    /**
     * Presenter callback with fresh detail. Every call resets both price labels to the select
     * prompt. The grid, its column count and the tap listener are set up only on the first call,
     * detected by zs_recycler having no adapter yet.
     */
    override fun updateDetail(detail: LuckDetail, fragment: Boolean) {
        mDetail = detail
        swipeRefresh?.finishRefresh()
        zs_price1.text = "请选择地块"
        zs_price2.text = "请选择地块"
        if (zs_recycler.adapter == null) {
            // The column count follows childType: 2 gives 3 columns, 3 gives 4, 4 gives 5, and any
            // other value gives 2.
            zs_recycler.layoutManager = GridLayoutManager(activity, when (detail.product.childType) {
                2 -> 3
                3 -> 4
                4 -> 5
                else -> 2
            })
            pitAdapter.bindToRecyclerView(zs_recycler)
            // The listener captures the detail from this first call, so the labels always use that
            // detail's unit prices.
            pitAdapter.setOnItemChildClickListener { adapter, view, position ->
                if (pitList[position].state != 0) return@setOnItemChildClickListener
                pitList[position].selected = !pitList[position].selected
                adapter.notifyItemChanged(position)
                var selectedSize = 0
                pitList.forEach {
                    if (it.selected) {
                        selectedSize++
                    }
                }
                // Clearing the last selection restores the prompt and drops buyAll.
                if (selectedSize == 0) {
                    buyAll = false
                    zs_price1.text = "请选择地块"
                    zs_price2.text = "请选择地块"
                } else {
                    // Each label shows the unit price times the count; for example, diamondPrice
                    // 1.5 with 3 plots gives 4.5 in the first label. BigDecimal keeps the product
                    // exact.
                    val price = detail.product.presentPrice
                    val diamond = detail.product.diamondPrice
                    zs_price1.text = "${(diamond * BigDecimal(selectedSize)).toString().removeZero()}买$selectedSize" + "个"
                    zs_price2.text = "¥${(price * BigDecimal(selectedSize)).toString().removeZero()}买$selectedSize" + "个"
                    // Starts true and is cleared if any free plot remains unselected.
                    buyAll = true
                    pitList.forEach {
                        if (!it.selected && it.state == 0) {
                            buyAll = false
                        }
                    }
                }
            }
        }
        // Redraws the grid for the new data on every call, including the later ones that skip
        // setup.
        pitAdapter.notifyDataSetChanged()
        // Balances are shown with two decimals in the device locale.
        bounty_user_diamond.text = String.format(Locale.getDefault(), "%.2f", detail.userDiamond)
        bounty_user_money.text = String.format(Locale.getDefault(), "%.2f", detail.userMoney)
        (cache.get(IntelligentCache.getKeyOfKeep(UserInfo::class.java.simpleName)) as UserInfo?)?.let {
            // Copies the new money balance into the cached UserInfo; this is skipped when no user
            // is cached.
            it.money = detail.userMoney
            cache.put(IntelligentCache.getKeyOfKeep(UserInfo::class.java.simpleName), it)
        }
        bounty_name.text = detail.product.name
        // Calls with fragment set stop here, leaving load-more and the like state as they were.
        if (fragment) return
        swipeRefresh?.setEnableLoadMore(false)
        bounty_like.isSelected = detail.product.isColl == 1
    }

    override fun getSupportFragmentManage(): FragmentManager {
        return supportFragmentManager
    }


    /**
     * Delegates to the hideLoading extension on swipeRefresh, if the view exists.
     */
    override fun hideLoading(complete: Boolean) {
        swipeRefresh?.let {
            it.hideLoading(complete)
        }
    }

    /**
     * A result of 1 marks the product liked, and the value is also stored in mDetail's isColl.
     */
    override fun wantResult(result: Int) {
        bounty_like?.isSelected = result == 1
        mDetail?.product?.isColl = result
    }

    override fun killMyself() {
        super.killMyself()
        finish()
    }

    override fun showMessage(message: String) {
        showToast(message)
    }


    @Subscriber(tag = "TAG_Product_Delete")
    fun refreshEvent(productId: String) {
        // Closes this screen when the deleted product id matches the one shown; a null mDetail
        // never matches.
        if (productId == mDetail?.product?.id) {
            finish()
        }
    }

    //  购买成功的回调
    @Subscriber(tag = "nibitree")
    fun getBuyCongratulation(event: String) {
        // Clears the price labels after a purchase. When every free plot was bought, both the
        // product and the lucky results reload. Otherwise only the product reloads, and
        // MoLiBuyDialog4 opens with the event text one second later.
        zs_price1.text = "请选择地块"
        zs_price2.text = "请选择地块"
        if (buyAll) {
            mDetail?.let {
                mPresenter?.init(it.product.id, true)
                mPresenter?.luckResult(it.product.id)
            }
        } else {
            //  局部刷新
            mDetail?.let {
                mPresenter?.init(it.product.id, true)
            }
            zs_price2.postDelayed(object : Runnable {
                override fun run() {
                    MoLiBuyDialog4.newInstance(event).show(supportFragmentManager, MoLiBuyDialog4::class.simpleName)
                }
            }, 1000)
        }
    }

    /**
     * Lazily fetched DAO over the stored socket messages; only initSwitchMessage reads it.
     */
    private val socketInfoDao: SocketInfoDao by lazy {
        DaoManager.getInstance().daoSession.socketInfoDao
    }

    @Subscriber(tag = "TAG_MoLi_Chat_Receive")
    fun receiveMessage(loginEvent: SocketLoginSuccess) {
        // After a socket login, waits 1200 ms and then fills the ticker on the main thread.
        Observable.timer(1200L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    initSwitchMessage()
                }
    }

    @Subscriber(tag = "TAG_MoLi_Chat_Receive")
    fun receiveMessage(singleMessage: SocketInfo) {
        // Live messages for chat room "1" are appended to the ticker; messages for other rooms are
        // ignored.
        if (singleMessage.getChatRoomId() == "1") {
            textSwitcherView.addData(singleMessage)
        }
    }

    /**
     * Fills the ticker from stored room-1 messages only while its layout is hidden, and reveals
     * the layout only if at least one message exists. Once the layout is visible, later calls do
     * nothing, so new messages arrive only through addData.
     */
    private fun initSwitchMessage() {
        if (textSwitcherViewLayout != null && textSwitcherViewLayout.visibility == View.GONE) {
            val socketInfos = socketInfoDao.queryBuilder().where(SocketInfoDao.Properties.ChatRoomId.eq(1))
                    .build().list()
            if (socketInfos != null && socketInfos.isNotEmpty()) {
                textSwitcherView.setData(socketInfos)
                textSwitcherViewLayout.visibility = View.VISIBLE
            }
        }
    }
}
