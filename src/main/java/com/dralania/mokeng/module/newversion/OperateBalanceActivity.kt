/*
 * Runs the checkout screen for paying the remaining amount on an existing order, in one of two
 * modes chosen by preBookMoney. The router injects the order and a flag, and initData fills the
 * static parts of the screen and asks the presenter for merged order data. The presenter's results
 * come back through the View callbacks: updateCouponMoney, updateAddress, updateDeposit and
 * updateExpress. These set mUserInfo, mCouponAmount, mAddress and orderDetail.expressMoney, which
 * totalMoney() and the click handlers then read. Switch changes go through toggleToOn/toggleToOff,
 * and balance amounts arrive on the "money_result" event in onMoneyEvent. Submit builds one
 * parameter map and hands it to the presenter's createOrder.
 */
package com.dralania.mokeng.module.newversion

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import ch.ielse.view.SwitchView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.dralania.mokeng.app.constant.Constants
import com.gyf.immersionbar.ImmersionBar
import com.jess.arms.di.component.AppComponent
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.integration.cache.IntelligentCache
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.DataHelper
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.entity.AddressInfo
import com.dralania.mokeng.app.data.entity.CouponAmount
import com.dralania.mokeng.app.data.entity.Express
import com.dralania.mokeng.app.data.entity.OrderDetail
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.data.entity.newversion.ProductShare
import com.dralania.mokeng.app.event.MessageEvent
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.removeZero
import com.dralania.mokeng.app.utils.HeightEvaluator
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.module.newversion.di.DaggerOperateBalanceComponent
import com.dralania.mokeng.module.newversion.di.OperateBalanceContract
import com.dralania.mokeng.module.newversion.di.OperateBalancePresenter
import com.dralania.mokeng.widget.CommonAlertDialog
import com.dralania.mokeng.widget.smartpopup.SmartPopupWindow
import com.zbc.mwkdialog.MessageDialog
import com.zbc.mwkdialog.base.BaseDialog
import kotlinx.android.synthetic.main.product_activity_operate_order_balance.*
import org.simple.eventbus.Subscriber
import java.math.BigDecimal
import kotlin.math.max
import kotlin.math.min

/**
 * The SwitchView listener is implemented by the activity itself, so the deposit, card, balance and
 * agreement switches all land in toggleToOn/toggleToOff and are told apart by view id.
 */
@Route(path = "/PAGE/order/operate/balance")
class OperateBalanceActivity : MySupportActivity<OperateBalancePresenter>(), OperateBalanceContract.View,
    SwitchView.OnStateChangedListener {

    @JvmField
    @Autowired(name = "KEY_OBJECT")
    var business = false

    /**
     * Injected under "KEY_OBJECT1". initData finishes the activity when this was never set, and
     * every other member assumes it is present. updateExpress writes expressMoney back into this
     * object.
     */
    @Autowired(name = "KEY_OBJECT1")
    lateinit var orderDetail: OrderDetail

    /**
     * Evaluated once, on first read, so it must not be read before orderDetail is injected, and
     * later changes to orderType or state are not picked up. When true, the total uses
     * reserveMoney, express and remark are hidden, the agreement is shown and required, and an
     * address is needed only with the card switch open.
     */
    private val preBookMoney by lazy {
        orderDetail.orderType == 12 && orderDetail.state == 114
    }

    /**
     * True while the payment list is expanded. The pay button flips it and then animates to match.
     */
    private var showAllPayType = false

    /**
     * Passed to createOrder as 1 when true and 0 when false. It is seeded from the stored default
     * in initData.
     */
    private var weChatPayType = false

    /**
     * Value stored under "SP_Pay_Type", where 1 marks WeChat as the default. It is read only in
     * initData.
     */
    private var defaultPayType = 0

    /**
     * Null until the presenter or the address picker supplies one. Submit rejects a null address
     * unless the deposit switch is open or the screen is in preBookMoney mode without the card
     * switch.
     */
    private var mAddress: AddressInfo? = null

    /**
     * Set to true only in toggleToOn for the balance switch. Until then, updateCouponMoney turns
     * the balance switch on automatically; afterwards the user's choice is kept.
     */
    private var moneyCheckBoxOpened = false

    /**
     * Filled by updateCouponMoney. The balance code dereferences money with !!, so a loaded
     * UserInfo is expected to carry a balance.
     */
    private var mUserInfo: UserInfo? = null

    /**
     * Holds the discount, the coupon id, isPullPay and frozenMoney. A non-null frozenMoney both
     * caps and locks the balance amount.
     */
    private var mCouponAmount: CouponAmount? = null

    /**
     * Balance amount the user applies. It is 0.0 when the balance switch is off and is sent as
     * "balanceMoney".
     */
    private var intPutUseMoney = 0.0

    /**
     * Computes the payable sum as the base amount plus express, minus the coupon discount. The
     * base is reserveMoney in preBookMoney mode, otherwise supplementMoney. Express is dropped
     * while the deposit switch is open. Doubles are turned into BigDecimal through toString so 0.1
     * stays exactly 0.1. Example: supplement 100.0, express 10.0, deposit off, discount 15.0 gives
     * 95.0. The result can go negative, and the labels that show it wrap it in max(0.0, ...). It
     * reads the switch from the view, so it needs the layout in place.
     */
    private fun totalMoney(): BigDecimal {
        val totalMoney = if (preBookMoney) {
            BigDecimal(orderDetail.reserveMoney.toString())
        } else {
            BigDecimal(orderDetail.supplementMoney.toString())
        }
                .add(
                        if (findViewById<SwitchView>(R.id.proto_order_deposit_checkbox).isOpened) {
                            BigDecimal.ZERO
                        } else {
                            BigDecimal((orderDetail.expressMoney ?: 0.0).toString())
                        }
                )
        // A missing discount counts as 0.0.
        return totalMoney.subtract(BigDecimal((mCouponAmount?.discountAmount ?: 0.0).toString()))
    }

    /**
     * Builds the Dagger component with this activity as the view and injects it, which is where
     * mPresenter comes from. mPresenter is still read through ?. everywhere.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        super.setupActivityComponent(appComponent)
        DaggerOperateBalanceComponent
                .builder()
                .view(this)
                .appComponent(appComponent)
                .build()
                .inject(this)
    }

    /**
     * Stops first if no order was injected. It then sets the header, requests merged data, and
     * fills the product row, step indicator, express row, balance label, payment choice and the
     * remark and agreement rows. The switch listeners are attached here, so toggles only start
     * arriving after this runs.
     */
    override fun initData(savedInstanceState: Bundle?) {
        if (!this::orderDetail.isInitialized) {
            showMessage(getString(R.string.no_product_info))
            finish()
            return
        }
        header_title.text = getString(R.string.check_order)
        header_left.setOnClickListener {
            finish()
        }

        // The presenter's results reach this screen through the View callbacks in this class, not
        // through a return value.
        mPresenter?.requestMerge(orderDetail.id, orderDetail.getpId(), orderDetail.skuId, business)

        GlideArms.with(activity)
                .load(orderDetail.coverPic)
                .into(proto_order_pic)

        proto_order_name.text = orderDetail.getpName()
        proto_order_sku_properties.text = orderDetail.skuProperties
        proto_order_price.text = getString(R.string.price_unit) + orderDetail.orderMoney

        // Order type 12 shows three steps. State 114 highlights step two (red dot and text) and
        // dims step three; any other state does the reverse. Other types hide step two and show
        // the deposit as step one.
        if (orderDetail.orderType == 12) {
            proto_order_step_one.text = "${getString(R.string.ahead_step)} ${getString(R.string.price_unit)}${BigDecimal(orderDetail.aheadMoney.toString())}"
            circle2.setBackgroundResource(
                    if (orderDetail.state == 114) {
                        R.drawable.shape_circle_dd1a1a
                    } else R.drawable.shape_circle_333333
            )
            proto_order_step_two.setTextColor(
                    resources.getColor(
                            if (orderDetail.state == 114) {
                                R.color.custom_red
                            } else R.color.custom_black
                    )
            )
            proto_order_step_two.text = "${getString(R.string.deposit_supp)} ${getString(R.string.price_unit)}${BigDecimal(orderDetail.reserveMoney.toString())}"
            circle3.setBackgroundResource(
                    if (orderDetail.state == 114) {
                        R.drawable.shape_circle_333333
                    } else R.drawable.shape_circle_dd1a1a
            )
            proto_order_step_three.setTextColor(
                    resources.getColor(
                            if (orderDetail.state == 114) {
                                R.color.custom_black
                            } else R.color.custom_red
                    )
            )
            // A null supplementMoney is shown as "-" instead of an amount.
            proto_order_step_three.text = "${getString(R.string.supplement_payment)} ${getString(R.string.price_unit)}${orderDetail.supplementMoney?.let { BigDecimal(it.toString()) } ?: "-"}"
        } else {
            proto_order_step_one.text = "${getString(R.string.deposit)} ${getString(R.string.price_unit)}${BigDecimal(orderDetail.reserveMoney.toString())}"
            circle2.visibility = View.GONE
            line2.visibility = View.GONE
            proto_order_step_two.visibility = View.GONE
            proto_order_step_three.text = "${getString(R.string.supplement_payment)} ${getString(R.string.price_unit)}${orderDetail.supplementMoney?.let { BigDecimal(it.toString()) } ?: "-"}"
        }

        proto_order_card_switch.setOnStateChangedListener(this)
        // The card row is shown only in preBookMoney mode and when canReserveCard is 1.
        proto_order_card_layout.visibility = if (preBookMoney && orderDetail.canReserveCard == 1) View.VISIBLE else View.GONE

        proto_order_deposit_checkbox.setOnStateChangedListener(this)

        proto_order_express_layout.visibility = if (preBookMoney) View.GONE else View.VISIBLE
        // Express types 0 and 1 show fixed labels in black; any other type shows the fee in red.
        // updateExpress repeats this mapping for zero-price results.
        proto_order_express.text = when (orderDetail.expressType) {
            0 -> getString(R.string.free_postage)
            1 -> getString(R.string.cash_on_delivery)
            else -> "+¥${orderDetail.expressMoney}"
        }
        proto_order_express.setTextColor(
                if (orderDetail.expressType == 0 || orderDetail.expressType == 1) {
                    resources.getColor(R.color.custom_black)
                } else resources.getColor(R.color.custom_red)
        )

        proto_order_money_checkbox.setOnStateChangedListener(this)
        // The balance label starts at 0.0 until onMoneyEvent supplies a real amount.
        proto_order_money_used.text = Html.fromHtml("${getString(R.string.use_balance)}<u><font color=\"#E5372A\">${getString(R.string.price_unit)}0.0</font></u>")
        defaultPayType = DataHelper.getIntergerSF(activity, "SP_Pay_Type")
        // The four visibilities form two inverse pairs. They match the states set by the two
        // "defalut" click handlers in onClick.
        proto_order_pay_ali_defalut_tips.visibility = if (defaultPayType != 1) View.VISIBLE else View.GONE
        proto_order_pay_ali_defalut.visibility = if (defaultPayType == 1) View.VISIBLE else View.GONE
        proto_order_pay_wechat_defalut_tips.visibility = if (defaultPayType == 1) View.VISIBLE else View.GONE
        proto_order_pay_wechat_defalut.visibility = if (defaultPayType != 1) View.VISIBLE else View.GONE
        // Seeded from the stored default, then updatePayType brings the check marks and summary in
        // line.
        weChatPayType = defaultPayType == 1
        updatePayType()

        proto_order_remark_layout.visibility = if (preBookMoney) View.GONE else View.VISIBLE

        proto_order_agreement_layout.visibility = if (preBookMoney) View.VISIBLE else View.GONE

        // With "SP_Protocol" stored as 1, the agreement switch starts open and shows the full
        // text. Otherwise only the first ten characters appear, and substring(0, 10) throws if the
        // string is shorter than that. The agreement toggles reuse both texts.
        if (DataHelper.getIntergerSF(activity, "SP_Protocol") == 1) {
            proto_order_agreement_checkbox.setOpened(true)
            proto_order_agreement_tips.text = getString(R.string.presale_commodity_payment_agreement_tips)
        } else {
            proto_order_agreement_tips.text = getString(R.string.presale_commodity_payment_agreement_tips)
                    .substring(0, 10)
        }

        proto_order_agreement_checkbox.setOnStateChangedListener(this)
    }

    /**
     * Returns the layout id for the base class to inflate; the synthetic view properties used
     * elsewhere come from this layout.
     */
    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.product_activity_operate_order_balance
    }

    /**
     * Uses a dark status bar font, with status_view as the spacer under the status bar.
     */
    override fun initImmersionBar() {
        //设置共同沉浸式样式
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .fitsLayoutOverlapEnable(true)
                .statusBarView(R.id.status_view)
                .navigationBarColor(R.color.black)
                .init()
    }

    /**
     * Dispatches clicks by view id. Several branches return early on guard conditions, so nothing
     * after a failed check runs.
     */
    fun onClick(v: View) {
        when (v.id) {
            R.id.bounty_order_coupon_layout -> {
                // Ignored while coupon data is not loaded yet. An isPullPay of 1 blocks the
                // picker. The picked coupon comes back through the "ReducePickEvent" subscriber.
                mCouponAmount?.let {
                    // 订单锁定后不能使用优惠券
                    if (it.isPullPay == 1) {
                        showToast(R.string.order_lock_cannot_use_coupons)
                        return
                    }
                    ARouter.getInstance().build("/PAGE/reduce/pick")
                            .withObject("KEY_OBJECT",
                                    ReducePickActivity.ReducePickParams(
                                            couponId = it.couponId,
                                            orderId = orderDetail.id))
                            .navigation(activity, LoginNavigationCallbackImpl())
                }
            }
            // Opens the picker for a result under Address_Choose; onActivityResult handles what
            // comes back.
            R.id.proto_order_address_empty, R.id.proto_order_address_layout -> {
                ARouter.getInstance().build("/PAGE/mine/address/pick")
                        .navigation(activity, Constants.RequestCode.Address_Choose, LoginNavigationCallbackImpl())
            }
            R.id.proto_order_agreement -> {
                ARouter.getInstance()
                        .build("/PAGE/base/web")
                        .withString("KEY_URL", "https://www.dralania.com/agreement/reserveAgreement.html")
                        .navigation()
            }
            // Shows the card tips in a popup anchored to the question icon, offset by 8dp; a touch
            // outside closes it.
            R.id.proto_order_card_question -> {
                val content = ArmsUtils.inflate(activity, R.layout.widget_layout_popup_tips)
                content.findViewById<TextView>(R.id.tv_tag).text = getString(R.string.book_card_tips)
                val window = SmartPopupWindow.Builder
                        .build(activity, content)
                        .setOutsideTouchDismiss(true)
                        .createPopupWindow()
                window.showAtAnchorView(v, 3, 2, dp2px(8), 0)
            }
            R.id.proto_order_deposit_question -> {
                ARouter.getInstance()
                        .build("/PAGE/base/web")
                        .withString("KEY_URL", "https://www.dralania.com/agreement/mokengDepositAgreement.html")
                        .navigation()
            }
            // Opens a numeric edit dialog for the balance amount. It is blocked once frozenMoney
            // is set, and ignored while the balance switch is off or user info is missing. Its
            // result is posted with tag "money_result", which onMoneyEvent receives. The cap is
            // the smaller of balance and total: a balance of 50 against a total of 30 allows at
            // most 30. An amount of 0.0 pre-fills as empty.
            R.id.proto_order_money_total -> {
                if (mCouponAmount?.frozenMoney != null) {
                    showToast(R.string.amount_confirmed_cannot_modified)
                    return
                }

                if (!findViewById<SwitchView>(R.id.proto_order_money_checkbox).isOpened) {
                    return
                }
                val localUserInfo = mUserInfo ?: return
                val dialog = CommonAlertDialog.builder(activity)
                        .setTitle(getString(R.string.left_money,
                                localUserInfo.money.toString()))
                        .setMsg(getString(R.string.fill_in_deduction_amount))
                        .setTitleType(1)
                        .setEditModel(true)
                        .setEditInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
                        .setEditContent(if (intPutUseMoney == 0.0) "" else removeZero(intPutUseMoney.toString()))
                        .setEditMax(min(localUserInfo.money!!, totalMoney().toDouble()))
                        .setEditEventTag("money_result")
                        .setPositiveButton(null)
                        .build()
                dialog.show()
            }
            R.id.proto_order_pay_ali_layout -> {
                weChatPayType = false
                updatePayType()
            }
            // Stores the non-WeChat option as the default (0) and swaps the pair visibilities. It
            // does not change the current choice in weChatPayType.
            R.id.proto_order_pay_ali_defalut -> {
                DataHelper.setIntergerSF(activity, "SP_Pay_Type", 0)
                proto_order_pay_ali_defalut_tips.visibility = View.VISIBLE
                proto_order_pay_ali_defalut.visibility = View.GONE
                proto_order_pay_wechat_defalut_tips.visibility = View.GONE
                proto_order_pay_wechat_defalut.visibility = View.VISIBLE
            }
            // The flag flips before animating, so each click alternates between expand and
            // collapse.
            R.id.proto_order_pay_button -> {
                showAllPayType = !showAllPayType
                if (showAllPayType) {
                    showBottomLayout()
                } else {
                    hideBottomLayout()
                }
            }
            R.id.proto_order_pay_wechat_layout -> {
                weChatPayType = true
                updatePayType()
            }
            // Stores WeChat as the default (1). Like its counterpart, it leaves the current
            // selection alone.
            R.id.proto_order_pay_wechat_defalut -> {
                DataHelper.setIntergerSF(activity, "SP_Pay_Type", 1)
                proto_order_pay_ali_defalut_tips.visibility = View.GONE
                proto_order_pay_ali_defalut.visibility = View.VISIBLE
                proto_order_pay_wechat_defalut_tips.visibility = View.VISIBLE
                proto_order_pay_wechat_defalut.visibility = View.GONE
            }
            // The edited text comes back on the "TAG_Message" event and lands in the remark view.
            R.id.proto_order_remark_tips -> {
                ARouter.getInstance().build("/PAGE/base/edit")
                        .withString("KEY_TYPE", "TYPE_MESSAGE")
                        .navigation(activity, Constants.RequestCode.Edit)
            }
            // Checks run in order. In normal mode an address is needed unless the deposit switch
            // is open. In preBookMoney mode an address is needed only with the card switch open,
            // and the agreement must be accepted.
            R.id.proto_order_submit -> {
                if (mAddress == null
                        && !findViewById<SwitchView>(R.id.proto_order_deposit_checkbox).isOpened
                        && !preBookMoney) {
                    showMessage(getString(R.string.shipping_address_not_been_added))
                    return
                }
                if (preBookMoney) {
                    if (mAddress == null
                            && findViewById<SwitchView>(R.id.proto_order_card_switch).isOpened) {
                        showMessage(getString(R.string.shipping_address_not_been_added))
                        return
                    }
                    if (!findViewById<SwitchView>(R.id.proto_order_agreement_checkbox).isOpened) {
                        showMessage(getString(R.string.agree_agreement_first))
                        return
                    }
                }

                // compareTo ignores scale, so a total of 30.00 minus a balance of 30.0 gives 0.00
                // and counts as zero, where equals would not. A zero remainder means the balance
                // pays everything, so the user must confirm first; any other result goes straight
                // to createOrder below.
                if (totalMoney().subtract(BigDecimal(intPutUseMoney.toString()))
                                .compareTo(BigDecimal.ZERO) == 0) {
                    MessageDialog.Builder(activity)
                            .setMessage(R.string.full_balance_pay_confirm)
                            .setConfirm(R.string.confirm_and_pay)
                            .setListener { dialog ->
                                val presenterLocal = mPresenter ?: return@setListener
                                // This map is built the same way as the direct path further down;
                                // a change to one must be made in the other.
                                val params = LinkedHashMap<String, Any>()
                                if (findViewById<SwitchView>(R.id.proto_order_deposit_checkbox).isOpened) {
                                    params["depositMokeng"] = 1
                                }
                                mAddress?.let {
                                    params["addressId"] = it.id
                                }
                                // The remark is sent only when it differs from the placeholder
                                // text after trimming.
                                if (proto_order_remark.text.toString().trim { it <= ' ' } != getString(R.string.remark_to_seller)) {
                                    params["remark"] = proto_order_remark.text.toString().trim { it <= ' ' }
                                }
                                if (findViewById<SwitchView>(R.id.proto_order_money_checkbox).isOpened) {
                                    params["balanceMoney"] = intPutUseMoney
                                }
                                // "orderId" is always sent; the other keys are added only when
                                // their switch or data applies.
                                params["orderId"] = orderDetail.id

                                mCouponAmount?.let {
                                    if (it.couponId.isNullOrEmpty().not()) {
                                        params["couponId"] = it.couponId!!
                                    }
                                }
                                if (findViewById<SwitchView>(R.id.proto_order_card_switch).isOpened) {
                                    params["reserveCard"] = 1
                                }
                                // The pay type becomes 1 for WeChat and 0 otherwise. preBookMoney
                                // is passed along so the presenter knows the mode.
                                presenterLocal.createOrder(params, if (weChatPayType) 1 else 0, preBookMoney)
                            }
                            .show()
                    return
                }

                // This path is taken when the balance leaves an amount to pay, and it needs no
                // confirmation.
                val presenterLocal = mPresenter ?: return
                val params = LinkedHashMap<String, Any>()
                if (findViewById<SwitchView>(R.id.proto_order_deposit_checkbox).isOpened) {
                    params["depositMokeng"] = 1
                }
                mAddress?.let {
                    params["addressId"] = it.id
                }
                if (proto_order_remark.text.toString().trim { it <= ' ' } != getString(R.string.remark_to_seller)) {
                    params["remark"] = proto_order_remark.text.toString().trim { it <= ' ' }
                }
                if (findViewById<SwitchView>(R.id.proto_order_money_checkbox).isOpened) {
                    params["balanceMoney"] = intPutUseMoney
                }
                params["orderId"] = orderDetail.id

                mCouponAmount?.let {
                    if (it.couponId.isNullOrEmpty().not()) {
                        params["couponId"] = it.couponId!!
                    }
                }
                if (findViewById<SwitchView>(R.id.proto_order_card_switch).isOpened) {
                    params["reserveCard"] = 1
                }
                presenterLocal.createOrder(params, if (weChatPayType) 1 else 0, preBookMoney)
            }
        }
    }

    /**
     * Stores the address before any check, so submit sees it even while the address row stays
     * hidden in preBookMoney mode with the card switch closed. A null address shows the empty row.
     * Otherwise the row is filled and the presenter is told the order, address id and sku.
     */
    override fun updateAddress(address: AddressInfo?) {
        this.mAddress = address
        if (preBookMoney && !findViewById<SwitchView>(R.id.proto_order_card_switch).isOpened) {
            return
        }
        if (address == null) {
            findViewById<RelativeLayout>(R.id.proto_order_address_empty).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.proto_order_address_layout).visibility = View.GONE
            return
        }
        findViewById<RelativeLayout>(R.id.proto_order_address_empty).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.proto_order_address_layout).visibility = View.VISIBLE

        proto_order_address_name_phone.text = "${address.reciver}  ${address.mobile}"
        proto_order_address_add.text = address.fullAddress
        // mAddress!! is the non-null address assigned a few lines above.
        mPresenter?.updateAddress(orderDetail.id, mAddress!!.id, orderDetail.skuId)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Address_Choose is the request code used for the address picker. When a new address is picked it
        // replaces the old one. On any other result, the address already held is checked again.
        if (requestCode == Constants.RequestCode.Address_Choose) {
            if (resultCode == RESULT_OK) {
                // A missing extra, or one of another type, yields null through as?, and the
                // current address is then kept.
                val address = data?.getSerializableExtra("KEY_OBJECT") as? AddressInfo
                address?.let {
                    updateAddress(address)
                }
            } else {
                val localAddress = mAddress ?: return
                mPresenter?.checkAddress(localAddress)
            }
        }
    }

    /**
     * Stores user info and coupon data, then refreshes the coupon and balance labels. The balance
     * switch decides the rest. On first arrival it is turned on. If it is off, only the pay label
     * is updated. With changeUseMoney, the amount resets to its cap. Otherwise it keeps the
     * smaller of its old value and the new cap. Example: balance 50, total 30, old amount 20 gives
     * 30 on reset and 20 on keep. If a coupon drops the total to 15, both give 15.
     */
    override fun updateCouponMoney(userInfo: UserInfo, couponAmount: CouponAmount, changeUseMoney: Boolean) {
        mUserInfo = userInfo
        mCouponAmount = couponAmount
        if (couponAmount.discountAmount != null) {
            findViewById<TextView>(R.id.bounty_order_coupon).text = "-¥${couponAmount.discountAmount}"
            findViewById<TextView>(R.id.bounty_order_coupon).setTextColor(resources.getColor(R.color.custom_red))
        } else {
            findViewById<TextView>(R.id.bounty_order_coupon).text = getString(R.string.not_available)
            findViewById<TextView>(R.id.bounty_order_coupon).setTextColor(resources.getColor(R.color.custom_black))
        }
        findViewById<TextView>(R.id.proto_order_money_total)
                .text = resources
                .getString(R.string.left_money,
                        userInfo.money?.let { removeZero(it.toString()) } ?: "0.0")

        // toggleToOn needs mUserInfo, which was assigned just above, so the switch opens and
        // moneyCheckBoxOpened becomes true.
        if (!moneyCheckBoxOpened) {
            toggleToOn(findViewById<SwitchView>(R.id.proto_order_money_checkbox))
        } else if (!findViewById<SwitchView>(R.id.proto_order_money_checkbox).isOpened) {
            proto_order_submit.text = "${getString(R.string.pay_now1)} ${getString(R.string.price_unit)}${max(0.0, totalMoney().toDouble())}"
        } else if (changeUseMoney) {
            // frozenMoney, when present, replaces the user's balance as the upper limit.
            intPutUseMoney = min(couponAmount.frozenMoney ?: userInfo.money!!, max(0.0, totalMoney().toDouble()))
            onMoneyEvent(intPutUseMoney.toString())
        } else {
            intPutUseMoney = min(min(couponAmount.frozenMoney ?: userInfo.money!!, max(0.0, totalMoney().toDouble())), intPutUseMoney)
            onMoneyEvent(intPutUseMoney.toString())
        }
    }

    /**
     * The deposit row is shown only for superVip 1 and outside preBookMoney mode.
     */
    override fun updateDeposit(superVip: Int) {
        findViewById<RelativeLayout>(R.id.proto_order_deposit_layout).visibility = if (superVip != 1 || preBookMoney) View.GONE else View.VISIBLE
    }

    /**
     * A zero price keeps the type label and leaves orderDetail untouched. A non-zero price is
     * written into orderDetail.expressMoney, so later totalMoney() calls include it.
     */
    override fun updateExpress(express: Express) {
        if (express.expressPrice == 0.0) {
            proto_order_express.text = when (express.expressType) {
                0 -> getString(R.string.free_postage)
                1 -> getString(R.string.cash_on_delivery)
                else -> "+¥${orderDetail.expressMoney}"
            }
            proto_order_express.setTextColor(
                    if (express.expressType == 0 || express.expressType == 1) {
                        resources.getColor(R.color.custom_black)
                    } else resources.getColor(R.color.custom_red)
            )
        } else {
            orderDetail.expressMoney = express.expressPrice
            proto_order_express.text = "+¥${express.expressPrice}"
            proto_order_express.setTextColor(resources.getColor(R.color.custom_red))
        }
    }

    /**
     * Skipped in preBookMoney mode. The share price is transReserveMoney plus supplementMoney when
     * the former exists, for example 20.0 + 80.0 = 100.0. Otherwise it is baseOrderMoney, which
     * must then be non-null.
     */
    override fun productShare() {
        if (preBookMoney) return
        ARouter.getInstance().build("/PAGE/product/share/dialog")
                .withObject("KEY_OBJECT",
                        ProductShare(orderDetail.protoId,
                                orderDetail.getpName(),
                                orderDetail.coverPic,
                                orderDetail.skuProperties,
                                if (orderDetail.transReserveMoney != null) {
                                    BigDecimal(orderDetail.transReserveMoney!!.toString())
                                            .add(BigDecimal(orderDetail.supplementMoney.toString()))
                                            .toDouble()
                                } else orderDetail.baseOrderMoney!!,
                                orderDetail.orderMoney.toDouble(),
                                true,
                                orderDetail.reserveMoney,
                                orderDetail.aheadMoney))
                .navigation(activity, LoginNavigationCallbackImpl())
    }

    /**
     * 更新支付方式
     */
    private fun updatePayType() {
        // Both check marks are set from the one flag, so exactly one is selected. The summary name
        // and icon follow the same flag.
        findViewById<ImageView>(R.id.proto_order_pay_ali_checkbox).isSelected = !weChatPayType
        findViewById<ImageView>(R.id.proto_order_pay_wechat_checkbox).isSelected = weChatPayType
        findViewById<TextView>(R.id.proto_order_pay_select_name).text = getString(if (weChatPayType) {
            R.string.wechat_pay
        } else R.string.zhifubao)
        findViewById<ImageView>(R.id.proto_order_pay_select_icon).setImageResource(
                if (weChatPayType) R.mipmap.ic_weixinzhifu
                else R.mipmap.ic_zhifubaozhifu)
    }

    /**
     * 展示支付方式 入口按钮
     */
    private fun showBottomLayout() {
        // The pay layout grows from 65dp to 195dp over 300 ms while the arrow turns from 0 to 180
        // degrees.
        ObjectAnimator.ofObject(findViewById<LinearLayout>(R.id.proto_order_pay_layout),
                "layoutParams",
                HeightEvaluator(findViewById<LinearLayout>(R.id.proto_order_pay_layout)),
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(65)),
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(195)))
                .let { animator ->
                    AnimatorSet().apply {
                        play(animator)
                        duration = 300
                    }.start()
                }

        // The arrow turns on its own animator with the same 300 ms duration, so it stays in step
        // with the height change.
        ValueAnimator.ofFloat(0f, 180f).apply {
            duration = 300
            addUpdateListener {
                val ratio = it.animatedValue as Float
                findViewById<ImageView>(R.id.proto_order_pay_button).rotation = ratio
            }
        }.start()
    }

    /**
     * 展示支付方式 入口隐藏按钮
     */
    private fun hideBottomLayout() {
        // Reverses showBottomLayout: 195dp back to 65dp while the arrow turns from 180 back to 0
        // degrees.
        ObjectAnimator.ofObject(findViewById<LinearLayout>(R.id.proto_order_pay_layout),
                "layoutParams",
                HeightEvaluator(findViewById<LinearLayout>(R.id.proto_order_pay_layout)),
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(195)),
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(65)))
                .let { animator ->
                    AnimatorSet().apply {
                        play(animator)
                        duration = 300
                    }.start()
                }

        ValueAnimator.ofFloat(180f, 0f).apply {
            duration = 300
            addUpdateListener {
                val ratio = it.animatedValue as Float
                findViewById<ImageView>(R.id.proto_order_pay_button).rotation = ratio
            }
        }.start()
    }

    /**
     * Grows the address block from 84dp to 149dp when no address is held, or to 195dp when one is.
     * It is used when the deposit switch closes.
     */
    private fun showAddressLayout() {
        ObjectAnimator.ofObject(findViewById<LinearLayout>(R.id.proto_order_address_all_layout),
                "layoutParams",
                HeightEvaluator(findViewById<LinearLayout>(R.id.proto_order_address_all_layout)),
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(84)),
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(if (mAddress == null) {
                    149
                } else 195)))
                .let { animator ->
                    AnimatorSet().apply {
                        play(animator)
                        duration = 300
                    }.start()
                }
    }

    /**
     * Shrinks the address block back to 84dp, starting from the same height that showAddressLayout
     * ends at.
     */
    private fun hideAddressLayout() {
        ObjectAnimator.ofObject(findViewById<LinearLayout>(R.id.proto_order_address_all_layout),
                "layoutParams",
                HeightEvaluator(findViewById<LinearLayout>(R.id.proto_order_address_all_layout)),
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(if (mAddress == null) {
                    149f
                } else 195f)),
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(84)))
                .let { animator ->
                    AnimatorSet().apply {
                        play(animator)
                        duration = 300
                    }.start()
                }
    }

    /**
     * 显示提示信息
     */
    override fun showMessage(message: String) {
        // Messages from the presenter are shown as toasts.
        showToast(message)
    }

    /**
     * Runs the contract interface's own killMyself first, then closes the activity. The super<...>
     * qualifier picks that interface's implementation.
     */
    override fun killMyself() {
        super<OperateBalanceContract.View>.killMyself()
        finish()
    }

    /**
     * Called when a switch is turned on, and also called directly by updateCouponMoney. The
     * branches commit the new state themselves with setOpened, so a branch that returns before
     * that leaves the switch off.
     */
    override fun toggleToOn(view: SwitchView) {
        when (view.id) {
            R.id.proto_order_deposit_checkbox -> {
                // The cached user decides eligibility. A missing user starts login and leaves the
                // switch off.
                val userInfo = cache.get(IntelligentCache.getKeyOfKeep("UserInfo")) as UserInfo?
                if (userInfo == null) {
                    LoginNavigationCallbackImpl.login()
                    return
                }
                // Non-super-VIP users get a dialog leading to the VIP page, and the switch is
                // forced back off.
                if (userInfo.superVip != 1) {
                    MessageDialog.Builder(activity)
                            .setTitle(R.string.moc_black_card)
                            .setMessage(R.string.moc_black_card_tips)
                            .setListener { ARouter.getInstance().build("/PAGE/vip/center").navigation(activity, LoginNavigationCallbackImpl()) }
                            .show()
                    view.setOpened(false)
                    return
                }
                // The tips dialog appears until "SP_Deposit_Tips" is stored as 1. Both buttons
                // open the deposit agreement page, and only the no-remind button stores the flag.
                // show() does not block, so the switch still opens below.
                if (DataHelper.getIntergerSF(activity, "SP_Deposit_Tips") != 1) {
                    MessageDialog.Builder(activity)
                            .setMessage(R.string.deposit_tips)
                            .setShowHorizontal(false)
                            .setConfirm(R.string.check_the_details)
                            .setNoRemind(R.string.not_remind_again)
                            .setListener(object : MessageDialog.OnListener {
                                override fun onConfirm(dialog: BaseDialog) {
                                    ARouter.getInstance()
                                            .build("/PAGE/base/web")
                                            .withString("KEY_URL", "https://www.dralania.com/agreement/mokengDepositAgreement.html")
                                            .navigation()
                                }

                                override fun onNoMind(dialog: BaseDialog) {
                                    DataHelper.setIntergerSF(activity, "SP_Deposit_Tips", 1)
                                    ARouter.getInstance()
                                            .build("/PAGE/base/web")
                                            .withString("KEY_URL", "https://www.dralania.com/agreement/mokengDepositAgreement.html")
                                            .navigation()
                                }
                            })
                            .show()
                }
                // With the deposit switch open, neither address nor shipping applies, and
                // totalMoney() drops the express fee. When the balance switch is on, the balance in
                // use is therefore recomputed against the smaller total.
                hideAddressLayout()
                view.setOpened(true)
                findViewById<RelativeLayout>(R.id.proto_order_express_layout).visibility = View.GONE
                if (!findViewById<SwitchView>(R.id.proto_order_money_checkbox).isOpened) {
                    proto_order_submit.text = "${getString(R.string.pay_now1)} ${getString(R.string.price_unit)}${max(0.0, totalMoney().toDouble())}"
                } else mUserInfo?.let {
                    intPutUseMoney = min(mCouponAmount?.frozenMoney
                            ?: it.money!!, max(0.0, totalMoney().toDouble()))
                    onMoneyEvent(intPutUseMoney.toString())
                }
            }
            // The switch opens only after confirmation, and the dialog cannot be dismissed any
            // other way. On confirm the address row appears and updateAddress runs again; with the
            // switch now open, it passes its early-return guard.
            R.id.proto_order_card_switch -> {
                MessageDialog.Builder(activity)
                        .setMessage(R.string.book_card_switch_tips)
                        .setCancelable(false)
                        .setListener(object : MessageDialog.OnListener {
                            override fun onConfirm(dialog: BaseDialog?) {
                                findViewById<TextView>(R.id.proto_order_card_tips).text = getString(R.string.book_card_tips1)
                                findViewById<TextView>(R.id.proto_order_card_tips).setTextColor(resources.getColor(R.color.custom_red))
                                view.setOpened(true)
                                findViewById<ConstraintLayout>(R.id.proto_order_address_layout).visibility = View.VISIBLE
                                updateAddress(mAddress)
                            }

                            override fun onCancel(dialog: BaseDialog?) {
                                super.onCancel(dialog)
                                view.setOpened(false)
                            }
                        })
                        .show()
            }
            // Opens only once user info is loaded. The amount starts at the cap, the smaller of
            // frozenMoney (or balance) and the clamped total; for example, a balance of 50 against
            // a total of 30 gives 30.
            R.id.proto_order_money_checkbox -> {
                mUserInfo?.let {
                    moneyCheckBoxOpened = true
                    view.setOpened(true)
                    intPutUseMoney = min(mCouponAmount?.frozenMoney
                            ?: it.money!!, max(0.0, totalMoney().toDouble()))
                    onMoneyEvent(intPutUseMoney.toString())
                }
            }
            // Accepting the agreement restores its full tips text.
            R.id.proto_order_agreement_checkbox -> {
                view.setOpened(true)
                proto_order_agreement_tips.text = getString(R.string.presale_commodity_payment_agreement_tips)
            }
            else -> {
            }
        }
    }

    /**
     * Called when a switch is turned off. As in toggleToOn, the state changes only where setOpened
     * is called.
     */
    override fun toggleToOff(view: SwitchView) {
        when (view.id) {
            // Undoes the deposit branch of toggleToOn: the address block grows, the express row
            // returns, and totalMoney() counts express again, so the pay label or balance amount
            // is recomputed.
            R.id.proto_order_deposit_checkbox -> {
                showAddressLayout()
                view.setOpened(false)
                findViewById<RelativeLayout>(R.id.proto_order_express_layout).visibility = View.VISIBLE
                if (!findViewById<SwitchView>(R.id.proto_order_money_checkbox).isOpened) {
                    proto_order_submit.text = "${getString(R.string.pay_now1)} ${getString(R.string.price_unit)}${max(0.0, totalMoney().toDouble())}"
                } else mUserInfo?.let {
                    intPutUseMoney = min(mCouponAmount?.frozenMoney
                            ?: it.money!!, max(0.0, totalMoney().toDouble()))
                    onMoneyEvent(intPutUseMoney.toString())
                }
            }
            // Only hides the address row; mAddress is kept, so it is still sent at submit.
            R.id.proto_order_card_switch -> {
                findViewById<TextView>(R.id.proto_order_card_tips).text = getString(R.string.book_card_switch_tips1)
                findViewById<TextView>(R.id.proto_order_card_tips).setTextColor(resources.getColor(R.color.custom_gray))
                view.setOpened(false)
                findViewById<ConstraintLayout>(R.id.proto_order_address_layout).visibility = View.GONE
            }
            // A set frozenMoney keeps the switch on. Otherwise the amount drops to 0.0 and the
            // labels reset. moneyCheckBoxOpened stays true, so updateCouponMoney will not turn the
            // switch back on.
            R.id.proto_order_money_checkbox -> {
                if (mCouponAmount?.frozenMoney != null) {
                    showToast(R.string.amount_confirmed_cannot_modified)
                    view.setOpened(true)
                    return
                }
                view.setOpened(false)
                intPutUseMoney = 0.0
                proto_order_submit.text = "${getString(R.string.pay_now1)} ${getString(R.string.price_unit)}${totalMoney()}"
                proto_order_money_used.text = getString(R.string.use_balance)
            }
            // Declining the agreement shows the shortened ten-character text again.
            R.id.proto_order_agreement_checkbox -> {
                view.setOpened(false)
                proto_order_agreement_tips.text = getString(R.string.presale_commodity_payment_agreement_tips)
                        .substring(0, 10)
            }
            else -> {
            }
        }
    }

    /**
     * Receives the remark from the edit page. Submit compares this text against the placeholder
     * before sending it.
     */
    @Subscriber(tag = "TAG_Message")
    fun messageEvent(messageEvent: MessageEvent) {
        proto_order_remark.text = messageEvent.message
    }

    @Subscriber(tag = "money_result")
    fun onMoneyEvent(money: String) {
        this.intPutUseMoney = money.toDouble()
        proto_order_money_used.text = Html.fromHtml("${getString(R.string.use_balance)}<u><font color=\"#E5372A\">${getString(R.string.price_unit)}${money}</font></u>")
        proto_order_submit.text = "${getString(R.string.pay_now1)} ${getString(R.string.price_unit)}${max(0.0, totalMoney().subtract(BigDecimal(intPutUseMoney.toString())).toDouble())}"
    }

    /**
     * Copies the picked coupon into the existing mCouponAmount, then recomputes with
     * changeUseMoney true, so the balance amount resets to its new cap. Nothing happens before
     * coupon data or user info has loaded.
     */
    @Subscriber(tag = "ReducePickEvent")
    fun onReducePickEvent(couponEvent: ReducePickActivity.ReducePickParams) {
        mCouponAmount?.let {
            it.discountAmount = couponEvent.discountAmount
            it.couponId = couponEvent.couponId
            mUserInfo?.let { userInfo ->
                updateCouponMoney(userInfo, it, true)
            }
        }
    }
}
