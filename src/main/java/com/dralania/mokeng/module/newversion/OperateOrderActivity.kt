/*
 * Confirms an order for the single product SKU held in protoOrder. It renders the product, the
 * price steps, the express fee, the payment method and the agreement, each chosen by
 * protoOrder.type and state, and then asks the presenter for merge data and promotions. The
 * presenter answers through updateCouponMoney, updateAddress, updateExpress, updateDeposit and
 * updateAliActivity, which fill mUserInfo, mCouponAmount and mAddress. totalMoney combines these
 * with the count text to price the order, and intPutUseMoney holds the balance to deduct. User
 * input comes in through onClick, the SwitchView toggle callbacks and event-bus subscribers.
 * Submitting checks phone, agreement and address by type, then hands a parameter map to
 * createOrder.
 */
package com.dralania.mokeng.module.newversion

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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
import com.dralania.mokeng.app.dao.DbHelper
import com.dralania.mokeng.app.dao.ShareProductDao
import com.dralania.mokeng.app.data.entity.AddressInfo
import com.dralania.mokeng.app.data.entity.CouponAmount
import com.dralania.mokeng.app.data.entity.Express
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.data.entity.bean.ProtoOrder
import com.dralania.mokeng.app.data.entity.newversion.AliActivity
import com.dralania.mokeng.app.data.entity.newversion.ProductShare
import com.dralania.mokeng.app.event.MessageEvent
import com.dralania.mokeng.app.utils.HeightEvaluator
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.removeZero
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.module.newversion.ReducePickActivity.ReducePickParams
import com.dralania.mokeng.module.newversion.di.DaggerOperateOrderComponent
import com.dralania.mokeng.module.newversion.di.OperateOrderContract
import com.dralania.mokeng.module.newversion.di.OperateOrderPresenter
import com.dralania.mokeng.widget.CommonAlertDialog
import com.dralania.mokeng.widget.smartpopup.SmartPopupWindow
import com.zbc.mwkdialog.MessageDialog
import com.zbc.mwkdialog.base.BaseDialog
import java.math.BigDecimal
import kotlinx.android.synthetic.main.product_activity_operate_order.*
import org.simple.eventbus.Subscriber

class OperateOrderActivity : MySupportActivity<OperateOrderPresenter>(), OperateOrderContract.View, SwitchView.OnStateChangedListener {

    @JvmField
    var type: Int = 0

    /**
     * Sent as the extra parameter on submit, and only when it is non-empty.
     */
    @JvmField
    var subjectId: String? = null

    /**
     * Tracks whether the payment panel is expanded. The pay button flips it, and its new value
     * picks which height animation runs.
     */
    private var showAllPayType = false
    /**
     * Becomes true when the balance switch is turned on while user info is present. While it is
     * false, updateCouponMoney turns the switch on itself instead of recomputing the amount.
     * Nothing in this class sets it back to false.
     */
    private var moneyCheckBoxOpened = false
    /**
     * Holds the balance amount to deduct. The balance logic here caps it at the smaller of frozen
     * money (or the user's money) and totalMoney. It is reset to 0.0 when the balance switch goes
     * off, and it is sent as balanceMoney on submit.
     */
    private var intPutUseMoney = 0.0
    /**
     * Holds the stored default payment choice from SP_Pay_Type. A value of 1 preselects the
     * weChatPayType option when the screen opens.
     */
    private var defaultPayType = 0

    /**
     * Holds the chosen shipping address. It stays null until the picker or the presenter supplies
     * one, and submit checks, the address area height and addressId all depend on it.
     */
    private var mAddress: AddressInfo? = null
    /**
     * Set only by updateCouponMoney. All balance handling does nothing until it is non-null.
     */
    private var mUserInfo: UserInfo? = null
    /**
     * Holds the coupon discount, couponId, frozenMoney and isPullPay from the presenter. A pick
     * event can change discount and couponId later; a non-null frozenMoney locks the balance
     * amount.
     */
    private var mCouponAmount: CouponAmount? = null

    /**
     * True selects the WeChat option and false the other one. It is passed as 1 or 0 to
     * createOrder and applies to this order only.
     */
    private var weChatPayType = false

    /**
     * Must be assigned before initData, which otherwise shows a toast and finishes. Its type and
     * state choose the layout, the price formulas and the submit parameters throughout.
     */
    lateinit var protoOrder: ProtoOrder

    /**
     * Opened on first use at submit, to find a stored share record whose protoId matches the SKU.
     */
    private val shareProductDao: ShareProductDao by lazy {
        DbHelper.getDaoSession().shareProductDao
    }

    /**
     * Filled by updateAliActivity. Only the first two entries are shown, and an empty list hides
     * both promotion rows.
     */
    private val mAliActivityList: MutableList<AliActivity> by lazy {
        mutableListOf<AliActivity>()
    }

    /**
     * Sets dark status-bar text, pads the header status view for the bar, and uses a black
     * navigation bar.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).fitsLayoutOverlapEnable(true).statusBarView(R.id.headerStatusView).navigationBarColor(R.color.black).init()
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        super.setupActivityComponent(appComponent)
        // Builds the generated component with this activity bound as the contract view, then
        // injects the presenter field.
        DaggerOperateOrderComponent.builder().appComponent(appComponent).view(this).build().inject(this)
    }

    /**
     * Returns the layout resource for this screen; the synthetic view accessors used below refer
     * to it.
     */
    override fun initView(savedInstanceState: Bundle?) = R.layout.product_activity_operate_order

    override fun initData(savedInstanceState: Bundle?) {
        // Nothing on this screen can be rendered without protoOrder, so it closes after a toast.
        if (::protoOrder.isInitialized.not()) {
            showMessage(getString(R.string.no_product_info))
            finish()
            return
        }
        header_title.text = getString(R.string.check_order)
        header_left.setOnClickListener { finish() }
        // The first merge request uses the count already in the layout. Only this call passes the
        // type-7 flag and orderId; later count changes pass just count, pId and skuId.
        mPresenter?.requestMerge(proto_order_count.text.toString(), protoOrder.pId, protoOrder.sku.id, protoOrder.type == 7, protoOrder.orderId)
        // The promotion list returns through updateAliActivity.
        mPresenter?.aliActivity()
        GlideArms.with(activity).load(protoOrder.sku.skuPicture).into(proto_order_pic)
        proto_order_name.text = protoOrder.sku.productName
        proto_order_sku_properties.text = protoOrder.sku.skuProperties
        proto_order_price.text = getString(R.string.price_unit) + protoOrder.sku.price
        // Types 1 and 7 have a single price, so the step row is hidden. Other types show the
        // steps: step one is red in state 1 or 6, step two appears in state 6 or 7 and is red in
        // 7, and step three is red in state 3.
        if (protoOrder.type == 1 || protoOrder.type == 7) {
            proto_order_step_layout.visibility = View.GONE
        } else {
            proto_order_step_layout.visibility = View.VISIBLE
            circle1.setBackgroundResource(if (protoOrder.state == 1 || protoOrder.state == 6) R.drawable.shape_circle_dd1a1a else R.drawable.shape_circle_333333)
            proto_order_step_one.setTextColor(resources.getColor(if (protoOrder.state == 1 || protoOrder.state == 6) R.color.custom_red else R.color.custom_black))
            circle2.visibility = if (protoOrder.state == 6 || protoOrder.state == 7) View.VISIBLE else View.GONE
            // The connector line also shows for type 2 even when step two stays hidden.
            line2.visibility = if (protoOrder.type == 2 || protoOrder.state == 6 || protoOrder.state == 7) View.VISIBLE else View.GONE
            proto_order_step_two.visibility = if (protoOrder.state == 6 || protoOrder.state == 7) View.VISIBLE else View.GONE
            circle2.setBackgroundResource(if (protoOrder.state == 7) R.drawable.shape_circle_dd1a1a else R.drawable.shape_circle_333333)
            proto_order_step_two.setTextColor(resources.getColor(if (protoOrder.state == 7) R.color.custom_red else R.color.custom_black))
            circle3.setBackgroundResource(if (protoOrder.state == 3) R.drawable.shape_circle_dd1a1a else R.drawable.shape_circle_333333)
            proto_order_step_three.setTextColor(resources.getColor(if (protoOrder.state == 3) R.color.custom_red else R.color.custom_black))
            updatePrice()
        }
        // The count row is hidden for types 2 and 7, so those orders keep the count text from the
        // layout.
        proto_order_count_layout.visibility = if (protoOrder.type == 2 || protoOrder.type == 7) View.GONE else View.VISIBLE
        // A limitBuy of 0 means no limit, so the limit label is hidden.
        proto_order_buy_limit.visibility = if (protoOrder.limitBuy == 0) View.GONE else View.VISIBLE
        proto_order_buy_limit.text = getString(R.string.limit_buy_count, protoOrder.limitBuy)
        proto_order_deposit_checkbox.setOnStateChangedListener(this)
        // expressType 0 and 1 get fixed labels in black. Any other type shows the fee from
        // protoOrder in red, which updateExpress may later replace.
        proto_order_express.text = when (protoOrder.expressType) {
            0 -> getString(R.string.free_postage)
            1 -> getString(R.string.cash_on_delivery)
            else -> "+¥" + protoOrder.expressPrice
        }
        proto_order_express.setTextColor(
            if (protoOrder.expressType == 0 || protoOrder.expressType == 1)
                resources.getColor(R.color.custom_black) else resources.getColor(R.color.custom_red)
        )
        proto_order_card_switch.setOnStateChangedListener(this)
        // The card switch row appears only when the SKU has reserveCard 1.
        proto_order_card_layout.visibility = if (protoOrder.sku.reserveCard == 1) View.VISIBLE else View.GONE
        proto_order_money_checkbox.setOnStateChangedListener(this)
        // The balance label starts with a zero amount until the balance logic fills it in.
        proto_order_money_used.text = Html.fromHtml(
            removeZero(getString(R.string.use_balance) + "<u><font color=\"#E5372A\">${getString(R.string.price_unit)}0.0</font></u>")
        )
        proto_order_supplement_phone_layout.visibility = if (protoOrder.type == 2 || protoOrder.type == 0) View.VISIBLE else View.GONE
        // Prefills the reminder phone from the stored SP_Phone first, then from the cached
        // UserInfo mobile. If both are missing the field stays as the layout left it.
        val phone = DataHelper.getStringSF(activity, "SP_Phone")
        if (!TextUtils.isEmpty(phone)) {
            proto_order_supplement_phone.setText(phone)
        } else {
            val userInfo = cache.get(IntelligentCache.getKeyOfKeep("UserInfo")) as UserInfo?
            if (userInfo != null) {
                proto_order_supplement_phone.setText(userInfo.mobile)
            }
        }
        // These are the same four visibilities that the two default-tip clicks in onClick set, so
        // a stored value of 1 shows the screen as if the WeChat default tip had been tapped.
        defaultPayType = DataHelper.getIntergerSF(activity, "SP_Pay_Type")
        proto_order_pay_ali_defalut_tips.visibility = if (defaultPayType == 1) View.GONE else View.VISIBLE
        proto_order_pay_ali_defalut.visibility = if (defaultPayType == 1) View.VISIBLE else View.GONE
        proto_order_pay_wechat_defalut_tips.visibility = if (defaultPayType == 1) View.VISIBLE else View.GONE
        proto_order_pay_wechat_defalut.visibility = if (defaultPayType == 1) View.GONE else View.VISIBLE
        weChatPayType = defaultPayType == 1
        updatePayType()
        // The remark row shows only for types other than 0 and 2.
        proto_order_remark_layout.visibility = if (protoOrder.type == 0 || protoOrder.type == 2) View.GONE else View.VISIBLE
        // SP_Protocol is written as 1 on every submit that passes validation, so the agreement
        // starts accepted after an earlier successful submit.
        if (DataHelper.getIntergerSF(activity, "SP_Protocol") == 1) {
            proto_order_agreement_checkbox.isOpened = true
            proto_order_agreement_tips.text = getString(R.string.presale_commodity_payment_agreement_tips)
        } else {
            // Until the agreement is accepted only the leading part of the tips is shown
            proto_order_agreement_tips.text = getString(R.string.presale_commodity_payment_agreement_tips).substring(0, 10)
        }
        proto_order_agreement_checkbox.setOnStateChangedListener(this)
        // The agreement row shows for types 0 and 2, the same types whose submit requires the
        // switch to be on.
        proto_order_agreement_layout.visibility = if (protoOrder.type == 2 || protoOrder.type == 0) View.VISIBLE else View.GONE
    }

    override fun killMyself() {
        // Runs the contract's default killMyself, then closes the activity.
        super<OperateOrderContract.View>.killMyself()
        finish()
    }

    override fun showMessage(message: String) {
        showToast(message)
    }

    @Subscriber(tag = "TAG_Message")
    fun messageEvent(event: MessageEvent) {
        proto_order_remark.text = event.message
    }

    @Subscriber(tag = "count_result")
    fun onCountEvent(event: String) {
        proto_order_count.text = event
        updatePrice()
        mPresenter?.requestMerge(proto_order_count.text.toString(), protoOrder.pId, protoOrder.sku.id)
    }

    @Subscriber(tag = "money_result")
    fun onMoneyEvent(event: String) {
        intPutUseMoney = event.toDouble()
        proto_order_money_used.text = Html.fromHtml(
            removeZero(getString(R.string.use_balance) + "<u><font color=\"#E5372A\">${getString(R.string.price_unit)}$event</font></u>")
        )
        // The max with 0.0 keeps the button from showing a negative total when the balance is
        // larger than the total.
        proto_order_submit.text = removeZero(getString(R.string.create_order) + " ¥" + Math.max(0.0, totalMoney().subtract(BigDecimal(intPutUseMoney.toString())).toDouble()))
    }

    @Subscriber(tag = "ReducePickEvent")
    fun onReducePickEvent(event: ReducePickParams) {
        mCouponAmount?.run {
            discountAmount = event.discountAmount
            couponId = event.couponId
            mUserInfo?.let {
                updateCouponMoney(it, this, true)
            }
        }
    }

    /**
     * Writes each step amount as a unit price times the count. The multiplication uses BigDecimal
     * built from the string forms, so decimal prices multiply exactly: reservePrice 9.9 and count
     * 3 give 29.7.
     */
    private fun updatePrice() {
        if (protoOrder.type == 1 || protoOrder.type == 7) return
        // Type 0 shows the ahead price in state 6 or 7 and the deposit otherwise. Type 2 shows the
        // transfer price, and all other types show an empty string.
        proto_order_step_one.text = when (protoOrder.type) {
            0 -> {
                if (protoOrder.state == 6 || protoOrder.state == 7) {
                    getString(R.string.ahead) + " " + getString(R.string.price_unit) + BigDecimal(protoOrder.sku.reserveAheadPrice!!.toString()).multiply(BigDecimal(proto_order_count.text.toString()))
                } else {
                    getString(R.string.deposit) + " " + getString(R.string.price_unit) + BigDecimal(protoOrder.sku.reservePrice!!.toString()).multiply(BigDecimal(proto_order_count.text.toString()))
                }
            }
            2 -> getString(R.string.price_transfer) + " " + getString(R.string.price_unit) + BigDecimal(protoOrder.sku.reservePrice!!.toString()).multiply(BigDecimal(proto_order_count.text.toString()))
            else -> ""
        }
        // Step two's text changes only in states 6 and 7, and it shows "-" when reserveSuppPrice
        // is null.
        if (protoOrder.state == 6 || protoOrder.state == 7) {
            proto_order_step_two.text = if (protoOrder.type == 0)
                getString(R.string.deposit_supp) + " " + getString(R.string.price_unit) + (protoOrder.sku.reserveSuppPrice?.run {
                    BigDecimal(toString()).multiply(BigDecimal(proto_order_count.text.toString()))
                } ?: "-") else ""
        }
        // Types 0 and 2 show the supplement total, or "-" when supplementPrice is null.
        proto_order_step_three.text = when (protoOrder.type) {
            0, 2 -> getString(R.string.supplement_payment) + " ¥" + (protoOrder.sku.supplementPrice?.run {
                BigDecimal(toString()).multiply(BigDecimal(proto_order_count.text.toString()))
            } ?: "-")
            else -> ""
        }
    }

    override fun toggleToOn(view: SwitchView) {
        // Called when a switch is turned on. Each branch sets isOpened itself and may set it back
        // to false to refuse the change.
        when (view.id) {
            R.id.proto_order_deposit_checkbox -> {
                // Turning the deposit on needs a cached UserInfo whose superVip is 1. With no
                // cached user it opens login and returns; otherwise it shows the vip dialog and
                // keeps the switch off.
                cache.get(IntelligentCache.getKeyOfKeep("UserInfo")).let {
                    if (it == null) {
                        LoginNavigationCallbackImpl.login()
                        return
                    } else {
                        val userInfo = it as UserInfo
                        if (userInfo.superVip != 1) {
                            MessageDialog.Builder(activity).setTitle(R.string.moc_black_card).setMessage(R.string.moc_black_card_tips).setListener { _ ->
                                ARouter.getInstance().build("/PAGE/vip/center").navigation(activity, LoginNavigationCallbackImpl())
                            }.show()
                            proto_order_deposit_checkbox.isOpened = false
                            return
                        }
                        val depositTips = DataHelper.getIntergerSF(activity, "SP_Deposit_Tips")
                        // The deposit tips dialog repeats until its no-remind choice stores
                        // SP_Deposit_Tips as 1. It does not block: the switch opens right after
                        // show() returns.
                        if (depositTips != 1) {
                            MessageDialog.Builder(activity).setMessage(R.string.deposit_tips).setShowHorizontal(false).setConfirm(R.string.check_the_details).setNoRemind(R.string.not_remind_again).setListener(object : MessageDialog.OnListener {
                                override fun onNoMind(dialog: BaseDialog?) {
                                    DataHelper.setIntergerSF(activity, "SP_Deposit_Tips", 1)
                                    ARouter.getInstance().build("/PAGE/base/web").withString("KEY_URL", "https://www.store.example/agreement/depositAgreement.html").navigation()
                                }

                                override fun onConfirm(dialog: BaseDialog?) {
                                    ARouter.getInstance().build("/PAGE/base/web").withString("KEY_URL", "https://www.store.example/agreement/depositAgreement.html").navigation()
                                }
                            }).show()
                        }
                    }
                }
                // Deposited goods are not shipped, so the address area collapses and the express
                // row hides. totalMoney leaves out the express fee for types 1 and 7 while this
                // switch is open, so the balance is recomputed.
                hideAddressLayout()
                proto_order_deposit_checkbox.isOpened = true
                proto_order_express_layout.visibility = View.GONE
                mUserInfo?.let {
                    // Example: no frozenMoney, a user money of 30 and a total of 100 give 30 as
                    // the deduction.
                    intPutUseMoney = Math.min((mCouponAmount?.frozenMoney ?: it.money!!), totalMoney().toDouble())
                    onMoneyEvent(intPutUseMoney.toString())
                }
            }
            R.id.proto_order_card_switch -> {
                // Turning the card switch on needs confirmation, and Cancel sets the switch back
                // to off. Confirm shows the address area and reruns updateAddress, because
                // updateAddress skips the display for types 0 and 2 while this switch is off.
                MessageDialog.Builder(activity).setMessage(R.string.book_card_switch_tips).setCancelable(false).setListener(object : MessageDialog.OnListener {
                    override fun onCancel(dialog: BaseDialog?) {
                        super.onCancel(dialog)
                        proto_order_card_switch.isOpened = false
                    }

                    override fun onConfirm(dialog: BaseDialog?) {
                        proto_order_card_tips.text = getString(R.string.book_card_tips1)
                        proto_order_card_tips.setTextColor(resources.getColor(R.color.custom_red))
                        proto_order_card_switch.isOpened = true
                        proto_order_address_layout.visibility = View.VISIBLE
                        updateAddress(mAddress)
                    }
                }).show()
            }
            R.id.proto_order_money_checkbox -> {
                // The balance switch turns on only after user info has arrived. It records
                // moneyCheckBoxOpened and applies the largest usable amount.
                mUserInfo?.run {
                    moneyCheckBoxOpened = true
                    proto_order_money_checkbox.isOpened = true
                    intPutUseMoney = Math.min((mCouponAmount?.frozenMoney ?: money!!), totalMoney().toDouble())
                    onMoneyEvent(intPutUseMoney.toString())
                }
            }
            R.id.proto_order_agreement_checkbox -> {
                // Accepting the agreement shows the full tips text.
                proto_order_agreement_checkbox.isOpened = true
                proto_order_agreement_tips.text = getString(R.string.presale_commodity_payment_agreement_tips)
            }
        }
    }

    override fun toggleToOff(view: SwitchView) {
        // Called when a switch is turned off, undoing what toggleToOn set.
        when (view.id) {
            R.id.proto_order_deposit_checkbox -> {
                // Turning the deposit off restores the address area and the express row. The fee
                // counts in totalMoney again, so the balance is recomputed.
                showAddressLayout()
                proto_order_deposit_checkbox.isOpened = false
                proto_order_express_layout.visibility = View.VISIBLE
                mUserInfo?.let {
                    intPutUseMoney = Math.min((mCouponAmount?.frozenMoney ?: it.money!!), totalMoney().toDouble())
                    onMoneyEvent(intPutUseMoney.toString())
                }
            }
            R.id.proto_order_card_switch -> {
                // Turning the card off hides the address layout, but mAddress is kept and is still
                // sent as addressId on submit.
                proto_order_card_tips.text = getString(R.string.book_card_switch_tips1)
                proto_order_card_tips.setTextColor(resources.getColor(R.color.custom_gray))
                proto_order_card_switch.isOpened = false
                proto_order_address_layout.visibility = View.GONE
            }
            R.id.proto_order_money_checkbox -> {
                // A frozen amount locks the balance: the switch is forced back on with a toast.
                // Otherwise the deduction drops to 0 and the button shows the full total.
                if (mCouponAmount?.frozenMoney != null) {
                    showToast(R.string.amount_confirmed_cannot_modified)
                    proto_order_money_checkbox.isOpened = true
                    return
                }
                proto_order_money_checkbox.isOpened = false
                intPutUseMoney = 0.0
                proto_order_submit.text = removeZero(getString(R.string.create_order) + " " + getString(R.string.price_unit) + totalMoney())
                proto_order_money_used.text = getString(R.string.use_balance)
            }
            R.id.proto_order_agreement_checkbox -> {
                proto_order_agreement_checkbox.isOpened = false
                proto_order_agreement_tips.text = getString(R.string.presale_commodity_payment_agreement_tips).substring(0, 10)
            }
        }
    }

    fun onClick(view: View) {
        // Handles every click on this screen, dispatched by view id.
        when (view.id) {
            R.id.proto_order_count_add -> {
                var count = Integer.parseInt(proto_order_count.text.toString())
                // Orders flagged fromVip are limited to one item, so the count cannot go up.
                if (protoOrder.fromVip) {
                    showMessage(getString(R.string.reserved_quota_limit_buy_one))
                    return
                }
                // Guarded before incrementing, and clamped again, so the count never exceeds
                // availableStock or a nonzero limitBuy.
                val maxCount = if (protoOrder.limitBuy == 0) protoOrder.sku.availableStock else Math.min(protoOrder.sku.availableStock, protoOrder.limitBuy)
                // Example: availableStock 5 and limitBuy 2 give a maxCount of 2, so a count of 2
                // stops here.
                if (count >= maxCount) {
                    showMessage(getString(R.string.quantity_exceeds_limit))
                    return
                }
                count += 1
                count = Math.min(count, maxCount)
                proto_order_count.text = count.toString()
                updatePrice()
                mPresenter?.requestMerge(proto_order_count.text.toString(), protoOrder.pId, protoOrder.sku.id)
            }
            R.id.proto_order_count_subtract -> {
                var count = Integer.parseInt(proto_order_count.text.toString())
                // The count cannot drop below 1; the toast explains why nothing changed.
                if (count <= 1) {
                    showMessage(getString(R.string.could_not_be_less))
                    return
                }
                count -= 1
                count = Math.max(count, 1)
                proto_order_count.text = count.toString()
                updatePrice()
                mPresenter?.requestMerge(proto_order_count.text.toString(), protoOrder.pId, protoOrder.sku.id)
            }
            R.id.proto_order_count -> {
                // The count dialog uses the same maximum as the plus button, and its result comes
                // back as the count_result event.
                if (protoOrder.fromVip) {
                    showMessage(getString(R.string.reserved_quota_limit_buy_one))
                    return
                }
                CommonAlertDialog.builder(activity)
                    .setMsg(getString(R.string.input_buy_count))
                    .setTitleType(1)
                    .setEditModel(true)
                    .setEditContent(proto_order_count.text.toString())
                    .setEditMax(if (protoOrder.limitBuy == 0) protoOrder.sku.availableStock.toDouble()
                    else Math.min(protoOrder.sku.availableStock.toDouble(), protoOrder.limitBuy.toDouble()))
                    .setEditEventTag("count_result")
                    .setPositiveButton(null)
                    .build().show()
            }
            R.id.proto_order_deposit_question -> {
                ARouter.getInstance().build("/PAGE/base/web").withString("KEY_URL", "https://www.store.example/agreement/depositAgreement.html").navigation()
            }
            R.id.proto_order_card_question -> {
                // Shows the card tips in a popup anchored to the question icon, with a dp2px(8)
                // offset, that closes on an outside touch.
                val contentView = ArmsUtils.inflate(activity, R.layout.widget_layout_popup_tips)
                contentView.findViewById<TextView>(R.id.tv_tag).text = getString(R.string.book_card_tips)
                SmartPopupWindow.Builder.build(activity, contentView)
                    .setOutsideTouchDismiss(true).createPopupWindow()
                    .showAtAnchorView(view, 3, 2, dp2px(8), 0)
            }
            R.id.proto_order_money_used -> {
                // The amount can be edited only when frozenMoney is unset, the balance switch is
                // on and user info is present. Input is capped at the smaller of the user's money
                // and totalMoney, and the result comes back as money_result.
                if (mCouponAmount?.frozenMoney != null) {
                    showToast(R.string.amount_confirmed_cannot_modified)
                    return
                }
                if (proto_order_money_checkbox.isOpened) {
                    mUserInfo?.run {
                        CommonAlertDialog.builder(activity)
                            .setTitle(getString(R.string.left_money, money.toString()))
                            .setMsg(getString(R.string.fill_in_deduction_amount))
                            .setTitleType(1)
                            .setEditModel(true)
                            .setEditInputType(8194)
                            .setEditContent(if (intPutUseMoney == 0.0) "" else removeZero(intPutUseMoney.toString()))
                            .setEditMax(Math.min(money!!, totalMoney().toDouble()))
                            .setEditEventTag("money_result")
                            .setPositiveButton(null)
                            .build().show()
                    }
                }
            }
            R.id.proto_order_pay_wechat_checkbox -> {
                // Picks WeChat for this order only; the stored default stays as it is.
                weChatPayType = true
                updatePayType()
            }
            R.id.proto_order_pay_ali_checkbox -> {
                // Picks the other payment option for this order only.
                weChatPayType = false
                updatePayType()
            }
            R.id.proto_order_pay_ali_defalut_tips -> {
                // Stores the non-WeChat option as the default for later visits. The current
                // selection in weChatPayType does not change.
                DataHelper.setIntergerSF(activity, "SP_Pay_Type", 0)
                proto_order_pay_ali_defalut_tips.visibility = View.VISIBLE
                proto_order_pay_ali_defalut.visibility = View.GONE
                proto_order_pay_wechat_defalut_tips.visibility = View.GONE
                proto_order_pay_wechat_defalut.visibility = View.VISIBLE
            }
            R.id.proto_order_pay_wechat_defalut_tips -> {
                // Stores the WeChat option as the default for later visits, without changing this
                // order's selection.
                DataHelper.setIntergerSF(activity, "SP_Pay_Type", 1)
                proto_order_pay_ali_defalut_tips.visibility = View.GONE
                proto_order_pay_ali_defalut.visibility = View.VISIBLE
                proto_order_pay_wechat_defalut_tips.visibility = View.VISIBLE
                proto_order_pay_wechat_defalut.visibility = View.GONE
            }
            R.id.proto_order_pay_button -> {
                // Expands the payment panel from 65 to 195 dp or collapses it back, and rotates
                // the arrow to match.
                showAllPayType = !showAllPayType
                if (showAllPayType) showBottomLayout() else hideBottomLayout()
            }
            R.id.proto_order_remark_tips -> {
                // Edit is the request code for the remark editor. The edited text arrives through
                // the TAG_Message event.
                ARouter.getInstance().build("/PAGE/base/edit").withString("KEY_TYPE", "TYPE_MESSAGE").navigation(activity, Constants.RequestCode.Edit)
            }
            R.id.proto_order_agreement -> {
                ARouter.getInstance().build("/PAGE/base/web").withString("KEY_URL", "https://www.store.example/agreement/reserveAgreement.html").navigation()
            }
            R.id.proto_order_submit -> {
                // The checks run in this order: the phone for types 0 and 2, the agreement for
                // types 0 and 2, an address for types 1 and 7 unless deposited, and an address
                // whenever the card switch is on.
                if ((protoOrder.type == 2 || protoOrder.type == 0) && proto_order_supplement_phone.text.toString().isEmpty()) {
                    showToast(R.string.fill_in_phone_number_to_receive_paid_notification)
                    return
                }
                if ((protoOrder.type == 0 || protoOrder.type == 2) &&
                    proto_order_agreement_checkbox.isOpened.not()
                ) {
                    showMessage(getString(R.string.agree_agreement_first))
                    return
                }
                if ((protoOrder.type == 1 || protoOrder.type == 7)
                    && mAddress == null && proto_order_deposit_checkbox.isOpened.not()
                ) {
                    showMessage(getString(R.string.shipping_address_not_been_added))
                    return
                }
                if (mAddress == null && proto_order_card_switch.isOpened) {
                    showMessage(getString(R.string.shipping_address_not_been_added))
                    return
                }
                // Written before the presenter call, so the agreement starts accepted the next
                // time the screen opens.
                DataHelper.setIntergerSF(activity, "SP_Protocol", 1)
                val params = mutableMapOf<String, Any?>()
                // Type 7 refers to an existing orderId. Other types send pId and skuId, plus the
                // inCode from the first stored share record for this SKU's protoId; any exception
                // from that lookup is swallowed and inCode is left out.
                if (protoOrder.type == 7) {
                    params["orderId"] = protoOrder.orderId ?: ""
                } else {
                    params["pId"] = protoOrder.pId
                    params["skuId"] = protoOrder.sku.id
                    try {
                        shareProductDao.queryBuilder().where(ShareProductDao.Properties.ProtoId.eq(protoOrder.sku.protoId)).build().list().run {
                            if (this.isNotEmpty()) params["inCode"] = this.first().inCode
                        }
                    } catch (e: Exception) {
                    }
                }
                // balanceMoney is sent only while the balance switch is on, and depositMokeng only
                // while the deposit switch is on.
                if (proto_order_money_checkbox.isOpened) {
                    params["balanceMoney"] = intPutUseMoney
                }
                if (proto_order_deposit_checkbox.isOpened) {
                    params["depositMokeng"] = 1
                }
                if (mAddress != null) {
                    params["addressId"] = mAddress!!.id
                }
                // Type 2 sends no buyCounts and no remark. For the other types, the remark is left
                // out while it still equals the remark_to_seller text.
                if (protoOrder.type != 2) {
                    params["buyCounts"] = proto_order_count.text.toString()
                    if (proto_order_remark.text.toString().trim { it <= ' ' } != getString(R.string.remark_to_seller)) params["remark"] = proto_order_remark.text.toString().trim { it <= ' ' }
                }
                if (protoOrder.type == 0) {
                    params["isVip"] = if (protoOrder.fromVip) 1 else 0
                }
                if (protoOrder.type == 2 || protoOrder.type == 0) {
                    params["remindMobile"] = proto_order_supplement_phone.text.toString().trim { it <= ' ' }
                }
                // A couponId is sent only when the held CouponAmount has a non-empty one.
                mCouponAmount?.run {
                    if (!couponId.isNullOrEmpty()) {
                        params["couponId"] = couponId!!
                    }
                }
                params["source"] = type
                params["reserveCard"] = if (proto_order_card_switch.isOpened) 1 else 0
                if (!subjectId.isNullOrEmpty()) {
                    params["extra"] = subjectId!!
                }
                // Type 7 asks for confirmation every time. The other types confirm only when the
                // balance covers the total exactly.
                if (protoOrder.type == 7) {
                    MessageDialog.Builder(activity)
                        .setMessage(R.string.auction_create_order_tips)
                        .setListener { _ ->
                            mPresenter?.createOrder(params, if (weChatPayType) 1 else 0, protoOrder.type)
                        }
                        .show()
                } else {
                    // compareTo ignores scale, so 100.00 and 100.0 count as equal. A total of 100
                    // with a balance of 100 opens the full-balance dialog, while 100 with 40
                    // creates the order directly.
                    if (totalMoney().subtract(BigDecimal(intPutUseMoney.toString())).compareTo(BigDecimal.ZERO) == 0) {
                        MessageDialog.Builder(activity)
                            .setMessage(R.string.full_balance_pay_confirm)
                            .setConfirm(R.string.confirm_and_pay)
                            .setListener { _ ->
                                mPresenter?.createOrder(params, if (weChatPayType) 1 else 0, protoOrder.type)
                            }
                            .show()
                    } else {
                        mPresenter?.createOrder(params, if (weChatPayType) 1 else 0, protoOrder.type)
                    }
                }
            }
            R.id.proto_order_address_layout -> {
                // Opens the address picker; the result arrives in onActivityResult under
                // Address_Choose.
                ARouter.getInstance().build("/PAGE/mine/address/pick").navigation(activity, Constants.RequestCode.Address_Choose, LoginNavigationCallbackImpl())
            }
            R.id.proto_order_address_empty -> {
                // The empty-address placeholder opens the same picker.
                ARouter.getInstance().build("/PAGE/mine/address/pick").navigation(activity, Constants.RequestCode.Address_Choose, LoginNavigationCallbackImpl())
            }
            R.id.bounty_order_coupon_layout -> {
                // Nothing happens before the coupon data arrives. An isPullPay value of 1 blocks
                // coupon changes, and the picker's choice returns as ReducePickEvent.
                mCouponAmount?.let {
                    if (it.isPullPay == 1) {
                        showToast(R.string.order_lock_cannot_use_coupons)
                    } else {
                        ARouter.getInstance().build("/PAGE/reduce/pick").withObject("KEY_OBJECT", ReducePickParams(protoOrder.pId, protoOrder.sku.id, Integer.parseInt(proto_order_count.text.toString()), mCouponAmount?.couponId)).navigation(activity, LoginNavigationCallbackImpl())
                    }
                }
            }
        }
    }

    override fun productShare() {
        // Share is skipped for types 5, 6, 7 and 9. Otherwise it opens the share dialog with a
        // ProductShare built from the SKU prices; if protoId is null, a null object is passed.
        if (protoOrder.type == 5 || protoOrder.type == 6 || protoOrder.type == 9 || protoOrder.type == 7) {
            return
        }
        ARouter.getInstance().build("/PAGE/product/share/dialog")
            .withObject("KEY_OBJECT", protoOrder.sku.protoId?.run {
                ProductShare(
                    this,
                    protoOrder.sku.productName,
                    protoOrder.sku.skuPicture,
                    protoOrder.sku.skuProperties,
                    when {
                        // The first price is the ahead price in state 6, the sale price for types
                        // 1 and 7, and the reserve price for types 0 and 2.
                        protoOrder.state == 6 -> protoOrder.sku.reserveAheadPrice!!
                        protoOrder.type == 1 || protoOrder.type == 7 -> protoOrder.sku.price
                        protoOrder.type == 0 -> protoOrder.sku.reservePrice!!
                        protoOrder.type == 2 -> protoOrder.sku.reservePrice!!
                        else -> 0.0
                    },
                    when {
                        // In state 6, the second price is the full price only when both supplement
                        // prices are set and nonzero; otherwise it is 0.0.
                        protoOrder.state == 6 -> if (protoOrder.sku.reserveSuppPrice != null && protoOrder.sku.supplementPrice != null && protoOrder.sku.reserveSuppPrice != 0.0 && protoOrder.sku.supplementPrice != 0.0) protoOrder.sku.price
                        else 0.0
                        // For type 2, the second price is oldPrice plus the supplement, with a
                        // missing supplement counted as 0.
                        protoOrder.type == 2 -> protoOrder.sku.oldPrice!! + (protoOrder.sku.supplementPrice ?: 0.0)
                        else -> protoOrder.sku.price
                    },
                    protoOrder.type == 1 || protoOrder.type == 7,
                    when {
                        // Next comes the third price, taken from reserveSuppPrice, reservePrice or
                        // oldPrice minus the ahead price by the same state and type tests, and
                        // null for the rest.
                        protoOrder.state == 6 -> protoOrder.sku.reserveSuppPrice
                        protoOrder.type == 0 -> protoOrder.sku.reservePrice
                        protoOrder.type == 2 -> protoOrder.sku.oldPrice!! - (protoOrder.sku.reserveAheadPrice ?: 0.0)
                        else -> null
                    },
                    if (protoOrder.state == 6 || protoOrder.type == 2) protoOrder.sku.reserveAheadPrice else null)
            })
            .navigation(activity, LoginNavigationCallbackImpl())
    }

    /**
     * Prices the order in BigDecimal, taking off any coupon discount. Example for type 1: price
     * 50, count 2, discount 5 and express 8 give 103 with the deposit off and 95 with it on. Type
     * 2 ignores the count, type 0 uses the ahead price in state 6, and other types give zero.
     */
    private fun totalMoney(): BigDecimal {
        return when (protoOrder.type) {
            0 -> BigDecimal(if (protoOrder.state == 6) protoOrder.sku.reserveAheadPrice!!.toString() else protoOrder.sku.reservePrice!!.toString()).multiply(BigDecimal(proto_order_count.text.toString())).subtract(BigDecimal((mCouponAmount?.discountAmount ?: 0.0).toString()))
            1, 7 -> BigDecimal(protoOrder.sku.price.toString()).multiply(BigDecimal(proto_order_count.text.toString())).subtract(BigDecimal((mCouponAmount?.discountAmount ?: 0.0).toString())).add(if (proto_order_deposit_checkbox.isOpened) BigDecimal.ZERO else BigDecimal(protoOrder.expressPrice.toString()))
            2 -> BigDecimal(protoOrder.sku.reservePrice!!.toString()).subtract(BigDecimal((mCouponAmount?.discountAmount ?: 0.0).toString()))
            else -> BigDecimal.ZERO
        }
    }

    override fun updateAddress(address: AddressInfo?) {
        // Every call stores the address. For types 0 and 2, the display changes only while the
        // card switch is on.
        mAddress = address
        if ((protoOrder.type == 2 || protoOrder.type == 0) && proto_order_card_switch.isOpened.not()) {
            return
        }
        address.let {
            if (it == null) {
                proto_order_address_empty.visibility = View.VISIBLE
                proto_order_address_layout.visibility = View.GONE
            } else {
                proto_order_address_empty.visibility = View.GONE
                proto_order_address_layout.visibility = View.VISIBLE
                proto_order_address_name_phone.text = it.reciver + "  " + it.mobile
                proto_order_address_add.text = it.fullAddress
                // A non-null address is sent to the presenter with the current count, except for
                // type 7.
                if (protoOrder.type != 7) mPresenter?.updateAddress(protoOrder.pId, mAddress!!.id, protoOrder.sku.id, proto_order_count.text.toString())
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Address_Choose matches the address-pick request. If no address comes back, the held address is
        // passed to the presenter to check again.
        if (requestCode == Constants.RequestCode.Address_Choose) {
            if (resultCode == Activity.RESULT_OK) {
                (data?.getSerializableExtra("KEY_OBJECT") as AddressInfo?)?.let {
                    updateAddress(it)
                }
            } else {
                mAddress?.let {
                    mPresenter?.checkAddress(it)
                }
            }
        }
    }

    override fun updateDeposit(depositType: Int) {
        // The deposit row appears only when the server's depositType is 1 and the order is type 1
        // or 7.
        proto_order_deposit_layout.visibility = if (depositType == 1 && (protoOrder.type == 1 || protoOrder.type == 7)) View.VISIBLE else View.GONE
    }

    override fun updateExpress(express: Express) {
        // A zero fee from the server keeps the label chosen by expressType. A nonzero fee is
        // written into protoOrder.expressPrice, so totalMoney uses it from then on.
        if (express.expressPrice == 0.0) {
            proto_order_express.text = when (express.expressType) {
                0 -> getString(R.string.free_postage)
                1 -> getString(R.string.cash_on_delivery)
                else -> "+" + getString(R.string.price_unit) + protoOrder.expressPrice
            }
            proto_order_express.setTextColor(
                if (express.expressType == 0 || express.expressType == 1)
                    resources.getColor(R.color.custom_black) else resources.getColor(R.color.custom_red)
            )
        } else {
            protoOrder.expressPrice = express.expressPrice!!
            proto_order_express.text = "+" + getString(R.string.price_unit) + express.expressPrice
            proto_order_express.setTextColor(resources.getColor(R.color.custom_red))
        }
    }

    override fun updateCouponMoney(userInfo: UserInfo, couponAmount: CouponAmount, changeUseMoney: Boolean) {
        // Stores user and coupon data, then updates the coupon label and the balance label. The
        // first call turns the balance switch on through toggleToOn. Later calls reset the
        // deduction to the maximum when changeUseMoney is true, and otherwise only lower it when
        // it now exceeds the maximum.
        mUserInfo = userInfo
        mCouponAmount = couponAmount
        couponAmount.run {
            if (discountAmount != null) {
                bounty_order_coupon.text = removeZero("-" + getString(R.string.price_unit) + discountAmount)
                bounty_order_coupon.setTextColor(resources.getColor(R.color.custom_red))
            } else {
                bounty_order_coupon.text = getString(R.string.not_available)
                bounty_order_coupon.setTextColor(resources.getColor(R.color.custom_black))
            }
        }
        userInfo.run {
            proto_order_money_total.text = resources.getString(R.string.left_money, this.money?.run { removeZero(this.toString()) } ?: "0.0")
            if (moneyCheckBoxOpened.not()) {
                toggleToOn(proto_order_money_checkbox)
            } else {
                if (changeUseMoney) {
                    intPutUseMoney = Math.min((mCouponAmount?.frozenMoney ?: this.money!!), totalMoney().toDouble())
                    onMoneyEvent(intPutUseMoney.toString())
                } else {
                    // Example: with 40 entered, a total that dropped to 30 and money of 100,
                    // min(min(100, 30), 40) gives 30.
                    intPutUseMoney = Math.min(Math.min((mCouponAmount?.frozenMoney ?: this.money!!), totalMoney().toDouble()), intPutUseMoney)
                    onMoneyEvent(intPutUseMoney.toString())
                }
            }
        }
    }

    override fun updateAliActivity(list: List<AliActivity>) {
        // Replaces the list with the presenter's promotions. Each of the first two entries fills a
        // pair of rows with the same text, and color 1 picks one style while any other value picks
        // the second.
        this.mAliActivityList.clear()
        this.mAliActivityList.addAll(list)
        ali_layout2.visibility = if (this.mAliActivityList.isEmpty()) View.GONE else View.VISIBLE
        if (this.mAliActivityList.isNotEmpty()) {
            ali_text11.text = this.mAliActivityList[0].content
            ali_text21.text = this.mAliActivityList[0].content
            ali_text11.setTextColor(Color.parseColor(if (this.mAliActivityList[0].color == 1) "#9BD957" else "#E4A786"))
            ali_text21.setTextColor(Color.parseColor(if (this.mAliActivityList[0].color == 1) "#9BD957" else "#E4A786"))
            ali_text11.setBackgroundResource(if (this.mAliActivityList[0].color == 1) R.drawable.shape_stroke_9bd957_4 else R.drawable.shape_stroke_e4a786_4)
            ali_text21.setBackgroundResource(if (this.mAliActivityList[0].color == 1) R.drawable.shape_stroke_9bd957_4 else R.drawable.shape_stroke_e4a786_4)
            if (this.mAliActivityList.size > 1) {
                ali_text12.visibility = View.VISIBLE
                ali_text22.visibility = View.VISIBLE
                ali_text12.text = this.mAliActivityList[1].content
                ali_text22.text = this.mAliActivityList[1].content
                ali_text12.setTextColor(Color.parseColor(if (this.mAliActivityList[1].color == 1) "#9BD957" else "#E4A786"))
                ali_text22.setTextColor(Color.parseColor(if (this.mAliActivityList[1].color == 1) "#9BD957" else "#E4A786"))
                ali_text12.setBackgroundResource(if (this.mAliActivityList[1].color == 1) R.drawable.shape_stroke_9bd957_4 else R.drawable.shape_stroke_e4a786_4)
                ali_text22.setBackgroundResource(if (this.mAliActivityList[1].color == 1) R.drawable.shape_stroke_9bd957_4 else R.drawable.shape_stroke_e4a786_4)
            } else {
                ali_text12.visibility = View.GONE
                ali_text22.visibility = View.GONE
            }
        }
        // Called so ali_layout1 follows the new list size.
        updatePayType()
    }

    private fun updatePayType() {
        // Marks the selected option and shows its name and icon. ali_layout1 shows only when
        // promotions exist and the non-WeChat option is selected.
        proto_order_pay_ali_checkbox.isSelected = !weChatPayType
        proto_order_pay_wechat_checkbox.isSelected = weChatPayType
        proto_order_pay_select_name.text = getString(if (weChatPayType) R.string.wechat_pay else R.string.zhifubao)
        proto_order_pay_select_icon.setImageResource(if (weChatPayType) R.mipmap.ic_weixinzhifu else R.mipmap.ic_zhifubaozhifu)
        ali_layout1.visibility = if (mAliActivityList.isEmpty() || weChatPayType) View.GONE else View.VISIBLE
    }

    private fun showBottomLayout() {
        // Animates the layoutParams height of the payment panel from 65 to 195 dp over 300 ms
        // through HeightEvaluator, while the arrow turns from 0 to 180 degrees.
        val evaluator = HeightEvaluator(proto_order_pay_layout)
        val animator: ValueAnimator = ObjectAnimator.ofObject(proto_order_pay_layout, "layoutParams",
            evaluator, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(65)), ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(195)))
        AnimatorSet().apply {
            play(animator)
            duration = 300
            start()
        }
        ValueAnimator.ofFloat(0f, 180f).apply {
            duration = 300
            addUpdateListener {
                proto_order_pay_button.rotation = it.animatedValue as Float
            }
        }.start()
    }

    private fun hideBottomLayout() {
        // Runs the reverse of showBottomLayout: 195 to 65 dp, and the arrow turns from 180 back to
        // 0.
        val evaluator = HeightEvaluator(proto_order_pay_layout)
        val animator: ValueAnimator = ObjectAnimator.ofObject(proto_order_pay_layout, "layoutParams",
            evaluator, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(195)), ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(65)))
        AnimatorSet().apply {
            play(animator)
            duration = 300
            start()
        }
        ValueAnimator.ofFloat(180f, 0f).apply {
            duration = 300
            addUpdateListener {
                proto_order_pay_button.rotation = it.animatedValue as Float
            }
        }.start()
    }

    private fun showAddressLayout() {
        // Grows the address area from 84 dp to 149 dp without an address or 196 dp with one.
        val evaluator = HeightEvaluator(proto_order_address_all_layout)
        val animator: ValueAnimator = ObjectAnimator.ofObject(proto_order_address_all_layout, "layoutParams",
            evaluator, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(84)), ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(if (mAddress == null) 149f else 196f)))
        AnimatorSet().apply {
            play(animator)
            duration = 300
            start()
        }
    }

    private fun hideAddressLayout() {
        // Shrinks the address area from the same 149 or 196 dp height back to 84 dp.
        val evaluator = HeightEvaluator(proto_order_address_all_layout)
        val animator: ValueAnimator = ObjectAnimator.ofObject(proto_order_address_all_layout, "layoutParams",
            evaluator, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(if (mAddress == null) 149 else 196)), ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(84)))
        AnimatorSet().apply {
            play(animator)
            duration = 300
            start()
        }
    }
}
