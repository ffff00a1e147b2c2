/*
 * Checkout screen for an order covering one or more pit ids. It checks the fields passed in, shows
 * price, quantity and coupon, lets the user take part of the total from their balance, and lets
 * them pick WeChat or Alipay. It then creates the order and, when the server reports that payment
 * is still due, fetches a signature and hands it to the matching pay entry. On start, three
 * requests are merged into one stream, and user info, coupon and Alipay activities are filled in
 * as each result arrives, in any order. The balance amount lives in intPutUseMoney and is shared
 * by the switch callbacks, the event subscriber, the submit check and the order request. Success
 * posts the purchase count on the "nibitree" tag and closes the screen.
 */
package com.dralania.mokeng.module.product

import android.annotation.SuppressLint
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.text.InputType
import android.view.View
import android.view.ViewGroup

import ch.ielse.view.SwitchView

import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.DataHelper
import com.dralania.mokeng.R
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.removeZero
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.api.service.OrderService
import com.dralania.mokeng.app.data.api.service.UserService
import com.dralania.mokeng.app.data.entity.CouponAmount
import com.dralania.mokeng.app.data.entity.OrderReturn
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.data.entity.newversion.AliActivity
import com.dralania.mokeng.app.pay.AliPayEntry
import com.dralania.mokeng.app.pay.OnPayListener
import com.dralania.mokeng.app.pay.WeChatPayEntry
import com.dralania.mokeng.app.pay.WeChatPayModel
import com.dralania.mokeng.app.utils.CommonUtils
import com.dralania.mokeng.app.utils.HeightEvaluator
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.ServiceException
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.widget.CommonAlertDialog
import com.dralania.mokeng.widget.ReduceDetailDialog
import com.zbc.mwkdialog.MessageDialog
import com.zbc.mwkdialog.base.BaseDialog

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.math.BigDecimal
import java.util.LinkedHashMap

import kotlinx.android.synthetic.main.bounty_activity_order1.*

import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

/**
 * Listens to the balance SwitchView through toggleToOn and toggleToOff, and receives pay outcomes
 * through onPayResult.
 */
class BountyOrderTreeActivity : MySupportActivity<IPresenter>(), SwitchView.OnStateChangedListener,
    OnPayListener {

    /**
     * Coupon result from request(). A non-null frozenMoney on it locks the balance amount so the
     * user cannot change it.
     */
    private var mCouponAmount: CouponAmount? = null
    /**
     * Balance source. Its money caps the deduction offered in the edit dialog and in toggleToOn.
     */
    private var mUserInfo: UserInfo? = null
    /**
     * Whether the pay-method panel is expanded. Flipped on each tap of the pay button layout
     * before animating.
     */
    private var showAllPayType: Boolean = false
    private val mAliPayEntry: AliPayEntry by lazy { AliPayEntry.getInstance() }
    private val mWeChatPayEntry: WeChatPayEntry by lazy { WeChatPayEntry.getInstance() }
    /**
     * Alipay activities from the last emitted list. Both updateAliActivity and updatePayType read
     * it to decide what to show.
     */
    private val mAliActivityList: MutableList<AliActivity> by lazy { mutableListOf<AliActivity>() }

    override fun initImmersionBar() {
        ImmersionBar.with(this).keyboardEnable(true).statusBarDarkFont(true)
            .fitsLayoutOverlapEnable(true).statusBarView(R.id.status_bar_view)
            .navigationBarColor(R.color.black).init()
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.bounty_activity_order1
    }

    override fun initData(savedInstanceState: Bundle?) {

        // pId, name, price and pitIds are all used below and in the requests. If any of them has
        // not been set before initData runs, the screen closes without loading anything.
        if (!::pId.isInitialized || !::name.isInitialized || !::price.isInitialized || !::pitIds.isInitialized) {
            finish()
            return
        }

        // The count is the number of comma-separated ids. For example, "3,7,9" gives 3, and a
        // single id gives 1.
        this.buyCounts = if (pitIds.contains(",")) {
            pitIds.split(",").size
        } else {
            1
        }

        header_title.text = getString(R.string.check_order)
        header_left.setOnClickListener { finish() }
        bounty_order_name.text = name
        // When mType is 0, the currency sign is shown in front of the price and the icons below
        // are hidden. Any other mType shows the bare number next to the icons.
        bounty_order_price.text = if (mType == 0) "¥" + price else price
        // Line total is price times count, for example "12.5" × 3 = 37.5. For mType 0, removeZero
        // is applied to the whole string with the sign. Otherwise it is applied to the number's
        // string.
        bounty_order_price2.text = if (mType == 0) ("¥" + BigDecimal(price).multiply(
            BigDecimal(buyCounts)
        )).removeZero() else
            BigDecimal(price).multiply(BigDecimal(buyCounts)).toString().removeZero()
        bounty_order_icon.visibility = if (mType == 0) View.GONE else View.VISIBLE
        bounty_order_icon2.visibility = if (mType == 0) View.GONE else View.VISIBLE
        bounty_order_count.text = buyCounts.toString()
        bounty_order_type.text = "占地寻宝"
        bounty_order_tips.text = getString(R.string.lottery_tips, "")
        GlideArms.with(activity).load(skuPicture).into(bounty_order_pic)
        // The balance and pay-method sections exist only for mType 0.
        proto_order_money_layout.visibility = if (mType == 0) View.VISIBLE else View.GONE
        proto_order_pay_layout.visibility = if (mType == 0) View.VISIBLE else View.GONE

        proto_order_money_checkbox.setOnStateChangedListener(this@BountyOrderTreeActivity)

        proto_order_money_used.text = getString(R.string.use_balance)

        // Stored preference: 1 makes WeChat the default method, and any other value makes Alipay
        // the default. For each method, either its tips view or its set-as-default view is
        // visible, never both.
        defaultPayType = DataHelper.getIntergerSF(activity, "SP_Pay_Type")
        proto_order_pay_ali_defalut_tips.visibility =
            if (defaultPayType != 1) View.VISIBLE else View.GONE
        proto_order_pay_ali_defalut.visibility =
            if (defaultPayType == 1) View.VISIBLE else View.GONE
        proto_order_pay_wechat_defalut_tips.visibility =
            if (defaultPayType == 1) View.VISIBLE else View.GONE
        proto_order_pay_wechat_defalut.visibility =
            if (defaultPayType != 1) View.VISIBLE else View.GONE

        // The preselected method follows the stored default. It can still be changed per order
        // without changing the default.
        weChatPayType = defaultPayType == 1
        updatePayType()

        // Started last, because its callbacks write into the views and fields set up above.
        request()
    }

    /**
     * Set once updateCouponMoney has switched the balance on automatically. Later coupon or user
     * updates then re-clamp the amount instead of toggling the switch again.
     */
    private var moneyCheckBoxOpened: Boolean = false
    private var defaultPayType = 0
    private var weChatPayType = false // 是否使用微信支付
    /**
     * Amount taken from the balance, sent as-is to luckAddOrder1. It is 0.0 when the balance is
     * not used.
     */
    private var intPutUseMoney: Double = 0.0

    lateinit var pId: String
    lateinit var name: String
    lateinit var price: String
    lateinit var pitIds: String
    lateinit var skuPicture: String
    @JvmField
    var mType = 0
    /**
     * Derived from pitIds in initData. It is used in every total calculation and in the "nibitree"
     * post.
     */
    var buyCounts = 1

    private var mOrderReturn: OrderReturn? = null

    @SuppressLint("CheckResult")
    fun onClick(view: View) {
        when (view.id) {
            R.id.bounty_order_submit -> { // 创建订单
                // If total minus discount minus balance used is exactly zero, the order is paid
                // entirely from balance, so the user confirms before createOrder. For example,
                // 37.5 − 5 − 32.5 = 0. Any other result goes straight to createOrder.
                if (BigDecimal(price).multiply(BigDecimal(buyCounts))
                        .subtract(BigDecimal((mCouponAmount?.discountAmount ?: 0.0).toString()))
                        .subtract(BigDecimal(intPutUseMoney.toString())).compareTo(BigDecimal.ZERO) == 0
                ) {
                    MessageDialog.Builder(activity)
                        .setMessage(R.string.full_balance_pay_confirm)
                        .setConfirm(R.string.confirm_and_pay)
                        .setListener(object : MessageDialog.OnListener {
                            override fun onConfirm(dialog: BaseDialog?) {
                                createOrder()
                            }
                        }).show()
                } else {
                    createOrder()
                }
            }
            R.id.bounty_order_coupon_layout -> {
                // The reduce-detail dialog opens only when the coupon result carries a discount.
                if ((mCouponAmount?.discountAmount) != null) {
                    ReduceDetailDialog.newInstance(this.mCouponAmount).show(
                        supportFragmentManager,
                        "Dialog_Reduce_Detail"
                    )
                }
            }
            R.id.proto_order_money_checkbox -> { // 使用余额
                // Once frozenMoney is present, the balance choice is treated as confirmed. Taps
                // only show a toast.
                if (mCouponAmount?.frozenMoney != null) {
                    showToast(
                        this@BountyOrderTreeActivity,
                        R.string.amount_confirmed_cannot_modified
                    )
                    return
                }
                val checkBoxSwitchView: SwitchView = proto_order_money_checkbox
                // Only when the switch is already on does a tap open the amount editor. Turning it
                // on or off goes through toggleToOn and toggleToOff.
                if (checkBoxSwitchView.isOpened) {
                    // Payable before balance: price × count − discount. For example, 12.5 × 3 − 5
                    // = 32.5.
                    val sub: BigDecimal =
                        BigDecimal(price).multiply(BigDecimal(buyCounts))
                            .subtract(BigDecimal((mCouponAmount?.discountAmount ?: 0.0).toString()))
                    mUserInfo?.let {
                        // The editor is capped at the smaller of the user's money and the payable
                        // amount. With money 20 and payable 32.5, the cap is 20. It is tagged
                        // "money_result", the same tag onMoneyEvent subscribes to.
                        CommonAlertDialog.builder(activity)
                            .setTitle(getString(R.string.left_money, it.money.toString()))
                            .setMsg(getString(R.string.fill_in_deduction_amount))
                            .setTitleType(1).setEditModel(true)
                            .setEditInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
                            .setEditContent(if (intPutUseMoney == 0.0) "" else intPutUseMoney.toString().removeZero())
                            .setEditMax(if (it.money > sub.toDouble()) sub.toDouble() else it.money)
                            .setEditEventTag("money_result").setPositiveButton(null)
                            .build().show()
                    }
                }
            }
            R.id.proto_order_pay_wechat_update -> { // 微信支付 切为默认支付方式
                // Only the stored default and the tip views change here. The method selected for
                // this order (weChatPayType) stays as it is.
                DataHelper.setIntergerSF(activity, "SP_Pay_Type", 1)
                proto_order_pay_ali_defalut_tips.visibility = View.GONE
                proto_order_pay_ali_defalut.visibility = View.VISIBLE
                proto_order_pay_wechat_defalut_tips.visibility = View.VISIBLE
                proto_order_pay_wechat_defalut.visibility = View.GONE
            }
            R.id.proto_order_pay_ali_update -> { // 支付宝支付 切为默认支付方式
                DataHelper.setIntergerSF(activity, "SP_Pay_Type", 0)
                proto_order_pay_ali_defalut_tips.visibility = View.VISIBLE
                proto_order_pay_ali_defalut.visibility = View.GONE
                proto_order_pay_wechat_defalut_tips.visibility = View.GONE
                proto_order_pay_wechat_defalut.visibility = View.VISIBLE
            }
            R.id.proto_order_pay_ali_checkbox_layout -> { // 选择支付宝支付
                weChatPayType = false
                updatePayType()
            }
            R.id.proto_order_pay_wechat_checkbox_layout -> { // 选择微信支付
                weChatPayType = true
                updatePayType()
            }
            R.id.proto_order_pay_button_layout -> { // 支付方式选择
                // Each tap alternates between expanding and collapsing the pay-method panel.
                showAllPayType = !showAllPayType
                if (showAllPayType) {
                    showBottomLayout()
                } else {
                    hideBottomLayout()
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun createOrder() {
        // Sends the pit ids, the balance amount and mType. The response decides whether a
        // third-party payment is still needed.
        repositoryManager!!.obtainRetrofitService(OrderService::class.java)
            .luckAddOrder1(pId, pitIds, intPutUseMoney, mType)
            .subscribeOn(Schedulers.io()) // 在 io时间线调度
            .observeOn(AndroidSchedulers.mainThread()) // 在主线程调度
            .map { it.result }
            .subscribe(object : ProgressSubscriber<OrderReturn>(activity, errorHandler) {
                override fun onNext(orderReturn: OrderReturn) {
                    super.onNext(orderReturn)
                    // goPay 1 means the server still expects payment. The order is kept, the
                    // WeChat entry is notified with a fixed code, and a signature is requested
                    // from the endpoint for the chosen method.
                    if (orderReturn.goPay == 1) { // 使用微信支付 或者支付宝支付
                        mOrderReturn = orderReturn
                        WeChatPayEntry.getInstance().notifyResult(-9876, "")
                        // weChatPayType is read when the order response arrives, so a switch made
                        // while the request is in flight changes which method is used.
                        if (weChatPayType) {
                            repositoryManager!!.obtainRetrofitService(UserService::class.java)
                                .weSign(orderReturn.id, 7)
                                .subscribeOn(Schedulers.io()) // 在 io时间线调度
                                .observeOn(AndroidSchedulers.mainThread()) // 在主线程调度
                                .map { it.result }
                                .subscribe(object :
                                    ProgressSubscriber<WeChatPayModel>(activity, errorHandler) {
                                    override fun onNext(payModel: WeChatPayModel) {
                                        super.onNext(payModel)
                                        wxPay(payModel)
                                    }
                                })
                        } else {
                            repositoryManager!!.obtainRetrofitService(UserService::class.java)
                                .aLiSign(orderReturn.id, 7)
                                .subscribeOn(Schedulers.io()) // 在 io时间线调度
                                .observeOn(AndroidSchedulers.mainThread()) // 在主线程调度
                                .map { it.result }
                                .subscribe(object :
                                    ProgressSubscriber<String>(activity, errorHandler) {
                                    override fun onNext(sign: String) {
                                        super.onNext(sign)
                                        aliPay(sign)
                                    }
                                })
                        }
                    } else {
                        // Any other goPay means nothing more is due. The count is posted on
                        // "nibitree" and the screen closes, the same as a successful third-party
                        // payment.
                        EventBus.getDefault().post(buyCounts.toString(), "nibitree")
                        finish()
                    }
                }

                override fun onError(e: Throwable) {
                    // 余额不足
                    if (e is ServiceException && e.code == "406") {
                        // A ServiceException with code "406" shows the insufficient_balance
                        // dialog. Confirming navigates to the recharge route with a login-check
                        // callback.
                        MessageDialog.Builder(activity)
                            .setMessage(R.string.insufficient_balance)
                            .setListener(object : MessageDialog.OnListener {
                                override fun onConfirm(dialog: BaseDialog?) {
                                    ARouter.getInstance().build("/PAGE/base/recharge")
                                        .navigation(
                                            activity,
                                            LoginNavigationCallbackImpl()
                                        )
                                }
                            }).show()
                        // For this case the subscriber is ended through onComplete, so the generic
                        // error handling in super.onError is skipped. Every other error goes to
                        // super.onError.
                        super.onComplete()
                        return
                    }
                    super.onError(e)
                }
            })
    }

    /**
     * 优惠卷金额
     */
    @SuppressLint("CheckResult")
    private fun request() {
        // The three results are merged, so they arrive independently and in any order. onNext
        // below tells them apart by runtime type.
        val repositoryManager = this.repositoryManager!!
        val params = LinkedHashMap<String, Any>()
        // The coupon request is priced for this product and quantity.
        params["buyCounts"] = buyCounts
        params["pId"] = pId
        Observable.merge(
            repositoryManager.obtainRetrofitService(CommonService::class.java)
                .couponAmount(params).map { it.result },
            repositoryManager.obtainRetrofitService(UserService::class.java).getMoney()
                .map { it.result },
            repositoryManager.obtainRetrofitService(OrderService::class.java)
                .aliActivity().map { it.result }
        )
            .subscribeOn(Schedulers.io()) // 在 io时间线调度
            .observeOn(AndroidSchedulers.mainThread()) // 在主线程调度
            .subscribe(object : ProgressSubscriber<Any>(activity, errorHandler) {
                override fun onNext(any: Any) {
                    super.onNext(any)
                    when (any) {
                        is UserInfo -> {
                            mUserInfo = any
                        }
                        is CouponAmount -> {
                            mCouponAmount = any
                        }
                        is MutableList<*> -> updateAliActivity(any as MutableList<AliActivity>)
                    }
                    // The coupon and balance display needs both results. Until both have arrived,
                    // nothing is computed. After that, every further emission, including the
                    // activity list, runs updateCouponMoney again.
                    if (mUserInfo == null || mCouponAmount == null) return
                    updateCouponMoney()
                }

            })
    }

    /**
     * 更新支付宝优惠活动
     */
    private fun updateAliActivity(list: MutableList<AliActivity>) {
        // Cleared and refilled, so the views always reflect only the latest list.
        mAliActivityList.clear()
        mAliActivityList.addAll(list)
        // Two parallel rows of text views show up to the first two activities. Entries past index
        // 1 are ignored. color 1 selects one text and stroke style, and any other value selects
        // the other.
        ali_layout2.visibility = if (mAliActivityList.isEmpty()) View.GONE else View.VISIBLE
        if (mAliActivityList.isNotEmpty()) {
            ali_text11.text = mAliActivityList[0].content
            ali_text21.text = mAliActivityList[0].content
            ali_text11.setTextColor(Color.parseColor(if (mAliActivityList[0].color == 1) "#9BD957" else "#E4A786"))
            ali_text21.setTextColor(Color.parseColor(if (mAliActivityList[0].color == 1) "#9BD957" else "#E4A786"))
            ali_text11.setBackgroundResource(if (mAliActivityList[0].color == 1) R.drawable.shape_stroke_9bd957_4 else R.drawable.shape_stroke_e4a786_4)
            ali_text21.setBackgroundResource(if (mAliActivityList[0].color == 1) R.drawable.shape_stroke_9bd957_4 else R.drawable.shape_stroke_e4a786_4)
            if (mAliActivityList.size > 1) {
                ali_text12.visibility = View.VISIBLE
                ali_text22.visibility = View.VISIBLE
                ali_text12.text = mAliActivityList[1].content
                ali_text22.text = mAliActivityList[1].content
                ali_text12.setTextColor(Color.parseColor(if (mAliActivityList[1].color == 1) "#9BD957" else "#E4A786"))
                ali_text22.setTextColor(Color.parseColor(if (mAliActivityList[1].color == 1) "#9BD957" else "#E4A786"))
                ali_text12.setBackgroundResource(if (mAliActivityList[1].color == 1) R.drawable.shape_stroke_9bd957_4 else R.drawable.shape_stroke_e4a786_4)
                ali_text22.setBackgroundResource(if (mAliActivityList[1].color == 1) R.drawable.shape_stroke_9bd957_4 else R.drawable.shape_stroke_e4a786_4)

            } else {
                ali_text12.visibility = View.GONE
                ali_text22.visibility = View.GONE
            }
        }
        // Called because ali_layout1 depends on whether the list is empty, which may have just
        // changed.
        updatePayType()
    }

    /**
     * 切换支付方式
     */
    private fun updatePayType() {
        // Exactly one of the two checkboxes is selected, based on weChatPayType.
        proto_order_pay_ali_checkbox.isSelected = !weChatPayType
        proto_order_pay_wechat_checkbox.isSelected = weChatPayType
        proto_order_pay_select_name.text =
            getString(if (weChatPayType) R.string.wechat_pay else R.string.zhifubao)
        proto_order_pay_select_icon.setImageResource(if (weChatPayType) R.mipmap.ic_weixinzhifu else R.mipmap.ic_zhifubaozhifu)
        // The Alipay activity strip shows only when Alipay is selected and at least one activity
        // exists.
        ali_layout1.visibility =
            if (mAliActivityList.isEmpty() || weChatPayType) View.GONE else View.VISIBLE
    }

    /**
     * 底部划出
     */
    private fun showBottomLayout() {
        // Animates the pay panel's layoutParams height from 65dp to 195dp over 300 ms,
        // interpolated by HeightEvaluator.
        val evaluator = HeightEvaluator(proto_order_pay_layout)
        val start = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(65))
        val end = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(195))
        val anim = ObjectAnimator.ofObject(proto_order_pay_layout, "layoutParams", evaluator, start, end)
        val animatorSet = AnimatorSet()
        animatorSet.play(anim)
        animatorSet.duration = 300
        animatorSet.start()

        // The arrow button turns from 0° to 180° over the same 300 ms, so it matches the panel's
        // expanded state.
        val valueAnimator = ValueAnimator.ofFloat(0f, 180f)
        valueAnimator.duration = 300
        valueAnimator.addUpdateListener {
            val value = it.animatedValue as Float
            proto_order_pay_button.rotation = value
        }
        valueAnimator.start()
    }

    /**
     * 底部收起
     */
    private fun hideBottomLayout() {
        // Mirror of showBottomLayout. The height goes from 195dp back to 65dp, and the arrow
        // returns from 180° to 0°, both over 300 ms.
        val evaluator = HeightEvaluator(proto_order_pay_layout)
        val start = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(195))
        val end = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(65))
        val anim = ObjectAnimator.ofObject(proto_order_pay_layout, "layoutParams", evaluator, start, end)
        val animatorSet = AnimatorSet()
        animatorSet.play(anim)
        animatorSet.duration = 300
        animatorSet.start()

        val valueAnimator = ValueAnimator.ofFloat(180f, 0f)
        valueAnimator.duration = 300
        valueAnimator.addUpdateListener {
            val value = it.animatedValue as Float
            proto_order_pay_button.rotation = value
        }
        valueAnimator.start()
    }

    /**
     * 优惠卷
     */
    fun updateCouponMoney() {
        // Payable before balance, worked the same way as in onClick. This is the upper bound for
        // any balance deduction.
        val sub = BigDecimal(price).multiply(BigDecimal(buyCounts))
            .subtract(BigDecimal((mCouponAmount?.discountAmount ?: 0.0).toString()))

        // Throws if called before mCouponAmount is set. request() only calls this after both
        // results have arrived.
        if (mCouponAmount!!.discountAmount != null) {
            bounty_order_coupon.text = "-¥" + mCouponAmount!!.discountAmount
            bounty_order_coupon.setTextColor(
                resources.getColor(
                    R.color.custom_red
                )
            )
            bounty_order_coupon_image.visibility = View.VISIBLE
        } else {
            bounty_order_coupon.text = getString(R.string.not_available)
            bounty_order_coupon.setTextColor(
                resources.getColor(
                    R.color.custom_black
                )
            )
            bounty_order_coupon_image.visibility = View.GONE
        }

        // For mType 1, only the coupon row is updated. The balance section is hidden by initData
        // for any mType other than 0.
        if (mType == 1) return

        // 余额
        proto_order_money_total.text =
            resources.getString(R.string.left_money, mUserInfo?.money?.toString()?.removeZero() ?: "0.0")
        // First run: on a channel starting with "promotion", the balance stays unused and the line
        // total shows price × count − discount. On any other channel, the switch is turned on
        // through toggleToOn.
        if (!moneyCheckBoxOpened) {
            val promotionValue = CommonUtils.getChannel(this@BountyOrderTreeActivity)
            if (promotionValue != null && promotionValue.startsWith("promotion")) {
                intPutUseMoney = 0.0
                bounty_order_price2.text =
                    "¥" + BigDecimal(price).multiply(BigDecimal(buyCounts)).subtract(
                        BigDecimal((mCouponAmount?.discountAmount ?: 0.0).toString())
                    )
                proto_order_money_used.text = getString(R.string.use_balance)
            } else {
                moneyCheckBoxOpened = true
                toggleToOn(proto_order_money_checkbox)
            }
        } else {
            // Later runs keep the user's amount but clamp it to frozenMoney, or else the balance,
            // and to the payable amount. For example, with input 20, balance 15 and payable 32.5,
            // the result is 15.
            intPutUseMoney = minOf(
                minOf(
                    mCouponAmount?.frozenMoney ?: mUserInfo!!.money,
                    sub.toDouble()
                ), intPutUseMoney
            )
            // Re-runs the display update with the clamped value so the labels and line total match
            // it.
            onMoneyEvent(intPutUseMoney.toString())
        }
    }

    /**
     * On a channel starting with "promotion", the switch turns on only after the user confirms a
     * dialog; cancelling leaves it off. Otherwise it turns on at once. In both cases the amount
     * becomes the smaller of frozenMoney (or the balance) and the payable amount.
     */
    override fun toggleToOn(view: SwitchView) {
        val promotionValue = CommonUtils.getChannel(this@BountyOrderTreeActivity)
        if (promotionValue != null && promotionValue.startsWith("promotion")) {
            MessageDialog.Builder(activity).setMessage("模坑赏回收金额将退回到余额中")
                .setListener(object : MessageDialog.OnListener {
                    override fun onConfirm(dialog: BaseDialog?) {
                        view.isOpened = true
                        mUserInfo?.let {
                            val sub = BigDecimal(price).multiply(BigDecimal(buyCounts))
                                .subtract(BigDecimal((mCouponAmount?.discountAmount ?: 0.0).toString()))
                            view.isOpened = true
                            // For example, with balance 20 and payable 32.5, 20 is used and the
                            // line total becomes 12.5. If mUserInfo is null, the switch opens but
                            // the amount is not changed.
                            intPutUseMoney = minOf(
                                mCouponAmount?.frozenMoney ?: it.money,
                                sub.toDouble()
                            )
                            onMoneyEvent(intPutUseMoney.toString())
                        }
                    }

                    override fun onCancel(dialog: BaseDialog?) {
                        super.onCancel(dialog)
                        view.isOpened = false
                    }
                }).show()
        } else {
            view.isOpened = true
            mUserInfo?.let {
                val sub = BigDecimal(price).multiply(BigDecimal(buyCounts))
                    .subtract(BigDecimal((mCouponAmount?.discountAmount ?: 0.0).toString()))
                view.isOpened = true
                intPutUseMoney = minOf(
                    mCouponAmount?.frozenMoney ?: it.money,
                    sub.toDouble()
                )
                onMoneyEvent(intPutUseMoney.toString())
            }
        }
    }

    override fun toggleToOff(view: SwitchView) {
        // A frozen amount cannot be removed, so the switch is forced back on.
        if (mCouponAmount?.frozenMoney != null) {
            showToast(this@BountyOrderTreeActivity, R.string.amount_confirmed_cannot_modified)
            view.isOpened = true
            return
        }
        view.isOpened = false
        // Dropping the balance restores the line total to price × count − discount.
        intPutUseMoney = 0.0
        // 展示金额
        bounty_order_price2.text = "¥" + BigDecimal(price).multiply(BigDecimal(buyCounts)).subtract(
            BigDecimal((mCouponAmount?.discountAmount ?: 0.0).toString())
        )
        proto_order_money_used.text = getString(R.string.use_balance)
    }

    @Subscriber(tag = "money_result")
    fun onMoneyEvent(event: String) {
        intPutUseMoney = event.toDouble()
        val sub = BigDecimal(price).multiply(BigDecimal(buyCounts))
            .subtract(BigDecimal((mCouponAmount?.discountAmount ?: 0.0).toString()))
        proto_order_money_used.text =
            Html.fromHtml(getString(R.string.use_balance) + "<u><font color=\"#E5372A\">¥${event}</font></u>")
        // Remaining payable is the payable amount minus the balance used, never shown below zero.
        // For example, 32.5 − 40 shows 0.0.
        bounty_order_price2.text =
            "¥" + maxOf(0.0, sub.subtract(BigDecimal(intPutUseMoney.toString())).toDouble())
    }

    /**
     * 微信支付
     */
    internal fun wxPay(model: WeChatPayModel) {
        // The listener is registered before pay() so the result reaches onPayResult. It is removed
        // again there or in onDestroy.
        mWeChatPayEntry.setModel(model)
        mWeChatPayEntry.registerListener(this@BountyOrderTreeActivity)
        mWeChatPayEntry.setActivity(activity)
        mWeChatPayEntry.pay()
    }

    /**
     * 支付宝支付
     */
    internal fun aliPay(info: String) {
        // Same order as wxPay, applied to the Alipay entry with the signed order string.
        mAliPayEntry.setModel(info)
        mAliPayEntry.registerListener(this@BountyOrderTreeActivity)
        mAliPayEntry.setActivity(activity)
        mAliPayEntry.pay()
    }

    override fun onPayResult(type: Int, errCode: Int, result: String?) {
        // Both listeners are removed first, so each registration delivers at most one result to
        // this screen.
        mAliPayEntry.unregisterListener(this)
        mWeChatPayEntry.unregisterListener(this)
        // Type 1 is WeChat. errCode 0 succeeds, -1 and -2 show a failure or cancel toast, and
        // other codes are ignored.
        if (type == 1) { // 微信支付
            when (errCode) {
                -1 -> showToast(this, R.string.wechat_pay_failed)//微信支付失败
                -2 -> showToast(this, R.string.wechat_pay_cancel)
                0 -> {
                    EventBus.getDefault().post(buyCounts.toString(), "nibitree")
                    finish()
                }
            }
        } else if (type == 0) {
            // Type 0 is Alipay. Only 9000 counts as success; every other code shows the failure
            // toast. Types other than 0 and 1 are ignored.
            when (errCode) {
                9000 -> {
                    EventBus.getDefault().post(buyCounts.toString(), "nibitree")
                    finish()
                }
                else -> {
                    showToast(this, R.string.ali_pay_failed)
                }
            }
        }
    }

    override fun onDestroy() {
        // Removes the listeners so the pay entries, obtained through getInstance, do not call back
        // into a destroyed screen.
        mAliPayEntry.unregisterListener(this)
        mWeChatPayEntry.unregisterListener(this)
        super.onDestroy()
    }
}
