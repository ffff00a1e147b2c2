/*
 * Shows a card blind-box product and lets the user buy draws from it. The product in mDetail comes
 * from the intent, and BountyMKPresenter reloads it and calls back updateDetail, wantResult and
 * showStartDialog to refresh the balances, king block, SKU grid and buy button. buyButtonClick
 * pays with diamonds through luckMK, or continues in jump with a free order, a ticket check or the
 * order page. After a purchase, getBuyCongratulation polls for unread rewards and opens the reward
 * dialog. EventBus tags close the screen when the product is deleted, trigger reward polling and
 * another draw, and feed the chat ticker.
 */
package com.dralania.mokeng.module.blindbox.card

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.gyf.immersionbar.ImmersionBar
import com.jess.arms.di.component.AppComponent
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.integration.AppManager
import com.jess.arms.integration.cache.IntelligentCache
import com.jess.arms.utils.DataHelper
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.dao.DaoManager
import com.dralania.mokeng.app.dao.SocketInfoDao
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.api.service.OrderService
import com.dralania.mokeng.app.data.api.service.ProductService
import com.dralania.mokeng.app.data.entity.LuckDetail
import com.dralania.mokeng.app.data.entity.LuckType
import com.dralania.mokeng.app.data.entity.MoLiBuyInfo
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.data.entity.newversion.AuctionProductType
import com.dralania.mokeng.app.data.entity.newversion.MoLiRewardResult
import com.dralania.mokeng.app.event.BlindBoxEvent
import com.dralania.mokeng.app.event.ConversationProduct
import com.dralania.mokeng.app.socket.SocketInfo
import com.dralania.mokeng.app.socket.SocketLoginSuccess
import com.dralania.mokeng.app.utils.CommonUtils
import com.dralania.mokeng.app.utils.FlowLayoutManager
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.ServiceException
import com.dralania.mokeng.app.utils.decoration.FlowSpacingItemDecoration
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.removeZero
import com.dralania.mokeng.app.frame
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.module.blindbox.adapter.BountyCardAdapter
import com.dralania.mokeng.module.blindbox.di.BountyMKContract
import com.dralania.mokeng.module.blindbox.di.BountyMKPresenter
import com.dralania.mokeng.module.blindbox.di.DaggerBountyMKComponent
import com.dralania.mokeng.module.newversion.MKChatRoomActivity
import com.dralania.mokeng.module.newversion.adapter.MoliTypeAdapter
import com.dralania.mokeng.module.newversion.dialog.CardStartBlindboxDialog
import com.dralania.mokeng.module.product.BountyMKActivity
import com.dralania.mokeng.widget.dialog.ImageDialog
import com.zbc.mwkdialog.MessageDialog
import com.zbc.mwkdialog.base.BaseDialog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.android.synthetic.main.bounty_activity_card.*
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.Subscriber

/**
 * Acts as the BountyMKContract.View for BountyMKPresenter; the presenter pushes product data back
 * through updateDetail, wantResult and showStartDialog.
 */
class BountyCardActivity : MySupportActivity<BountyMKPresenter>(), BountyMKContract.View {

    /**
     * Counts empty unread-reward polls in getBuyCongratulation; an event with payComplete 1 resets
     * it to 0, and polling stops once it exceeds 7.
     */
    private var checkCount = 0

    /**
     * Product shown on this screen; filled from the KEY_OBJECT intent extra by the autowired
     * injector and replaced by each updateDetail call. Most handlers do nothing while it is null,
     * and initData finishes the activity in that case.
     */
    @JvmField
    var mDetail: LuckDetail? = null

    @Inject
    lateinit var skuAdapter: BountyCardAdapter

    @Inject
    lateinit var typeAdapter: MoliTypeAdapter

    /**
     * Type chips for the filter row; the chip click handler changes their selected flags in place
     * before typeAdapter is redrawn.
     */
    @Inject
    lateinit var typeList: List<@JvmSuppressWildcards AuctionProductType>

    var show = false

    override fun setupActivityComponent(appComponent: AppComponent) {
        super.setupActivityComponent(appComponent)
        // Builds the Dagger component with this activity as the view and injects the @Inject
        // fields above.
        DaggerBountyMKComponent.builder().view(this).appComponent(appComponent).build().inject(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.bounty_activity_card
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initData(savedInstanceState: Bundle?) {
        // Without a product nothing can be shown or loaded, so the screen closes at once.
        if (mDetail == null) {
            finish()
            return
        }
        textSwitcherView.setSwitcherLayout(R.layout.item_switcher_view)
        textSwitcherView.setOnClickListener {
            MKChatRoomActivity.startChatRoom(activity)
        }
        // SKUs are shown four per row; tapping one opens its picture in an ImageDialog.
        bounty_sku_recycler.layoutManager = GridLayoutManager(activity, 4)
        skuAdapter.bindToRecyclerView(bounty_sku_recycler)
        skuAdapter.setOnItemClickListener { adapter, _, position ->
            (adapter.getItem(position) as LuckType).apply {
                ImageDialog(activity, skuPicture).show()
            }
        }

        moli_type_recycler.layoutManager = FlowLayoutManager()
        moli_type_recycler.addItemDecoration(FlowSpacingItemDecoration(dp2px(8)))
        typeAdapter.bindToRecyclerView(moli_type_recycler)
        // Tapping a chip makes it the only candidate: every other chip is cleared and the tapped
        // one toggles. Only a chip left selected adds its id as type, so tapping the already
        // selected chip again sends the filter with pId and scene 0 but no type.
        typeAdapter.setOnItemClickListener { _, _, position ->
            mPresenter?.also {
                val map = mutableMapOf<String, Any?>()
                map["pId"] = mDetail!!.id!!
                map["scene"] = 0
                typeList.forEachIndexed { index, bean ->
                    if (index != position){
                        bean.selected = false
                    }else{
                        bean.selected = !bean.selected
                        if (bean.selected){
                            map["type"] = bean.id
                        }
                    }
                }
                typeAdapter.notifyDataSetChanged()
                it.typeFilter(map)
            }
        }

        // Sets the buy button text from the intent product before the presenter's first load, then
        // requests data and fills the chat ticker.
        updateBtn()
        mDetail?.also { mPresenter?.init(id = it.id!!) }
        initSwitchMessage()
    }

    override fun onResume() {
        super.onResume()
        textSwitcherView.startPlay()

        // initData already asked the presenter for data, so the first resume only starts the
        // ticker; later resumes reload with refresh = true and retry the ticker setup.
        if (first) {
            first = false
            return
        }
        mDetail?.also { mPresenter?.init(id = it.id!!, refresh = true) }
        initSwitchMessage()
    }

    override fun onPause() {
        super.onPause()
        textSwitcherView.stopPlay()
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(false)
                .fitsLayoutOverlapEnable(true).statusBarView(R.id.bounty_status_bar).transparentNavigationBar().init()
    }

    @SuppressLint("SetTextI18n")
    fun onClick(view: View) {
        when (view.id) {
            R.id.bounty_started_layout -> finish()
            R.id.bounty_play_rules -> {
                //玩法规则
                ARouter.getInstance().build("/PAGE/base/web")
                        .withString("KEY_URL", "https://www.vendor.example/agreement/cardRule.html")
                        .navigation()
            }
            R.id.bounty_cabinet -> {
                ARouter.getInstance().build("/PAGE/blindBox/cabinet").withInt("KEY_POSITION", 2).navigation(activity, LoginNavigationCallbackImpl())
            }
            R.id.bounty_like -> {
                //收藏
                mDetail?.id?.also { id -> mPresenter?.addWant(id = id) }
            }
            R.id.bounty_share -> {
                //分享
                mDetail?.also {
                    // Sharing needs a logged-in user, taken from the UserInfo kept in the cache;
                    // without one the login flow starts instead.
                    if ((cache.get(IntelligentCache.getKeyOfKeep("UserInfo")) as UserInfo?) == null) {
                        LoginNavigationCallbackImpl.login()
                        return
                    } else {
                        mPresenter?.share(it)
                    }
                }
            }
            R.id.bounty_chat -> {
                //聊天
                mDetail?.also {
                    val user = cache.get(IntelligentCache.getKeyOfKeep("UserInfo")) as UserInfo?
                    if (user == null) {
                        LoginNavigationCallbackImpl.login()
                        return
                    }
                    // No chat is opened with oneself: when the product belongs to the cached user,
                    // the tap is ignored.
                    if (user.id == it.userId) {
                        return
                    }

                    // The first SKU's picture serves as the cover of the conversation product
                    // card, sent with type 9.
                    PageUtils.jumpChat(activity, it.userId, it.userName, ConversationProduct(
                            id = it.id,
                            title = it.name,
                            price = it.presentPrice,
                            cover = it.skuList[0]!!.skuPicture,
                            type = 9
                    ))
                }
            }
            R.id.bounty_buy_btn -> {
                mDetail?.also { product ->
                    val service = repositoryManager.obtainRetrofitService(CommonService::class.java)
                    val map = mutableMapOf<String, Any>()
                    // Logs the pay click as a fire-and-forget action record before the purchase
                    // dialog opens; the result of that request is not observed.
                    map["event"] = "molishang_pay_click"
                    product.id?.also { map["targetId"] = it }
                    service.actionRecord(map).subscribeOn(Schedulers.io()).subscribe()
                    CardStartBlindboxDialog.newInstance(MoLiBuyInfo(product.coverPic, product.isDiamond, product.diamondPrice, product.presentPrice, product.isFree))
                        .show(supportFragmentManager, CardStartBlindboxDialog::class.simpleName)
                }
            }
            R.id.bounty_user_fragment_layout -> {
                ARouter.getInstance().build("/PAGE/blindBox/cabinet").withInt("KEY_POSITION", 0).navigation(activity, LoginNavigationCallbackImpl())
            }
            R.id.bounty_user_diamond -> {
                ARouter.getInstance().build("/PAGE/mine/diamond").navigation(activity, LoginNavigationCallbackImpl())
            }
            R.id.bounty_money -> {
                val channel: String? = CommonUtils.getChannel(this)
                // Users whose channel starts with promotion first see a notice about where
                // recycled amounts go, and reach recharge only by confirming it; all others go
                // straight to recharge.
                if (channel?.startsWith("promotion") == true) {
                    MessageDialog.Builder(activity)
                        .setMessage("模坑赏回收金额将退回到余额中")
                        .setListener(object : MessageDialog.OnListener {
                            override fun onConfirm(dialog: BaseDialog) {
                                ARouter.getInstance()
                                    .build("/PAGE/base/recharge")
                                    .navigation(activity, LoginNavigationCallbackImpl())
                            }
                        }).show()
                    return
                }

                ARouter.getInstance()
                    .build("/PAGE/base/recharge")
                    .navigation(activity, LoginNavigationCallbackImpl())
            }
            R.id.bounty_user_money -> {}
            R.id.bounty_king_layout -> {
                //勇者规则
                ARouter.getInstance().build("/PAGE/base/web")
                        .withString("KEY_URL", "https://www.vendor.example/agreement/mlsKingRule.html")
                        .navigation()
            }
            R.id.bounty_try -> {
                mPresenter?.tryOnceTime()
            }
        }
    }

    /**
     * Moves a money purchase of count draws forward in one of three ways. A free product places a
     * free order and then starts reward polling. A product tied to a ticket template with fewer
     * tickets than count shows a dialog linking to that ticket product. Otherwise the order page
     * opens with count, the product and type 1. For example, count 3 with isTicket 1 and a ticket
     * template stops at the dialog.
     */
    private fun jump(count: Int, detail: LuckDetail) {

        if (detail.isFree != 0) {
            detail.id?.also { id ->
                repositoryManager.obtainRetrofitService(OrderService::class.java).orderMoliFree(id)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : ProgressSubscriber<Any?>(activity, errorHandler) {
                            override fun onNext(t: Any?) {
                                super.onNext(t)
                                getBuyCongratulation(BlindBoxEvent(1))
                            }
                        })
            }
            return
        }

        if (!detail.ticketTemplateId.isNullOrBlank() && detail.isTicket < count) {
            MessageDialog.Builder(activity)
                    .setMessage(getString(R.string.lottery_times, detail.isTicket))
                    .setConfirm(R.string.see_see)
                    .setListener(object : MessageDialog.OnListener {
                        override fun onConfirm(dialog: BaseDialog) {
                            PageUtils.productJumpCheck(activity, detail.ticketTemplateId)
                        }

                    }).show()

            return
        }
        ARouter.getInstance().build("/PAGE/product/bounty/order")
                .withInt("KEY_ATTACH", count).withObject("KEY_OBJECT", detail).withInt("KEY_TYPE", 1)
                .navigation(activity, LoginNavigationCallbackImpl())
    }

    /**
     * Applies presenter data. When fragment is true, only balances, the animation flag, the button
     * and the king block are refreshed before the early return; otherwise the cover, names, SKU
     * count, like state, money and record entry are updated as well.
     */
    @SuppressLint("SetTextI18n")
    override fun updateDetail(detail: LuckDetail, fragment: Boolean) {
        mDetail = detail
        bounty_user_diamond.text = detail.diamondNum.toString().removeZero()
        bounty_user_fragment.text = "${detail.fragmentNum} 碎片"
        val intergerSF = DataHelper.getIntergerSF(activity, "SP_MoLi_Anim")
        // A stored SP_MoLi_Anim value of 1 hides the animation; INVISIBLE keeps its space in the
        // layout.
        bounty_animation.visibility = if (intergerSF == 1) View.INVISIBLE else View.VISIBLE
        updateBtn()
        if (detail.isKing == 1) {
            bounty_king_layout.visibility = View.VISIBLE
            // With a king user, the avatar, frame, tinted name and remark are shown; with none, a
            // default avatar and placeholder texts fill the block.
            detail.kingUser?.also {
                frame(bounty_king_avatar_vip, bounty_king_avatar)
                GlideArms.with(activity).load(it.avatar)
                        .apply(RequestOptions().override(dp2px(44)).transform(CenterCrop(), RoundedCorners(dp2px(8))))
                        .into(bounty_king_avatar)
                GlideArms.with(activity).load(it.avatarFrame).into(bounty_king_avatar_vip)
                val spanNickName = SpannableString("勇者" + "  " + it.nickName)
                // Colours range 0 to 3 of the text, which covers the two-character label and the
                // first of the two spaces before the nickname.
                spanNickName.setSpan(ForegroundColorSpan(Color.parseColor("#FFB700")), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                bounty_king_name.text = spanNickName
                bounty_king_remark.text = it.remark
            } ?: run {
                GlideArms.with(activity).load(R.mipmap.ic_default_avatar)
                        .apply(RequestOptions().override(dp2px(44)).transform(CenterCrop(), RoundedCorners(dp2px(8))))
                        .into(bounty_king_avatar)
                GlideArms.with(activity).load("").into(bounty_king_avatar_vip)
                bounty_king_name.text = "虚位以待"
                bounty_king_remark.text = "成为新的勇者获取海量钻石"
            }
        } else {
            bounty_king_layout.visibility = View.GONE
        }
        if (fragment) return
        GlideArms.with(activity).load(detail.coverPic).into(bounty_picture)
        bounty_name.text = detail.name
        bounty_card_name.text = detail.name
        bounty_card_count.text = detail.skuList.size.toString()
        bounty_like.isSelected = detail.isColl == 1
        bounty_user_money.text = String.format(Locale.getDefault(), "%.2f", detail.userMoney)
        (cache.get(IntelligentCache.getKeyOfKeep("UserInfo")) as UserInfo?)?.apply {
            money = detail.userMoney
            cache.put(IntelligentCache.getKeyOfKeep("UserInfo"), this)
        }
        bounty_record.visibility = if (detail.isShowRecord == 1) View.VISIBLE else View.GONE
    }

    @SuppressLint("SetTextI18n")
    private fun updateBtn() {
        val mDetail = mDetail!!
        when (mDetail.isFree) {
            0 -> {
                bounty_buy_btn.text = "开启盲盒¥${mDetail.presentPrice.toString().removeZero()}/个"
            }
            1, 2 -> {
                val priceSpanString = SpannableString("免费开启 ¥${mDetail.presentPrice.toString().removeZero()}/个")
                // Index 5 is just past the four label characters and the space, so the strike
                // covers the currency sign, price and unit; with a price text of 9.9, the struck
                // part is ¥9.9/个.
                priceSpanString.setSpan(StrikethroughSpan(), 5, priceSpanString.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                bounty_buy_btn.text = priceSpanString
            }
        }
    }

    override fun getSupportFragmentManage(): FragmentManager {
        return supportFragmentManager
    }

    override fun wantResult(result: Int) {
        // A result of 1 marks the product as collected; the value is also kept in mDetail.isColl.
        bounty_like.isSelected = result == 1
        mDetail?.also {
            it.isColl = result
        }
    }

    override fun killMyself() {
        super.killMyself()
        finish()
    }

    override fun showMessage(message: String) {
        showToast(this, message)
    }

    /**
     * 商品被删除时关闭页面
     */
    @Subscriber(tag = "TAG_Product_Delete")
    fun refreshEvent(id: String) {
        // Closes only when the deleted id matches the shown product.
        if (id == mDetail?.id) {
            finish()
        }
    }

    /**
     * True until the first onResume has passed, which lets onResume skip a reload on first show.
     */
    var first = true


    /**
     * Entry point for a purchase of count draws. Diamond purchases call luckMK directly with count
     * and the fixed arguments 1 and 0.0, and start reward polling on success; money purchases go
     * through jump.
     */
    fun buyButtonClick(isDiamond: Boolean, count: Int) {
        if (isDiamond) {
            mDetail?.also { product ->
                product.id?.also { pro_id ->
                    repositoryManager.obtainRetrofitService(ProductService::class.java).luckMK(pro_id, count, 1, 0.0)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { it.result }
                        .subscribe(object : ProgressSubscriber<Any?>(activity, errorHandler) {
                            override fun onNext(t: Any?) {
                                super.onNext(t)
                                getBuyCongratulation(BlindBoxEvent(1))
                            }

                            override fun onError(e: Throwable) {
                                // Error code 407 is handled here by offering the diamond recharge
                                // page; the default onError path is skipped by calling onComplete
                                // instead.
                                if (e is ServiceException && e.code == "407") {
                                    MessageDialog.Builder(this@BountyCardActivity.activity)
                                        .setMessage(R.string.insufficient_diamond)
                                        .setListener(object : MessageDialog.OnListener {
                                            override fun onConfirm(dialog: BaseDialog) {
                                                ARouter.getInstance().build("/PAGE/mine/diamond/recharge").navigation(this@BountyCardActivity.activity, LoginNavigationCallbackImpl())
                                            }
                                        }).show()
                                    super.onComplete()
                                    return
                                }
                                super.onError(e)
                            }
                        }
                        )
                }
            }
        } else {
            mDetail?.also { jump(count, it) }
        }
    }

    @Subscriber(tag = "TAG_BlindBox")
    fun getBuyCongratulation(event: BlindBoxEvent) {
        // Walks the open activities from the top; the first BountyMKActivity or BountyCardActivity
        // found must be this one, otherwise that screen handles the event and this one returns.
        val activityList = AppManager.getAppManager().activityList.reversed()

        for (item in activityList) {
            if (item is BountyMKActivity || item is BountyCardActivity) {
                if (item != this) {
                    return
                } else {
                    break
                }
            }
        }

        // payComplete 0 means there is nothing to check. A value of 1 starts a new round with the
        // counter at 0; other values, such as the 10 used for retries, keep counting.
        if (0 == event.payComplete) return
        if (repositoryManager == null) return
        if (1 == event.payComplete) {
            checkCount = 0
        }

        // Caps the retries: requests run for checkCount 0 through 7, so a round makes at most
        // eight requests, all but the first delayed by 300 ms.
        if (checkCount > 7) return

        repositoryManager.obtainRetrofitService(OrderService::class.java).orderMoliUnread()
            .delay(if (checkCount > 0) 300 else 0, TimeUnit.MILLISECONDS)
            .filter {
                // An empty result counts as a miss: it starts another attempt through this method
                // with event 10, and this emission is dropped.
                if (null == it.result) {
                    checkCount++
                    getBuyCongratulation(BlindBoxEvent(10))
                    return@filter false
                }

                return@filter true
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result!! }
            .subscribe(object : ErrorHandleSubscriber<MoLiRewardResult>(errorHandler) {
                override fun onNext(result: MoLiRewardResult) {
                    // A result with an empty list opens nothing; otherwise it is tagged with the
                    // shown product's id before the card reward dialog opens.
                    if (result.list.isEmpty()) return
                    result.pId = mDetail!!.id!!
                    ARouter.getInstance().build("/PAGE/product/bounty/dialog/card")
                            .withObject("KEY_OBJECT", result)
                            .navigation(activity, LoginNavigationCallbackImpl())
                }
            })
    }

    @Subscriber(tag = "TAG_BlindBox")
    fun oneMore(times: Int) {
        mPresenter?.onceMore()
    }

    @Subscriber(tag = "TAG_MoLi_Chat_Receive")
    fun receiveMessage(loginEvent: SocketLoginSuccess) {
        // After a socket login, waits 1200 ms and then retries filling the ticker from stored
        // messages on the main thread.
        Observable.timer(1200, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                initSwitchMessage()
            }
    }

    /**
     * 接收消息
     */
    @Subscriber(tag = "TAG_MoLi_Chat_Receive")
    fun receiveMessage(singleMessage: SocketInfo) {
        // Only messages for chat room 1 are added to the running ticker.
        if ("1" == singleMessage.chatRoomId) {
            textSwitcherView.addData(singleMessage)
        }
    }

    override fun showStartDialog() {
        mDetail?.also {
            CardStartBlindboxDialog.newInstance(MoLiBuyInfo(it.coverPic, it.isDiamond, it.diamondPrice, it.presentPrice, it.isFree))
                .show(supportFragmentManager, CardStartBlindboxDialog::class.simpleName)
        }
    }

    /**
     * Created on first use, since only initSwitchMessage reads it.
     */
    private val socketInfoDao: SocketInfoDao by lazy {
        DaoManager.getInstance().daoSession.socketInfoDao
    }

    /**
     * Fills the ticker from stored messages of chat room 1 and reveals it, but only while its
     * layout is still GONE; once it is shown, later calls return at once and new messages arrive
     * through receiveMessage. With no stored messages the layout stays hidden.
     */
    private fun initSwitchMessage() {
        if (null != textSwitcherViewLayout) {
            if (textSwitcherViewLayout.visibility != View.GONE) return
            val asList = socketInfoDao.queryBuilder().where(SocketInfoDao.Properties.ChatRoomId.eq(1)).build().list()
            if (null != asList && asList.isNotEmpty()) {
                textSwitcherView.setData(asList)
                textSwitcherViewLayout.visibility = View.VISIBLE
            }
        }
    }

}
