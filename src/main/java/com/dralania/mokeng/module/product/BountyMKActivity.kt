/*
 * Shows one lucky-draw product held in a LuckDetail and turns taps on the page into navigation,
 * presenter calls or order requests. The detail must already be in mDetail before initData runs,
 * or the page closes. initData draws the cached detail first and asks the presenter to load it
 * again 500 ms later. Each updateDetail call replaces mDetail, and the click handlers, updateBtn,
 * jump and the event handlers all read that field. Event-bus subscribers poll for unread rewards
 * after a payment, feed chat-room socket messages into textSwitcherView, and close the page when
 * its product is deleted.
 */
package com.dralania.mokeng.module.product

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Priority
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.immersionbar.ImmersionBar
import com.jess.arms.di.component.AppComponent
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.integration.AppManager
import com.jess.arms.integration.cache.IntelligentCache
import com.dralania.mokeng.R
import com.dralania.mokeng.app.App
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.dao.SocketInfoDao
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.api.service.OrderService
import com.dralania.mokeng.app.data.entity.CommonResponse
import com.dralania.mokeng.app.data.entity.LuckBuyInfo
import com.dralania.mokeng.app.data.entity.LuckCongratulation
import com.dralania.mokeng.app.data.entity.LuckDetail
import com.dralania.mokeng.app.data.entity.MoLiBuyInfo
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.data.entity.newversion.MoLiRewardResult
import com.dralania.mokeng.app.event.BlindBoxEvent
import com.dralania.mokeng.app.event.ConversationProduct
import com.dralania.mokeng.app.socket.SocketInfo
import com.dralania.mokeng.app.socket.SocketLoginSuccess
import com.dralania.mokeng.app.socket.WebSocketService
import com.dralania.mokeng.app.utils.CommonUtils
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.ServiceException
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.removeZero
import com.dralania.mokeng.app.hideLoading
import com.dralania.mokeng.module.newversion.MKChatRoomActivity
import com.dralania.mokeng.module.newversion.dialog.MoliStartBlindboxDialog
import com.dralania.mokeng.module.product.adapter.BountySkuAdapter
import com.dralania.mokeng.module.product.di.BountyMKContract
import com.dralania.mokeng.module.product.di.BountyMKPresenter
import com.dralania.mokeng.module.product.di.DaggerBountyMKComponent
import com.dralania.mokeng.widget.FontTextView1
import com.dralania.mokeng.widget.strapprogress.DefaultBootstrapBrand
import com.zbc.mwkdialog.MessageDialog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.bounty_activity_mk.*
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.Subscriber
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class BountyMKActivity : MySupportActivity<BountyMKPresenter>(), BountyMKContract.View {
    var show = false
    /**
     * Stays true until the first onResume. That first resume starts the socket service and fills
     * the message switcher. Every later resume refreshes the detail through the presenter instead.
     */
    var first = true

    @Inject
    lateinit var skuAdapter: BountySkuAdapter

    @JvmField
    var mDetail: LuckDetail? = null

    /**
     * Handles taps by view id. Most branches do nothing while mDetail is null, because they run
     * inside mDetail?.run or mDetail?.id?.run.
     */
    fun onClick(view: View) {
        when (view.id) {
            R.id.bounty_back -> finish()
            R.id.bounty_cabinet -> {
                ARouter.getInstance().build("/PAGE/blindBox/cabinet").withInt("KEY_POSITION", 1)
                        .navigation(activity, LoginNavigationCallbackImpl())
            }
            R.id.bounty_chat -> {
                mDetail?.run {
                    // Chat needs a logged-in user from the cache. With no user, the login flow
                    // opens. When the product's userId is the user's own id, nothing happens.
                    // Otherwise the chat opens with the product and the picture of the first SKU.
                    val info = cache.get(IntelligentCache.getKeyOfKeep("UserInfo")) as UserInfo?
                    if (info == null) {
                        LoginNavigationCallbackImpl.login()
                        return
                    }
                    if (info.id == userId) return
                    PageUtils.jumpChat(activity, userId, userName,
                            ConversationProduct(id, name, presentPrice, skuList[0].skuPicture, 9))
                }
            }
            R.id.bounty_share -> mDetail?.run {
                // Sharing also needs a cached UserInfo. Without one, the login flow opens and the
                // presenter is not called.
                if (cache.get(IntelligentCache.getKeyOfKeep("UserInfo")) as UserInfo? == null) {
                    LoginNavigationCallbackImpl.login()
                    return
                }
                mPresenter?.share(this)
            }
            R.id.bounty_play_rules -> ARouter.getInstance().build("/PAGE/base/web")
                    .withString("KEY_URL", "https://www.toyshop.example/agreement/mlsRule.html").navigation()
            R.id.bounty_like -> mDetail?.id?.run { mPresenter?.addWant(this) }
            R.id.bounty_try -> mPresenter?.tryOnceTime()
            R.id.bounty_buy_btn -> {
                mDetail?.run {
                    // childType 2 is a single free draw. When isFree is 0, the toast is shown and
                    // no request is sent. Otherwise one draw is ordered right away with buyCounts
                    // 1.
                    if (childType == 2) {
                        if (isFree == 0) {
                            showToast("每个id只能抽取一次哦")
                        } else {
                            repositoryManager.obtainRetrofitService(OrderService::class.java)
                                    .luckAddOrder(mutableMapOf<String, Any>().apply { put("pId", id!!);put("buyCounts", 1) })
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .map { s -> s.result as List<LuckCongratulation> }
                                    .subscribe(object : ProgressSubscriber<List<LuckCongratulation>>(activity, errorHandler) {
                                        override fun onNext(result: List<LuckCongratulation>) {
                                            super.onNext(result)
                                            // A single result opens dialog5 and any other count
                                            // opens dialog6. Both get the product's share text and
                                            // cover picture.
                                            ARouter.getInstance().build(if (result.size == 1) "/PAGE/product/bounty/dialog5/mk" else "/PAGE/product/bounty/dialog6/mk")
                                                    .withObject("KEY_LIST", result)
                                                    .withInt("KEY_TYPE", 12)
                                                    .withString("KEY_ATTACH", this@run.shareText)
                                                    .withString("KEY_OTHER", this@run.coverPic)
                                                    .navigation(this@BountyMKActivity.activity, LoginNavigationCallbackImpl())
                                        }

                                        override fun onError(e: Throwable) {
                                            // 406: balance is not enough, offer to recharge
                                            if (e is ServiceException && e.code == "406") {
                                                MessageDialog.Builder(this@BountyMKActivity.activity)
                                                        .setMessage(R.string.insufficient_balance)
                                                        .setListener { dialog ->
                                                            ARouter.getInstance().build("/PAGE/base/recharge")
                                                                    .navigation(this@BountyMKActivity.activity, LoginNavigationCallbackImpl())
                                                        }.show()
                                                super.onComplete()
                                            } else {
                                                super.onError(e)
                                            }
                                        }
                                    })
                        }
                    } else {
                        // Any other childType first sends a click record on the io scheduler with
                        // no observer, so its result and errors are ignored. It then opens the
                        // start dialog. The release price is passed only when isDiscount is 1, and
                        // null otherwise.
                        repositoryManager.obtainRetrofitService(CommonService::class.java)
                                .actionRecord(mutableMapOf<String, Any>().apply {
                                    put("event", "molishang_pay_click")
                                    id?.run { put("targetId", this) }
                                })
                                .subscribeOn(Schedulers.io())
                                .subscribe()
                        MoliStartBlindboxDialog.newInstance(MoLiBuyInfo(coverPic, presentPrice, isFree, totalStock, coupon, if (isDiscount == 1) releasePrice else null))
                                .show(supportFragmentManager, MoliStartBlindboxDialog::class.simpleName)
                    }
                }
            }
            // Falls back to "0" when there is no detail or magicNum is null.
            R.id.bounty_buy_shang -> ARouter.getInstance().build("/PAGE/mokeng/moli")
                    .withString("KEY_ATTACH", mDetail?.magicNum ?: "0")
                    .navigation(activity, LoginNavigationCallbackImpl())
            R.id.bounty_play_record -> mDetail?.id?.run { BountyMKRecordDialog.newInstance(this)
                    .show(supportFragmentManager, BountyMKRecordDialog::class.simpleName) }
            R.id.bounty_diamond -> ARouter.getInstance().build("/PAGE/mine/diamond").navigation(activity, LoginNavigationCallbackImpl())
            R.id.bounty_exchange -> mDetail?.id?.run { BountyMKDialogPickBox.newInstance(this)
                    .show(supportFragmentManager, BountyMKDialogPickBox::class.simpleName) }
            R.id.bounty_recharge -> {
                val channel = CommonUtils.getChannel(this@BountyMKActivity)
                // Channels starting with "promotion" must confirm a message dialog before the
                // recharge page opens. Every other channel, including a null channel, goes
                // straight to recharge.
                if (channel != null && channel.startsWith("promotion")) {
                    MessageDialog.Builder(activity)
                            .setMessage(R.string.recovery_money_back_to_balance)
                            .setListener { dialog ->
                                ARouter.getInstance().build("/PAGE/base/recharge")
                                        .navigation(activity, LoginNavigationCallbackImpl())
                            }.show()
                    return
                }
                ARouter.getInstance().build("/PAGE/base/recharge")
                        .navigation(activity, LoginNavigationCallbackImpl())
            }
        }
    }

    /**
     * Reached only through buyButtonClick. A product whose isFree is not 0 sends a free order when
     * it has an id, and never opens the order page. When a non-blank ticket template exists and
     * isTicket is below count, a dialog showing isTicket is shown instead. For example, count 5
     * with isTicket 3 shows the dialog, while count 3 with isTicket 3 goes on to the order page.
     */
    private fun jump(count: Int, detail: LuckDetail) {
        if (detail.isFree != 0) {
            detail.id?.run {
                repositoryManager.obtainRetrofitService(OrderService::class.java)
                        .orderMoliFree(this)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : ProgressSubscriber<CommonResponse<Void>>(activity, errorHandler) {})
            }
            return
        }
        detail.ticketTemplateId?.run {
            if (isNotBlank() && detail.isTicket < count) {
                MessageDialog.Builder(activity)
                        .setMessage(getString(R.string.lottery_times, detail.isTicket))
                        .setConfirm(R.string.see_see)
                        .setListener { dialog ->
                            PageUtils.productJumpCheck(activity, detail.ticketTemplateId)
                        }.show()
                return
            }
        }
        ARouter.getInstance().build("/PAGE/product/bounty/order")
                .withInt("KEY_ATTACH", count)
                .withObject("KEY_OBJECT", detail)
                .withInt("KEY_TYPE", 1)
                .navigation(activity, LoginNavigationCallbackImpl())
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        super.setupActivityComponent(appComponent)
        // Injection must happen here, before initData, because initData uses skuAdapter right
        // away.
        DaggerBountyMKComponent.builder().view(this).appComponent(appComponent).build().inject(this)
    }

    /**
     * Counts consecutive unread polls that came back with a null result. It is reset when
     * payComplete is 1, and polling stops once it passes 7.
     */
    private var checkCount = 0

    /**
     * The DAO is looked up on first use, which happens in initSwitchMessage.
     */
    private val socketInfoDao: SocketInfoDao by lazy {
        App.getDaoSession().socketInfoDao
    }

    override fun initData(savedInstanceState: Bundle?) {
        if (mDetail == null) {
            finish()
            return
        }

        // The presenter is the refresh listener, so a pull-to-refresh goes to it.
        swipeRefresh.setOnRefreshListener(mPresenter)
        textSwitcherView.setSwitcherLayout(R.layout.item_switcher_view)
        textSwitcherView.setOnClickListener { MKChatRoomActivity.startChatRoom(activity) }
        bounty_sku_recycler.layoutManager = LinearLayoutManager(activity)
        skuAdapter.run {
            bindToRecyclerView(bounty_sku_recycler)
            onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                mPresenter?.showBigImage(position)
            }
        }
        // Safe to force mDetail here because the null case returned above.
        updateBtn()
        mDetail?.run {
            // When the double-lucky level is at least 1, only SKUs with sort 4 get showDouble set
            // to true, and every other SKU gets false. Below level 1 the flags are left as they
            // are.
            if (doubleLuckyLevel >= 1) skuList.forEach { it.showDouble = it.sort == 4 }
            updateDetail(this, true)
            // The 500 ms delay lets the cached detail show first. The presenter then loads a fresh
            // copy, which it is expected to pass back through updateDetail.
            bounty_sku_recycler.postDelayed({
                mPresenter?.luckDetail(this)
            }, 500L)
        }
    }

    override fun onResume() {
        super.onResume()
        textSwitcherView.startPlay()
        if (first) {
            WebSocketService.startService(activity)
            initSwitchMessage()
            first = false
        } else {
            mPresenter?.refreshLuckDetail(false)
        }
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .fitsLayoutOverlapEnable(true)
                .statusBarView(R.id.statusBarView)
                .navigationBarColor(R.color.moli_bottom_color)
                .init()
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.bounty_activity_mk
    }

    override fun onPause() {
        super.onPause()
        textSwitcherView.stopPlay()
    }

    /**
     * Every call updates the buttons, box counts, balance and double-lucky bar. Only when
     * refreshAll is true does it also reload the cover, name, like state, cached user balance and
     * record visibility.
     */
    override fun updateDetail(detail: LuckDetail, refreshAll: Boolean) {
        mDetail = detail
        swipeRefresh?.finishRefresh()
        bounty_buy_shang.visibility = if (detail.isDsl == 1) {
            View.VISIBLE
        } else {
            View.GONE
        }
        double_lucky_animation.visibility = if (detail.doubleLuckyLevel >= 1) {
            View.VISIBLE
        } else {
            View.GONE
        }
        double_lucky_tips.text = detail.doubleLuckyText
        double_lucky_progress_text.text = detail.run { "$doubleLucky1/$doubleLucky2" }
        // Progress as a percentage of doubleLucky2; with 3 of 8 this is 300 / 8 = 37. A zero
        // doubleLucky2 shows no progress.
        double_lucky_progress.setProgress(detail.run { if (doubleLucky2 > 0) doubleLucky1 * 100 / doubleLucky2 else 0 })
        // Level 0 is shown as warning and level 1 as info. Every other value, including negative
        // ones, is shown as danger.
        double_lucky_progress.bootstrapBrand = when (detail.doubleLuckyLevel) {
            0 -> DefaultBootstrapBrand.WARNING
            1 -> DefaultBootstrapBrand.INFO
            else -> DefaultBootstrapBrand.DANGER
        }
        updateBtn()
        bounty_box_count.text = "剩余${detail.surplusBoxNum}箱 当前第${detail.nowBoxNum}箱"
        bounty_box_left.text = "此箱剩余${detail.totalStock}/${detail.totalStockAll}抽"
        // Always two decimals in the device locale, so 12.5 shows as "12.50".
        bounty_user_money.text = "%.2f".format(Locale.getDefault(), detail.userMoney)
        if (!refreshAll) return
        GlideArms.with(activity).load(detail.coverPic)
                .override(375.dp2px(), 300.dp2px())
                .priority(Priority.IMMEDIATE)
                .into(bounty_picture)
        bounty_name.text = detail.name
        bounty_like.isSelected = detail.isColl == 1
        (cache.get(IntelligentCache.getKeyOfKeep("UserInfo")) as UserInfo?)?.run {
            // When a user is cached, the balance from the detail is copied into that UserInfo,
            // which is then stored again under the same key.
            money = detail.userMoney
            cache.put(IntelligentCache.getKeyOfKeep("UserInfo"), this)
        }
        bounty_play_record.visibility = if (detail.isShowRecord == 1) View.VISIBLE else View.GONE
        bounty_play_record_tips.visibility = if (detail.isShowRecord == 1) View.VISIBLE else View.GONE
    }

    /**
     * Forces mDetail to be non-null, so it must only be called after mDetail is set. initData and
     * updateDetail both make sure of this.
     */
    private fun updateBtn() {
        if (mDetail!!.childType == 2) {
            findViewById<ImageView>(R.id.bounty_box_exchange).visibility = View.GONE
            // The free-draw button is orange only when isFree is 1 and grey for any other value.
            // The exchange icon is hidden for this type.
            findViewById<FontTextView1>(R.id.bounty_buy_btn).setBackgroundResource(if (mDetail!!.isFree == 1) R.drawable.button_orange_12 else R.drawable.button_grey_12)
            findViewById<FontTextView1>(R.id.bounty_buy_btn).text = "免费抽一个"
        } else {
            findViewById<ImageView>(R.id.bounty_box_exchange).visibility = View.VISIBLE
            if (mDetail!!.isDiscount == 1) {
                // The spans run from just after the first "个" to the end of the text. If the
                // formatted string has no "个", indexOf returns -1, so the spans start at 0 and
                // cover the whole text.
                val string = SpannableString(getString(R.string.open_blindbox_with_money_discount, removeZero(mDetail!!.presentPrice.toString()), removeZero(mDetail!!.releasePrice.toString())))
                // The original price after "个" is struck through, shrunk and dimmed
                string.setSpan(StrikethroughSpan(), string.indexOf("个") + 1, string.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                string.setSpan(RelativeSizeSpan(0.7f), string.indexOf("个") + 1, string.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                string.setSpan(ForegroundColorSpan(Color.parseColor("#66FFFFFF")), string.indexOf("个") + 1, string.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                findViewById<FontTextView1>(R.id.bounty_buy_btn).text = string
            } else {
                // Without a discount, only the present price is shown, with trailing zeros removed
                // by removeZero.
                val string = SpannableString(getString(R.string.open_blindbox_with_money, removeZero(mDetail!!.presentPrice.toString())))
                findViewById<FontTextView1>(R.id.bounty_buy_btn).text = string
            }
        }
    }

    override fun getSupportFragmentManage(): FragmentManager {
        return supportFragmentManager
    }

    override fun hideLoading(complete: Boolean) {
        swipeRefresh?.hideLoading(complete)
    }

    /**
     * A result of 1 marks the like button as selected. The same value is kept in isColl, so later
     * reads of the detail agree with the button.
     */
    override fun wantResult(result: Int) {
        bounty_like.isSelected = result == 1
        mDetail?.isColl = result
    }

    override fun showMessage(message: String) {
        showToast(message)
    }

    /**
     * Runs the interface's own killMyself first, then finishes the activity.
     */
    override fun killMyself() {
        super<BountyMKContract.View>.killMyself()
        finish()
    }

    @Subscriber(tag = "TAG_BlindBox")
    fun oneMore(times: Int) {
    }

    @Subscriber(tag = "TAG_Product_Delete")
    fun refreshEvent(productId: String) {
        // Closes the page only when the deleted product is the one on screen. With no detail, the
        // comparison is against null.
        if (productId == mDetail?.id) {
            finish()
        }
    }

    /**
     * Called with the chosen draw count. The call is dropped while there is no detail.
     */
    fun buyButtonClick(info: LuckBuyInfo) {
        mDetail?.run {
            jump(info.count, this)
        }
    }

    @Subscriber(tag = "TAG_BlindBox")
    fun getBuyCongratulation(event: BlindBoxEvent) {
        // Only the topmost BountyMKActivity handles the event
        for (activity in AppManager.getAppManager().activityList.reversed()) {
            // The list is walked from the most recent activity down. The first BountyMKActivity
            // found decides: if it is this one, the loop breaks and the event is handled here; if
            // not, the event is ignored.
            if (activity is BountyMKActivity) {
                if (activity == this@BountyMKActivity) break
                return
            }
        }
        // A payComplete of 0 is ignored. A value of 1 starts a new round of polling with the
        // counter at zero.
        if (event.payComplete != 0 && repositoryManager != null) {
            if (event.payComplete == 1) {
                checkCount = 0
            }
            if (checkCount > 7) {
                return
            }
            repositoryManager.obtainRetrofitService(OrderService::class.java)
                    .orderMoliUnread()
                    .delay(if (checkCount > 0) 300L else 0L, TimeUnit.MILLISECONDS)
                    .filter {
                        // No result yet: poll again
                        if (it.result == null) {
                            // When the result is null, the counter goes up and the method calls
                            // itself again to poll once more. The filter drops the empty response,
                            // so onNext is not called for it.
                            checkCount++
                            getBuyCongratulation(BlindBoxEvent(10))
                            false
                        } else {
                            true
                        }
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { s -> s.result as MoLiRewardResult }
                    .subscribe(object : ErrorHandleSubscriber<MoLiRewardResult>(errorHandler) {
                        // An empty list shows nothing. One reward opens dialog1, exactly five open
                        // dialog2, and any other count opens dialog3.
                        override fun onNext(result: MoLiRewardResult) {
                            if (result.list.isNotEmpty()) {
                                ARouter.getInstance().build(when (result.list.size) {
                                    1 -> "/PAGE/product/bounty/dialog1/mk"
                                    5 -> "/PAGE/product/bounty/dialog2/mk"
                                    else -> "/PAGE/product/bounty/dialog3/mk"
                                }).withObject("KEY_OBJECT", result)
                                        .navigation(activity, LoginNavigationCallbackImpl())
                            }
                        }
                    })
        }
    }

    @Subscriber(tag = "TAG_MoLi_Chat_Receive")
    fun receiveMessage(loginEvent: SocketLoginSuccess) {
        // After a socket login, the switcher is reloaded from stored messages once 1200 ms have
        // passed, on the main thread.
        Observable.timer(1200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    initSwitchMessage()
                }
    }

    @Subscriber(tag = "TAG_MoLi_Chat_Receive")
    fun receiveMessage(singleMessage: SocketInfo) {
        // Every message from room "1" goes into the switcher. The brave popup opens only when all
        // of these hold: this page is on top, the type is 1, the product id matches, the sender is
        // not the cached user, and childType is 4.
        if (singleMessage.chatRoomId == "1") {
            textSwitcherView.addData(singleMessage)
            if (AppManager.getAppManager().topActivity != activity) {
                return
            }
            if (singleMessage.type != 1) {
                return
            }
            if (singleMessage.customMessage.pId != mDetail?.id) {
                return
            }
            val info = cache.get(IntelligentCache.getKeyOfKeep("UserInfo")) as UserInfo?
            if (singleMessage.userId == info?.id) {
                return
            }
            if (singleMessage.customMessage.childType != 4) {
                return
            }
            ARouter.getInstance().build("/PAGE/product/bounty/dialog/brave")
                    .withString("KEY_NAME", singleMessage.nickName)
                    .withString("KEY_URL", singleMessage.avatar)
                    .navigation()
        }
    }

    /**
     * Acts only while the switcher layout is present and hidden. It loads the stored room-1
     * messages and shows the layout once at least one exists, so an empty store leaves the layout
     * hidden for a later retry.
     */
    private fun initSwitchMessage() {
        if (findViewById<LinearLayout>(R.id.textSwitcherViewLayout) != null)
            if (findViewById<LinearLayout>(R.id.textSwitcherViewLayout).visibility == View.GONE) {
                val list = socketInfoDao.queryBuilder()
                        .where(SocketInfoDao.Properties.ChatRoomId.eq(1))
                        .build()
                        .list()
                if (!list.isNullOrEmpty()) {
                    textSwitcherView.setData(list)
                    findViewById<LinearLayout>(R.id.textSwitcherViewLayout).visibility = View.VISIBLE
                }
            }
    }
}
