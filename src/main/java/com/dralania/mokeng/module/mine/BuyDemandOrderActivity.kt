/*
 * Builds a checkout screen for a single BuyDemandOrder held in orderInfo. initData fills the
 * product, price steps, express, phone, pay-type and agreement views and asks the presenter for
 * merge data. The presenter answers through the View callbacks updateCouponMoney, updateAddress
 * and updateDeposit, which store the coupon, user and address state that totalMoney and the submit
 * branch read. Switch taps arrive in toggleToOn and toggleToOff, and onClick routes other taps to
 * pickers, pages, popups and createOrder. Balance, remark and coupon choices made in other screens
 * come back as event-bus messages tagged money_result, TAG_Message and ReducePickEvent.
 */
package com.dralania.mokeng.module.mine

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import ch.ielse.view.SwitchView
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
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.data.entity.newversion.BuyDemandOrder
import com.dralania.mokeng.app.data.entity.newversion.ProductShare
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.event.MessageEvent
import com.dralania.mokeng.app.removeZero
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.HeightEvaluator
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.module.mine.di.BuyDemandOrderContract
import com.dralania.mokeng.module.mine.di.BuyDemandOrderPresenter
import com.dralania.mokeng.module.mine.di.DaggerBuyDemandOrderComponent
import com.dralania.mokeng.module.newversion.ReducePickActivity
import com.dralania.mokeng.widget.CommonAlertDialog
import com.dralania.mokeng.widget.FontTextView
import com.dralania.mokeng.widget.smartpopup.SmartPopupWindow
import com.zbc.mwkdialog.MessageDialog
import com.zbc.mwkdialog.base.BaseDialog
import java.math.BigDecimal
import java.util.LinkedHashMap
import kotlin.math.max
import kotlin.math.min
import org.simple.eventbus.Subscriber

/**
 * Serves both as the presenter's view and as the state listener for the four SwitchViews wired in
 * initData, so every switch tap on those views lands in toggleToOn or toggleToOff, keyed by view
 * id.
 */
class BuyDemandOrderActivity : MySupportActivity<BuyDemandOrderPresenter?>(), BuyDemandOrderContract.View, SwitchView.OnStateChangedListener {

    /**
     * Must be assigned before initData runs; initData checks isInitialized and closes the screen
     * with a message when it is not.
     */
    lateinit var orderInfo: BuyDemandOrder

    //默认支付方式
    private var defaultPayType = 0
    //余额输入
    private var intPutUseMoney = 0.0
    /**
     * Null until the address picker or the presenter supplies one. Submit sends addressId only
     * when it is set, and the address block animates to 196dp when it is set or 149dp when it is
     * null.
     */
    private var mAddress: AddressInfo? = null
    /**
     * Filled by updateCouponMoney. Its discountAmount lowers totalMoney. A non-null frozenMoney
     * locks the balance amount, which blocks the amount dialog and keeps the balance switch on.
     * isPullPay equal to 1 blocks coupon changes.
     */
    private var mCouponAmount: CouponAmount? = null
    /**
     * Supplies the balance for every amount calculation. Until updateCouponMoney sets it, the
     * balance switch cannot open and the amount dialog does not appear.
     */
    private var mUserInfo: UserInfo? = null
    /**
     * Becomes true the first time the balance switch opens and is never reset in this class. This
     * lets updateCouponMoney open the switch automatically only on its first call and just
     * re-clamp the amount afterwards.
     */
    private var moneyCheckBoxOpened = false
    /**
     * Flipped on every tap of proto_order_pay to pick the expand or the collapse animation.
     */
    private var showAllPayType = false //是否展开全部支付方式
    /**
     * Read by updatePayType for the checkmarks, and by submit, which passes 1 when it is true and
     * 0 when it is false as the pay type to createOrder.
     */
    private var weChatPayType = false //false: 支付宝，true：微信

    /**
     * Gives the amount still owed before any balance is applied: price minus bondPrice minus the
     * coupon discount, with a missing coupon or discount counted as 0. For example, price 300,
     * bondPrice 50 and discount 20 give 230. The discount passes through toString first, so a
     * value like 0.1 stays 0.1 instead of the long binary expansion that BigDecimal(Double) would
     * give. The result is not clamped here; onMoneyEvent clamps its display at zero.
     */
    private fun totalMoney(): BigDecimal {
        return BigDecimal(orderInfo.price).subtract(BigDecimal(orderInfo.bondPrice)).subtract(BigDecimal((mCouponAmount?.discountAmount ?: 0.0).toString()))
    }

    /**
     * Builds the Dagger component with this activity as the view and injects it, which is what
     * sets mPresenter. Every use of mPresenter below is null-safe, so calls made before injection
     * are skipped.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        super.setupActivityComponent(appComponent)
        DaggerBuyDemandOrderComponent //如找不到该类,请编译一下项目
                .builder()
                .view(this)
                .appComponent(appComponent)
                .build()
                .inject(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.buy_demand_activity_order
    }

    /**
     * Fills the static parts of the screen from orderInfo and sets the starting switch and pay
     * states. Coupon, balance, address and deposit sections are filled later by the presenter
     * callbacks.
     */
    override fun initData(savedInstanceState: Bundle?) {
        // Every later line reads orderInfo, so a missing order closes the screen before any view
        // is touched.
        if (!::orderInfo.isInitialized) {
            showMessage(getString(R.string.no_product_info))
            finish()
            return
        }
        findViewById<TextView>(R.id.header_title).text = getString(R.string.check_order)

        //左侧返回
        findViewById<LinearLayout>(R.id.header_left).setOnClickListener {
            finish()
        }

        // Sends both the order id and the item id. No view set below waits on the answer.
        mPresenter?.requestMerge(orderInfo.orderId, orderInfo.id)

        GlideArms
                .with(activity)
                .load(orderInfo.coverPic)
                .into(findViewById(R.id.proto_order_pic))
        findViewById<TextView>(R.id.proto_order_name).text = orderInfo.name
        findViewById<TextView>(R.id.proto_order_sku_properties).text = orderInfo.skuProperties
        // The unit price shown here is basePrice. The transfer step below uses price, and the bond
        // line uses bondPrice.
        findViewById<FontTextView>(R.id.proto_order_price).text = "${getString(R.string.price_unit)}${orderInfo.basePrice}"

        findViewById<FontTextView>(R.id.proto_order_step_one).text = "${getString(R.string.price_transfer)} ${getString(R.string.price_unit)}${orderInfo.price}"
        findViewById<FontTextView>(R.id.proto_order_step_bond).text = "(${getString(R.string.paid2)}${getString(R.string.price_unit)}${orderInfo.bondPrice})"

        // A type 0 order has a single payment step, so the connector line, the second circle and
        // the second step are hidden. Any other type shows supplementPrice as the second step.
        // Elsewhere, type 1 also shows the reminder phone and agreement rows and hides the remark
        // row.
        if (orderInfo.type == 0) {
            findViewById<View>(R.id.line).visibility = View.GONE
            findViewById<View>(R.id.circle2).visibility = View.GONE
            findViewById<FontTextView>(R.id.proto_order_step_two).visibility = View.GONE
        } else {
            findViewById<FontTextView>(R.id.proto_order_step_two).text = "${getString(R.string.supplement_payment)} ${getString(R.string.price_unit)}${orderInfo.supplementPrice}"
        }

        findViewById<SwitchView>(R.id.proto_order_deposit_checkbox).onStateChangedListener = this

        // expressType 0 shows free postage and 1 shows cash on delivery, both in black. Any other
        // value shows the added expressPrice in red.
        findViewById<TextView>(R.id.proto_order_express).text = when (orderInfo.expressType) {
            0 -> getString(R.string.free_postage)
            1 -> getString(R.string.cash_on_delivery)
            else -> "+${getString(R.string.price_unit)}${orderInfo.expressPrice}"
        }
        findViewById<TextView>(R.id.proto_order_express).setTextColor(
                when (orderInfo.expressType) {
                    0, 1 -> resources.getColor(R.color.custom_black)
                    else -> resources.getColor(R.color.custom_red)
                }
        )


        findViewById<SwitchView>(R.id.proto_order_card_switch).onStateChangedListener = this
        // The card option row appears only when reserveCard equals 1. Submit still sends
        // reserveCard from the switch state either way.
        findViewById<RelativeLayout>(R.id.proto_order_card_layout).visibility = if (orderInfo.reserveCard == 1) View.VISIBLE else View.GONE

        findViewById<SwitchView>(R.id.proto_order_money_checkbox).onStateChangedListener = this

        //余额下划线
        findViewById<TextView>(R.id.proto_order_money_used).text = Html.fromHtml("${getString(R.string.use_balance)}<u><font color=\"#E5372A\">${getString(R.string.price_unit)}${"0.0"}</font></u>")


        // The reminder phone row is only for type 1 orders, which submit refuses without a phone
        // number.
        findViewById<RelativeLayout>(R.id.proto_order_supplement_phone_layout).visibility = if (orderInfo.type == 1) View.VISIBLE else View.GONE
        // Prefers the phone saved under SP_Phone and falls back to the cached user's mobile. When
        // neither exists the field stays empty, and a type 1 submit then stops with a toast.
        val phone = DataHelper.getStringSF(activity, "SP_Phone")
        if (!TextUtils.isEmpty(phone)) {
            findViewById<EditText>(R.id.proto_order_supplement_phone).setText(phone)
        } else {
            val userInfo = cache.get(IntelligentCache.getKeyOfKeep("UserInfo")) as UserInfo?
            if (userInfo != null) {
                findViewById<EditText>(R.id.proto_order_supplement_phone).setText(userInfo.mobile)
            }
        }

        // Any stored value other than 1 counts as the first pay option in the checks below.
        defaultPayType = DataHelper.getIntergerSF(activity, "SP_Pay_Type") //0:支付宝 1微信

        // Each pay option shows either its default-tips label or its set-as-default button, never
        // both. The stored default shows its tips and the other option shows its button.
        findViewById<TextView>(R.id.proto_order_pay_ali_defalut_tips).visibility = if(defaultPayType == 1) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.proto_order_pay_ali_defalut).visibility = if(defaultPayType == 1) View.VISIBLE else View.GONE

        findViewById<TextView>(R.id.proto_order_pay_wechat_defalut_tips).visibility = if(defaultPayType == 1) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.proto_order_pay_wechat_defalut).visibility = if(defaultPayType == 1) View.GONE else View.VISIBLE

        // The current selection starts on the stored default. The two can later differ, because
        // choosing an option does not save it as the default.
        weChatPayType = defaultPayType == 1

        updatePayType()

        findViewById<RelativeLayout>(R.id.proto_order_remark_layout).visibility = if (orderInfo.type == 1) View.GONE else View.VISIBLE

        // A saved SP_Protocol of 1 pre-opens the agreement switch and shows the full tips text;
        // otherwise only the first 10 characters show. Submit writes 1 here once an order passes
        // validation, so later visits start agreed.
        val protocol = DataHelper.getIntergerSF(activity, "SP_Protocol")
        if (protocol == 1) {
            findViewById<SwitchView>(R.id.proto_order_agreement_checkbox).isOpened = true
            findViewById<TextView>(R.id.proto_order_agreement_tips).text = getString(R.string.presale_commodity_payment_agreement_tips)
        } else {
            findViewById<TextView>(R.id.proto_order_agreement_tips).text = getString(R.string.presale_commodity_payment_agreement_tips).subSequence(0, 10)
        }

        findViewById<SwitchView>(R.id.proto_order_agreement_checkbox).onStateChangedListener = this

        // The agreement row appears only for type 1 orders, the only type whose submit checks the
        // agreement switch.
        findViewById<LinearLayout>(R.id.proto_order_agreement_layout).visibility = if (orderInfo.type == 1) View.VISIBLE else View.GONE
    }

    /**
     * Uses header_statusbar as the status-bar spacer, with dark status icons and a black
     * navigation bar.
     */
    override fun initImmersionBar() {
        //设置共同沉浸式样式
        ImmersionBar.with(this).statusBarDarkFont(true).fitsLayoutOverlapEnable(true).statusBarView(R.id.header_statusbar).navigationBarColor(R.color.black).init()
    }

    /**
     * Dispatches taps by view id. Each branch navigates, shows a popup, toggles a section, or
     * validates the form and creates the order. The address picker uses request code
     * Address_Choose, and its result is handled in onActivityResult.
     */
    fun onClick(view: View) {
        when (view.id) {
            // 填写地址
            R.id.proto_order_address, R.id.proto_order_address_add ->
                ARouter.getInstance()
                        .build("/PAGE/mine/address/pick")
                        .navigation(activity, Constants.RequestCode.Address_Choose, LoginNavigationCallbackImpl())
            // 协议
            R.id.proto_order_agreement ->
                ARouter.getInstance().build("/PAGE/base/web")
                        .withString("KEY_URL", "https://www.shop.example/agreement/reserveAgreement.html")
                        .navigation()
            // 集卡提示
            R.id.proto_order_card_question -> {
                //出现一个气泡
                val layout = ArmsUtils.inflate(activity, R.layout.widget_layout_popup_tips)
                // Fills the reusable tip bubble layout with the card explanation before building
                // the popup.
                val clNotice = layout.findViewById<TextView>(R.id.tv_tag)
                clNotice.text = getString(R.string.book_card_tips)
                val builder = SmartPopupWindow.Builder.build(activity, layout)
                        .setOutsideTouchDismiss(true)
                        .createPopupWindow()
                // Anchors the bubble to the tapped question icon; a touch outside the bubble
                // dismisses it.
                builder.showAtAnchorView(view, 3, 2, dp2px(8), 0)
            }
            // 平台担保服务
            R.id.proto_order_deposit_question ->
                ARouter.getInstance().build("/PAGE/base/web")
                        .withString("KEY_URL", "https://www.shop.example/agreement/depositAgreement.html")
                        .navigation()
            // 优惠券
            R.id.bounty_order_coupon_layout -> {
                // Nothing happens until the presenter has supplied mCouponAmount. When isPullPay
                // is 1 the coupon is locked; otherwise the picker opens with the order id, sku id
                // and current couponId, and its choice returns through onReducePickEvent.
                if (mCouponAmount != null) {
                    if (mCouponAmount?.isPullPay == 1) {
                        showToast(R.string.order_lock_cannot_use_coupons)
                    } else {
                        ARouter.getInstance()
                                .build("/PAGE/reduce/pick")
                                .withObject("KEY_OBJECT", ReducePickActivity.ReducePickParams(orderInfo.id, orderInfo.skuId, 1, mCouponAmount?.couponId))
                                .navigation(activity, LoginNavigationCallbackImpl())
                    }
                }
            }
            //余额
            R.id.proto_order_money_used -> {
                // A non-null frozenMoney means the balance amount is already fixed, so the dialog
                // is refused.
                if (mCouponAmount != null) {
                    if (mCouponAmount?.frozenMoney != null) {
                        showToast(R.string.amount_confirmed_cannot_modified)
                        return
                    }
                }

                // Opens only while the balance switch is on and user info is known. The input is
                // capped at the smaller of the balance and totalMoney: a balance of 500 against a
                // total of 230 caps it at 230. The typed value comes back as a money_result event
                // to onMoneyEvent. A current amount of 0.0 prefills the field empty.
                if (findViewById<SwitchView>(R.id.proto_order_money_checkbox).isOpened) {
                    mUserInfo?.let {
                        CommonAlertDialog.builder(activity).setTitle(getString(R.string.left_money, it.money.toString())).setMsg(getString(R.string.fill_in_deduction_amount)).setTitleType(1).setEditModel(true).setEditInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL).setEditContent(if (intPutUseMoney == 0.0) "" else removeZero(intPutUseMoney.toString())).setEditMax(min(it.money!!, totalMoney().toDouble())).setEditEventTag("money_result").setPositiveButton(null).build().show()
                    }
                }
            }
            //微信支付
            R.id.proto_order_pay_wechat -> {
                // Changes only the selection for this order; the saved default stays as it was.
                weChatPayType = true
                updatePayType()
            }
            //微信支付 设置为默认支付
            R.id.proto_order_pay_wechat_defalut -> {
                // Saves this option as the default and swaps the badges, but leaves the current
                // selection unchanged.
                DataHelper.setIntergerSF(activity, "SP_Pay_Type", 1)
                findViewById<TextView>(R.id.proto_order_pay_ali_defalut_tips).visibility = View.GONE
                findViewById<TextView>(R.id.proto_order_pay_ali_defalut).visibility = View.VISIBLE

                findViewById<TextView>(R.id.proto_order_pay_wechat_defalut_tips).visibility = View.VISIBLE
                findViewById<TextView>(R.id.proto_order_pay_wechat_defalut).visibility = View.GONE
            }
            //支付宝支付
            R.id.proto_order_pay_ali -> {
                weChatPayType = false
                updatePayType()
            }
            //支付宝支付 设置为默认支付
            R.id.proto_order_pay_ali_defalut -> {
                // Mirror of the branch above, saving 0 as the default.
                DataHelper.setIntergerSF(activity, "SP_Pay_Type", 0)
                findViewById<TextView>(R.id.proto_order_pay_ali_defalut_tips).visibility = View.VISIBLE
                findViewById<TextView>(R.id.proto_order_pay_ali_defalut).visibility = View.GONE

                findViewById<TextView>(R.id.proto_order_pay_wechat_defalut_tips).visibility = View.GONE
                findViewById<TextView>(R.id.proto_order_pay_wechat_defalut).visibility = View.VISIBLE
            }
            //支付弹框
            R.id.proto_order_pay -> {
                // Each tap reverses the panel state. Both animations start from fixed heights, so
                // a tap during an animation jumps to the other animation's start height.
                showAllPayType = !showAllPayType
                if (showAllPayType) {
                    showBottomLayout()
                } else {
                    hideBottomLayout()
                }
            }
            //留言
            R.id.proto_order_remark_tips ->
                ARouter.getInstance().build("/PAGE/base/edit").withString("KEY_TYPE", "TYPE_MESSAGE").navigation(activity, Constants.RequestCode.Edit)
            //创建
            R.id.proto_order_submit -> {
                // For type 1 orders the phone number is checked first and the agreement second.
                // Each failure stops the submit with its own message.
                if (orderInfo.type == 1 && TextUtils.isEmpty(findViewById<EditText>(R.id.proto_order_supplement_phone).text.toString())) {
                    showToast(R.string.fill_in_phone_number_to_receive_paid_notification)
                    return
                } else if (orderInfo.type == 1 && !findViewById<SwitchView>(R.id.proto_order_agreement_checkbox).isOpened) {
                    showMessage(getString(R.string.agree_agreement_first))
                    return
                } else if (orderInfo.type == 1 && !findViewById<SwitchView>(R.id.proto_order_card_switch).isOpened || mAddress != null || findViewById<SwitchView>(R.id.proto_order_deposit_checkbox).isOpened) {
                } else {
                    // Reached only when none of these hold: a type 1 order with the card switch
                    // off, an address is held, or the deposit switch is on.
                    showMessage(getString(R.string.shipping_address_not_been_added))
                    return
                }

                //是否选中 快递运送
                if (mAddress == null && findViewById<SwitchView>(R.id.proto_order_card_switch).isOpened) {
                    // An open card switch needs an address even when the deposit switch let the
                    // earlier check pass.
                    showMessage(getString(R.string.shipping_address_not_been_added))
                    return
                }

                //记住已同意协议
                DataHelper.setIntergerSF(activity, "SP_Protocol", 1)

                //构造参数结构
                val map: MutableMap<String, Any> = LinkedHashMap() // 构造请求参数结构体

                // The map keeps insertion order, and orderId is always sent first.
                map["orderId"] = orderInfo.orderId

                // Sends the last amount set through onMoneyEvent or the switch handlers, only
                // while the balance switch is on.
                if (findViewById<SwitchView>(R.id.proto_order_money_checkbox).isOpened) {
                    map["balanceMoney"] = intPutUseMoney
                }

                if (findViewById<SwitchView>(R.id.proto_order_deposit_checkbox).isOpened) {
                    // Sent only when the deposit switch is on, and then always as 1.
                    map["depositMokeng"] = 1
                }

                if (mAddress != null) {
                    map["addressId"] = mAddress!!.id
                }

                // Sent only for type 0 orders, and only when the trimmed text differs from the
                // remark_to_seller placeholder, so an untouched field sends nothing. The trim
                // removes spaces and any control characters at both ends.
                if (orderInfo.type == 0 && findViewById<TextView>(R.id.proto_order_remark).text.toString().trim { it <= ' ' } != getString(R.string.remark_to_seller)) {
                    map["remark"] = findViewById<TextView>(R.id.proto_order_remark).text.toString().trim { it <= ' ' }
                }

                if (orderInfo.type == 1) {
                    // The reminder phone is sent trimmed for type 1 orders. It is known to be
                    // non-empty here because the earlier check stopped empty values.
                    map["remindMobile"] = findViewById<EditText>(R.id.proto_order_supplement_phone).text.toString().trim { it <= ' ' }
                }

                // Always sent, as 1 or 0, whatever reserveCard said when the screen was filled.
                map["reserveCard"] = if (findViewById<SwitchView>(R.id.proto_order_card_switch).isOpened) 1 else 0

                if (mCouponAmount != null) {
                    // Skipped when the coupon id is null or empty, so no empty couponId is sent.
                    if (!TextUtils.isEmpty(mCouponAmount?.couponId)) {
                        map["couponId"] = mCouponAmount?.couponId ?: ""
                    }
                }

                // When the balance covers exactly the whole amount (for example, total 230 and
                // balance 230), a confirm dialog must be accepted before createOrder runs;
                // otherwise it runs at once. compareTo treats 230.0 and 230 as equal, which equals
                // would not.
                if (totalMoney().subtract(BigDecimal(intPutUseMoney.toString())).compareTo(BigDecimal.ZERO) == 0) {
                    MessageDialog.Builder(activity).setMessage(R.string.full_balance_pay_confirm).setConfirm(R.string.confirm_and_pay).setListener { dialog ->
                        mPresenter?.createOrder(map, if (weChatPayType) 1 else 0, orderInfo.type)
                    }.show()
                } else {
                    // The pay type is 1 for the second option and 0 for the first. The order type
                    // is passed along so the presenter can tell the two flows apart.
                    mPresenter?.createOrder(map, if (weChatPayType) 1 else 0, orderInfo.type)
                }
            }
        }
    }

    /**
     * Always stores the address, even for a type 1 order whose card switch is off, where the views
     * stay untouched. Confirming the card switch calls this again to show the held address.
     */
    override fun updateAddress(address: AddressInfo?) {
        mAddress = address
        if (orderInfo.type == 1 && !findViewById<SwitchView>(R.id.proto_order_card_switch).isOpened) {
            return
        }

        // A null address shows the empty placeholder in place of the filled block.
        if (address == null) {
            //显示空地址布局
            findViewById<RelativeLayout>(R.id.proto_order_address_empty).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.proto_order_address_layout).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.proto_order_address_empty).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.proto_order_address_layout).visibility = View.VISIBLE
            // Name and mobile share one line, separated by two spaces.
            findViewById<TextView>(R.id.proto_order_address_name_phone).text = "${address.reciver}  ${address.mobile}"
            findViewById<TextView>(R.id.proto_order_address_add).text = address.fullAddress
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Address_Choose matches the request code used when opening the address picker. A successful result
        // with no address extra changes nothing. Any other result re-checks the held address
        // through the presenter.
        if (requestCode == Constants.RequestCode.Address_Choose) {
            //地址选择器
            if (resultCode == Activity.RESULT_OK) {
                // A missing extra or missing data gives null, and a null result leaves the held
                // address unchanged.
                val address = data?.getSerializableExtra("KEY_OBJECT") as AddressInfo?
                if (address != null) {
                    updateAddress(address)
                }
            } else {
                if (mAddress != null) {
                    mPresenter?.checkAddress(mAddress ?: return)
                }
            }
        }
    }

    /**
     * Stores the presenter's user and coupon data, then refreshes the coupon text, the balance
     * total and the balance amount. When not null, frozenMoney takes the balance's place as the
     * upper limit.
     */
    override fun updateCouponMoney(userInfo: UserInfo, couponAmount: CouponAmount, changeUseMoney: Boolean) {
        mUserInfo = userInfo
        mCouponAmount = couponAmount

        // A null discountAmount shows the not-available text in black instead of a red negative
        // amount.
        if (couponAmount.discountAmount != null) {
            findViewById<TextView>(R.id.bounty_order_coupon).text = "-${getString(R.string.price_unit)}${couponAmount.discountAmount}"
            findViewById<TextView>(R.id.bounty_order_coupon).setTextColor(resources.getColor(R.color.custom_red))
        } else {
            findViewById<TextView>(R.id.bounty_order_coupon).text = getString(R.string.not_available)
            findViewById<TextView>(R.id.bounty_order_coupon).setTextColor(resources.getColor(R.color.custom_black))
        }

        // Shows the balance with trailing zeros removed, or 0.0 when the user has no money value.
        findViewById<TextView>(R.id.proto_order_money_total).text = resources.getString(R.string.left_money, userInfo.money?.run { removeZero(toString()) } ?: "0.0")

        if (!moneyCheckBoxOpened) {
            // The first call opens the balance switch through toggleToOn. That branch sets the
            // amount itself, and it always proceeds because mUserInfo was just set.
            toggleToOn(findViewById<SwitchView>(R.id.proto_order_money_checkbox))
        } else {
            if (changeUseMoney) {
                // changeUseMoney resets the amount to the full allowed value. With a balance of
                // 500 and a total of 230 the amount becomes 230.
                intPutUseMoney = min(mCouponAmount?.frozenMoney ?: userInfo.money!!, totalMoney().toDouble())
                onMoneyEvent(intPutUseMoney.toString())
            } else {
                // Keeps the user's amount unless it now exceeds the limit. An entered 100 stays
                // 100, but if a new coupon drops the total to 80 it becomes 80.
                intPutUseMoney = min(min(mCouponAmount?.frozenMoney ?: userInfo.money!!, totalMoney().toDouble()), intPutUseMoney)
                onMoneyEvent(intPutUseMoney.toString())
            }
        }
    }

    /**
     * Opens the share dialog with values taken from orderInfo. For type 1, the base price is
     * basePrice, and the last amount is basePrice minus supplementPrice minus aheadMoney, with a
     * missing aheadMoney counted as 0: 500 − 300 − 50 gives 150. For type 0, price is used for
     * both prices and the last amount is null.
     */
    override fun productShare() {
        ARouter.getInstance().build("/PAGE/product/share/dialog")
                .withObject("KEY_OBJECT", ProductShare(
                        orderInfo.protoId,
                        orderInfo.name,
                        orderInfo.coverPic,
                        orderInfo.skuProperties,
                        orderInfo.price.toDouble(), //交易价格（悬赏为尺码求购价格）
                        if(orderInfo.type == 1) orderInfo.basePrice.toDouble() else orderInfo.price.toDouble(), //基础价格= 成人权益价 / 悬赏竞价
                        orderInfo.type == 0, //是否现货
                        if(orderInfo.type == 1) BigDecimal(orderInfo.basePrice).subtract(BigDecimal(orderInfo.supplementPrice)).subtract(orderInfo.aheadMoney?.let { BigDecimal(it.toString()) } ?: BigDecimal.ZERO).toDouble() else null,//最大补款金额
                        orderInfo.aheadMoney))
                .navigation(activity, LoginNavigationCallbackImpl())
    }

    /**
     * The deposit row shows only when the presenter reports 1 and the order is type 0. Any other
     * value hides it.
     */
    override fun updateDeposit(deposit: Int) {
        findViewById<RelativeLayout>(R.id.proto_order_deposit_layout).apply {
            visibility = if (deposit == 1 && orderInfo.type == 0) View.VISIBLE else View.GONE
        }
    }

    /**
     * Shows weChatPayType in both checkmarks and in the collapsed row's name and icon. It never
     * writes the saved default.
     */
    private fun updatePayType() {
        findViewById<ImageView>(R.id.proto_order_pay_ali_checkbox).isSelected = !weChatPayType
        findViewById<ImageView>(R.id.proto_order_pay_wechat_checkbox).isSelected = weChatPayType

        findViewById<TextView>(R.id.proto_order_pay_select_name).text = getString(if (weChatPayType) R.string.wechat_pay else R.string.zhifubao)
        findViewById<ImageView>(R.id.proto_order_pay_select_icon).setImageResource(if (weChatPayType) R.mipmap.ic_weixinzhifu else R.mipmap.ic_zhifubaozhifu)
    }

    /**
     * Runs two separate animators that share a 300ms duration but are not linked: one on the row's
     * layoutParams and one on the arrow's rotation.
     */
    private fun showBottomLayout() {
        val evaluator = HeightEvaluator(findViewById(R.id.proto_order_pay_layout))
        // The row animates its layoutParams between 65dp and 195dp over 300ms, and the arrow
        // rotates 0→180 over the same time.
        val animator = ObjectAnimator.ofObject(findViewById<LinearLayout>(R.id.proto_order_pay_layout), "layoutParams", evaluator, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(65)), ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(195)))
        // The duration set on the set is applied to its only child animator.
        val animatorSet = AnimatorSet()
        animatorSet.play(animator)
        animatorSet.duration = 300
        animatorSet.start()

        val valueAnimation = ValueAnimator.ofFloat(0f, 180f)
        valueAnimation.duration = 300
        valueAnimation.addUpdateListener { animation -> //获取当某个时刻值
            val value = animation.animatedValue as Float
            //设置当前角度值，使iamge动态选择
            findViewById<ImageView>(R.id.proto_order_pay_button).rotation = value
        }
        valueAnimation.start()
    }

    /**
     * Reverse of showBottomLayout: the row returns from 195dp to 65dp and the arrow turns from 180
     * to 0 over 300ms.
     */
    private fun hideBottomLayout() {
        val evaluator = HeightEvaluator(findViewById(R.id.proto_order_pay_layout))
        val animator = ObjectAnimator.ofObject(findViewById<LinearLayout>(R.id.proto_order_pay_layout), "layoutParams", evaluator, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(195)), ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(65)))
        val animatorSet = AnimatorSet()
        animatorSet.play(animator)
        animatorSet.duration = 300
        animatorSet.start()

        val valueAnimation = ValueAnimator.ofFloat(180f, 0f)
        valueAnimation.duration = 300
        valueAnimation.addUpdateListener { animation -> //获取当某个时刻值
            val value = animation.animatedValue as Float
            //设置当前角度值，使iamge动态选择
            findViewById<ImageView>(R.id.proto_order_pay_button).rotation = value
        }
        valueAnimation.start()
    }

    /**
     * Grows the address block from 84dp to 149dp when there is no address, or to 196dp when there
     * is one, over 300ms. It runs when the deposit switch turns off.
     */
    private fun showAddressLayout() {
        val evaluator = HeightEvaluator(findViewById(R.id.proto_order_address_all_layout))
        val animator = ObjectAnimator.ofObject(findViewById<LinearLayout>(R.id.proto_order_address_all_layout), "layoutParams", evaluator, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(84)), ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(if (mAddress == null) 149 else 196)))
        val animatorSet = AnimatorSet()
        animatorSet.play(animator)
        animatorSet.duration = 300
        animatorSet.start()
    }

    /**
     * Shrinks the address block back to 84dp when the deposit switch turns on. The start height is
     * chosen from mAddress at call time.
     */
    private fun hideAddressLayout() {
        val evaluator = HeightEvaluator(findViewById(R.id.proto_order_address_all_layout))
        val animator = ObjectAnimator.ofObject(findViewById<LinearLayout>(R.id.proto_order_address_all_layout), "layoutParams", evaluator, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(if (mAddress == null) 149 else 196)), ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(84)))
        val animatorSet = AnimatorSet()
        animatorSet.play(animator)
        animatorSet.duration = 300
        animatorSet.start()
    }

    /**
     * Every presenter message and validation message on this screen shows as a toast.
     */
    override fun showMessage(message: String) {
        showToast(message)
    }

    /**
     * Runs the interface's default killMyself first and then closes the activity.
     */
    override fun killMyself() {
        super<BuyDemandOrderContract.View>.killMyself()
        finish()
    }

    /**
     * Each branch sets isOpened itself to decide the outcome, so a branch that returns early or
     * sets false leaves the switch off. updateCouponMoney also calls this directly for the balance
     * switch.
     */
    override fun toggleToOn(view: SwitchView) {
        when (view.id) {
            R.id.proto_order_agreement_checkbox -> {
                //协议
                view.isOpened = true
                // Restores the full agreement text that toggleToOff cuts to 10 characters.
                findViewById<TextView>(R.id.proto_order_agreement_tips).text = getString(R.string.presale_commodity_payment_agreement_tips)
            }

            //集卡
            R.id.proto_order_card_switch -> {
                // The dialog cannot be dismissed by cancelling. Confirming opens the switch, turns
                // the tips red, shows the address block and re-runs updateAddress with the held
                // address. Cancelling keeps the switch off.
                MessageDialog.Builder(activity).setMessage(R.string.book_card_switch_tips).setCancelable(false).setListener(object : MessageDialog.OnListener {
                    override fun onConfirm(dialog: BaseDialog?) {
                        findViewById<TextView>(R.id.proto_order_card_tips).text = getString(R.string.book_card_tips1)
                        findViewById<TextView>(R.id.proto_order_card_tips).setTextColor(resources.getColor(R.color.custom_red))
                        view.isOpened = true
                        findViewById<ConstraintLayout>(R.id.proto_order_address_layout).visibility = View.VISIBLE
                        updateAddress(mAddress)
                    }

                    override fun onCancel(dialog: BaseDialog?) {
                        super.onCancel(dialog)
                        view.isOpened = false
                    }
                }).show()
            }

            //保证金
            R.id.proto_order_deposit_checkbox -> {
                // A missing cached user starts login and leaves the switch as it was.
                val userInfo = cache.get(IntelligentCache.getKeyOfKeep("UserInfo")) as UserInfo?

                if(userInfo == null) {
                    LoginNavigationCallbackImpl.login()
                    return
                }

                //未开通黑卡会员
                if (userInfo.superVip != 1) {
                    // Users whose superVip is not 1 get a dialog that leads to the VIP center, and
                    // the switch is forced off.
                    MessageDialog.Builder(activity).setTitle(R.string.moc_black_card).setMessage(R.string.moc_black_card_tips).setListener {
                        ARouter.getInstance()
                                .build("/PAGE/vip/center")
                                .navigation(activity, LoginNavigationCallbackImpl())
                    }.show()
                    view.isOpened = false
                    return
                }

                // The info dialog keeps appearing until the user picks not-remind, which stores
                // SP_Deposit_Tips as 1. Both buttons open the deposit agreement page. The switch
                // still opens below without waiting for the dialog.
                if (DataHelper.getIntergerSF(activity, "SP_Deposit_Tips") != 1) {
                    MessageDialog.Builder(activity).setMessage(R.string.deposit_tips).setShowHorizontal(false).setConfirm(R.string.check_the_details).setNoRemind(R.string.not_remind_again).setListener(object : MessageDialog.OnListener {
                        override fun onConfirm(dialog: BaseDialog) {
                            ARouter.getInstance().build("/PAGE/base/web")
                                    .withString("KEY_URL", "https://www.shop.example/agreement/depositAgreement.html")
                                    .navigation()
                        }

                        override fun onNoMind(dialog: BaseDialog) {
                            DataHelper.setIntergerSF(activity, "SP_Deposit_Tips", 1)
                            ARouter.getInstance().build("/PAGE/base/web")
                                    .withString("KEY_URL", "https://www.shop.example/agreement/depositAgreement.html")
                                    .navigation()
                        }
                    }).show()
                }

                // Turning deposit on collapses the address block and hides the express row.
                hideAddressLayout()
                view.isOpened = true
                findViewById<RelativeLayout>(R.id.proto_order_express_layout).visibility = View.GONE

                // Resets the balance amount to its full allowed value, but only if the balance
                // switch is already on.
                if (mUserInfo != null && findViewById<SwitchView>(R.id.proto_order_money_checkbox).isOpened) {
                    intPutUseMoney = min(mCouponAmount?.frozenMoney ?: mUserInfo!!.money!!, totalMoney().toDouble())
                    onMoneyEvent(intPutUseMoney.toString())
                }
            }

            //余额
            R.id.proto_order_money_checkbox -> {
                // Ignored until user info arrives. Then the amount is the smaller of frozenMoney
                // (or the balance when frozenMoney is null) and totalMoney: a frozen 120 with a
                // total of 230 gives 120.
                if (mUserInfo != null) {
                    moneyCheckBoxOpened = true
                    view.isOpened = true

                    intPutUseMoney = min(mCouponAmount?.frozenMoney ?: mUserInfo!!.money!!, totalMoney().toDouble())
                    onMoneyEvent(intPutUseMoney.toString())
                }
            }
        }
    }

    override fun toggleToOff(view: SwitchView) {
        when (view.id) {
            R.id.proto_order_agreement_checkbox -> {
                view.isOpened = false
                // Shows only the first 10 characters of the tips while the agreement is off.
                findViewById<TextView>(R.id.proto_order_agreement_tips).text = getString(R.string.presale_commodity_payment_agreement_tips).subSequence(0, 10)
            }

            //集卡
            R.id.proto_order_card_switch -> {
                // Turns the tips grey and hides the address block, but keeps mAddress, so
                // confirming the card switch again shows it.
                findViewById<TextView>(R.id.proto_order_card_tips).text = getString(R.string.book_card_switch_tips1)
                findViewById<TextView>(R.id.proto_order_card_tips).setTextColor(resources.getColor(R.color.custom_gray))
                view.isOpened = false
                findViewById<ConstraintLayout>(R.id.proto_order_address_layout).visibility = View.GONE
            }

            //保证金
            R.id.proto_order_deposit_checkbox -> {
                // Expands the address block and brings back the express row, then resets the
                // balance amount to its full allowed value if the balance switch is on.
                showAddressLayout()
                view.isOpened = false
                findViewById<RelativeLayout>(R.id.proto_order_express_layout).visibility = View.VISIBLE

                if (mUserInfo != null && findViewById<SwitchView>(R.id.proto_order_money_checkbox).isOpened) {
                    intPutUseMoney = min(mCouponAmount?.frozenMoney ?: mUserInfo!!.money!!, totalMoney().toDouble())
                    onMoneyEvent(intPutUseMoney.toString())
                }
            }

            //余额
            R.id.proto_order_money_checkbox -> {
                // A non-null frozenMoney keeps the switch on with a toast, so a locked amount
                // cannot be dropped.
                if (mCouponAmount != null) {
                    if (mCouponAmount?.frozenMoney != null) {
                        showToast(R.string.amount_confirmed_cannot_modified)
                        view.isOpened = true
                        return
                    }
                }

                // Clearing the amount makes the submit label show the full totalMoney and the
                // balance label show no amount.
                view.isOpened = false
                intPutUseMoney = 0.0
                findViewById<TextView>(R.id.proto_order_submit).text = removeZero("${getString(R.string.create_order)} ${getString(R.string.price_unit)}${totalMoney()}")
                findViewById<TextView>(R.id.proto_order_money_used).text = getString(R.string.use_balance)
            }
        }
    }

    /**
     * Receives the edited remark posted under TAG_Message. Submit later reads it back from this
     * view and compares it with the placeholder.
     */
    @Subscriber(tag = "TAG_Message")
    fun messageEvent(message: MessageEvent) {
        findViewById<TextView>(R.id.proto_order_remark).text = message.message
    }

    @Subscriber(tag = "money_result")
    fun onMoneyEvent(result: String) {
        intPutUseMoney = result.toDouble()

        findViewById<TextView>(R.id.proto_order_money_used).text = Html.fromHtml(removeZero("${getString(R.string.use_balance)}<u><font color=\"#E5372A\">${getString(R.string.price_unit)}${result}</font></u>"))
        findViewById<TextView>(R.id.proto_order_submit).text = removeZero("${getString(R.string.create_order)} ¥${max(0.0, totalMoney().subtract(BigDecimal(intPutUseMoney.toString())).toDouble())}")
    }

    /**
     * Does nothing until the presenter has supplied both coupon and user data. Otherwise it writes
     * the picked discount and coupon id into the held coupon and refreshes with changeUseMoney
     * set, so the balance amount resets to its full allowed value.
     */
    @Subscriber(tag = "ReducePickEvent")
    fun onReducePickEvent(event: ReducePickActivity.ReducePickParams) {
        if (mCouponAmount != null) {
            mCouponAmount?.discountAmount = event.discountAmount
            mCouponAmount?.couponId = event.couponId
            mUserInfo?.let { mCouponAmount?.let { couponAmount -> updateCouponMoney(it, couponAmount, true) } }
        }
    }
}
