/*
 * Shows one order's details. Each resume asks the presenter to load the order by orderId, and
 * updateOrderDetail hands the result to the six part fragments that initData looked up, then fills
 * the order number, payment and time rows. While the order is in a countdown state, the presenter
 * reports each tick back through updateTime, which picks the bottom-bar label and flags the parts
 * as overtime when time runs out. Event-bus subscribers reload the order, confirm receipt, switch
 * to a new order id, or handle a payment result by routing elsewhere or opening a share dialog.
 * Remark and address edits return through onActivityResult and go to the presenter as update maps.
 */
package com.dralania.mokeng.module.buy

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import butterknife.OnClick
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.drake.statelayout.Status
import com.dralania.mokeng.app.constant.Constants
import com.jess.arms.di.component.AppComponent
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.entity.AddressInfo
import com.dralania.mokeng.app.data.entity.OrderDetail
import com.dralania.mokeng.app.data.entity.newversion.ProductShare
import com.dralania.mokeng.app.event.OrderEvent
import com.dralania.mokeng.app.event.PaySuccessEvent
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.app.utils.privacy_proxy.PrivacyProxyCall
import com.dralania.mokeng.module.buy.di.DaggerOrderDetailComponent
import com.dralania.mokeng.module.buy.di.OrderDetailContract
import com.dralania.mokeng.module.buy.di.OrderDetailPresenter
import com.dralania.mokeng.module.buy.part.ODPartBottomFragment
import com.dralania.mokeng.module.buy.part.ODPartExpressFragment
import com.dralania.mokeng.module.buy.part.ODPartOrderFragment
import com.dralania.mokeng.module.buy.part.ODPartProductCardFragment
import com.dralania.mokeng.module.buy.part.ODPartSellerFragment
import com.dralania.mokeng.module.buy.part.ODPartTitleFragment
import com.zbc.mwkdialog.MessageDialog
import kotlinx.android.synthetic.main.buy_activity_order_detail.*
import org.simple.eventbus.Subscriber
import java.math.BigDecimal

/**
 * 订单详情
 */
class OrderDetailActivity : MySupportActivity<OrderDetailPresenter>(), OrderDetailContract.View {


    /**
     * 是否为商家
     */
    @JvmField
    @Autowired
    var business = false

    /**
     * 订单Id,用于获取订单详情
     */
    @JvmField
    @Autowired
    var orderId: String? = null

    /**
     * Last loaded detail, null until the first updateOrderDetail. updateTime and the share dialog
     * in payEvent read it.
     */
    private var mOrderDetail: OrderDetail? = null

    /**
     * Dagger builds the presenter and injects it into this activity, so mPresenter is usable from
     * initData onward.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        super.setupActivityComponent(appComponent)
        DaggerOrderDetailComponent //如找不到该类,请编译一下项目
                .builder()
                .view(this)
                .appComponent(appComponent)
                .build()
                .inject(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.buy_activity_order_detail
    }

    /**
     * An empty or null orderId shows a toast and finishes before any fragment lookup or loading
     * state is set up.
     */
    override fun initData(savedInstanceState: Bundle?) {
        if (TextUtils.isEmpty(orderId)) {
            showMessage(getString(R.string.no_order_id))
            finish()
            return
        }
        header_title.text = getString(R.string.order_detail)
        // The parts are fragments declared in the layout. The nullable casts leave a field null
        // when its fragment is absent, and the ?. calls in updateOrderDetail and updateTime then
        // skip it.
        partTitleFragment = supportFragmentManager.findFragmentById(R.id.order_detail_part_title) as ODPartTitleFragment?
        partExpressFragment = supportFragmentManager.findFragmentById(R.id.order_detail_part_express) as ODPartExpressFragment?
        partProductCardFragment = supportFragmentManager.findFragmentById(R.id.order_detail_part_product_card) as ODPartProductCardFragment?
        partOrderFragment = supportFragmentManager.findFragmentById(R.id.order_detail_part_order) as ODPartOrderFragment?
        partSellerFragment = supportFragmentManager.findFragmentById(R.id.order_detail_part_seller) as ODPartSellerFragment?
        partBottomFragment = supportFragmentManager.findFragmentById(R.id.order_detail_part_bottom) as ODPartBottomFragment?
        state.showLoading()
    }

    override fun onResume() {
        super.onResume()
        // The second argument is false on the first resume, because initData left the state layout
        // in LOADING. Later resumes, after content has been shown, pass true. The !! relies on
        // initData having finished the activity when orderId was empty.
        mPresenter?.getOrderDetail(orderId!!, state.status != Status.LOADING)
    }

    @OnClick(R.id.header_back, R.id.order_detail_order_number_copy)
    fun onClick(view: View) {
        when (view.id) {
            R.id.header_back -> killMyself()
            // The copied text is the whole TextView content set in updateOrderDetail, so it
            // includes the order_number label and the full-width colon before the code.
            R.id.order_detail_order_number_copy -> {
                val cmb = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                PrivacyProxyCall.Proxy.setPrimaryClip(cmb, ClipData.newPlainText("orderId", order_detail_order_number.text))
                showMessage(getString(R.string.copy_success))
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only RESULT_OK results are handled, and the child screen is then expected to put its
        // value in data under KEY_OBJECT. data!! throws otherwise.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // 修改备注
                Constants.RequestCode.Edit -> {
                    val remark = data!!.getStringExtra("KEY_OBJECT")
                    val map = mutableMapOf<String, Any>()
                    // "orderIds" is added only for a non-blank id. A null remark is sent as an
                    // empty string.
                    orderId?.let { if (!it.isNullOrBlank()) map["orderIds"] = it }
                    map["remark"] = remark ?: ""
                    mPresenter?.orderUpdate(orderId ?: "", map)
                }
                // 修改收货地址
                Constants.RequestCode.Address_Choose -> {
                    // The cast throws if the extra is missing or is not an AddressInfo.
                    val addressInfo = data!!.getSerializableExtra("KEY_OBJECT") as AddressInfo
                    val map = mutableMapOf<String, Any>()
                    orderId?.let { if (!it.isNullOrBlank()) map["orderIds"] = it }
                    map["addressId"] = addressInfo.id
                    mPresenter?.orderUpdate(orderId ?: "", map)
                }
            }
        }
    }

    override fun showMessage(message: String) {
        message.showToast()
    }

    override fun killMyself() {
        finish()
    }

    /**
     * Leaving the presenter's loading state also switches the state layout to content.
     */
    override fun hideLoading() {
        super.hideLoading()
        state.showContent()
    }

    override fun updateOrderDetail(detail: OrderDetail) {
        state.showContent()
        partTitleFragment?.setData(detail)
        partExpressFragment?.setData(detail)
        partProductCardFragment?.setData(detail)
        partOrderFragment?.setData(detail)
        partSellerFragment?.setData(detail)
        partBottomFragment?.setData(detail)

        // This is stored before time() is called, so countdown ticks reaching updateTime can
        // dereference it with !!.
        mOrderDetail = detail

        // States 101, 121, 114 and 122 start the presenter countdown from surplusTime. Every other
        // state stops any countdown still running from an earlier load.
        if (detail.state == 101 || detail.state == 121 || detail.state == 114 || detail.state == 122) {
            mPresenter?.time(detail.surplusTime)
        } else {
            mPresenter?.closeCountDownTimer()
        }
        order_detail_order_number.text = String.format(getString(R.string.order_number) + "：%s", detail.orderCode)
        // A null payType hides the row. Codes 0, 1 and 5 map to Alipay, WeChat Pay and balance,
        // and any other code shows unknown.
        order_detail_order_pay_type.visibility = if (detail.payType == null) View.GONE else View.VISIBLE
        if (detail.payType != null) {
            order_detail_order_pay_type.text = getString(R.string.payment_method) + "：" + when (detail.payType) {
                0 -> getString(R.string.zhifubao)
                1 -> getString(R.string.wechat_pay)
                5 -> getString(R.string.balance)
                else -> getString(R.string.unknown)
            }
        }
        // The pay number row is shown only when payCode is non-empty, and the same check guards
        // setting its text.
        order_detail_order_pay_number.visibility = if (TextUtils.isEmpty(detail.payCode)) View.GONE else View.VISIBLE
        if (!TextUtils.isEmpty(detail.payCode)) {
            order_detail_order_pay_number.text = String.format(getString(R.string.pay_number) + "：%s", detail.payCode)
        }
        order_detail_order_create_time.text = String.format(getString(R.string.order_create_time) + "：%s", detail.createTime)
        // The pay time row likewise appears only for a non-empty payTime.
        order_detail_order_pay_time.visibility = if (!TextUtils.isEmpty(detail.payTime)) View.VISIBLE else View.GONE
        if (!TextUtils.isEmpty(detail.payTime)) {

            order_detail_order_pay_time.text = String.format(getString(R.string.pay_time) + "：%s", detail.payTime)
        }
    }

    override fun updateTime(leftTime: String) {
        // Returns when the synthetic view lookup finds no view.
        if (order_detail_order_pay_type == null) return
        // Later checks override earlier ones. For example, orderType 10 with state 121 first gets
        // pay_deposit, then pay_supplement. State 114 always ends with deposit_supp.
        var str = getString(R.string.pay_now) + " %s"
        if (mOrderDetail!!.orderType == 10) {
            str = getString(R.string.pay_deposit) + " %s"
        }
        if (mOrderDetail!!.state == 121 || mOrderDetail!!.state == 122) {
            str = getString(R.string.pay_supplement) + " %s"
        }
        if (mOrderDetail!!.state == 114) {
            str = getString(R.string.deposit_supp) + " %s"
        }
        partBottomFragment?.updateTime(str, leftTime)
        // Expiry is detected by exact string equality, so it depends on the presenter formatting
        // zero as "00 : 00 : 00" with those spaces.
        if (leftTime == "00 : 00 : 00") {
            partTitleFragment?.showOverTimeLayout()
            partOrderFragment?.showOverTime()
            partExpressFragment?.showOverTime()
        }

    }

    /**
     * Type 1 reloads with a possibly empty id. Type 2 asks for confirmation first and only then
     * confirms receipt of the loaded order, using "" when no detail is loaded.
     */
    @Subscriber(tag = "TAG_Order_Receive")
    fun receiveEvent(event: OrderEvent) {
        when (event.type) {
            1 -> {
                mPresenter?.getOrderDetail(orderId ?: "")
            }
            2 -> {
                MessageDialog.Builder(this)
                        .setMessage(R.string.received_confirm1)
                        .setListener {
                            mPresenter?.orderConfirm(mOrderDetail?.id ?: "")
                        }
                        .show()

            }
        }
    }

    @Subscriber(tag = "TAG_Pay")
    fun payEvent(successEvent: PaySuccessEvent) {
        // Ticket payments never reach the share dialog. More than one item goes to the business or
        // buyer home (KEY_TYPE -1). A single item opens the ticket page for the paid order.
        if (successEvent.isTicket) {
            if (successEvent.buyCount > 1) {
                ARouter.getInstance().build(if (business) "/PAGE/business/home" else "/PAGE/buy/home")
                        .withInt("KEY_TYPE", -1)
                        .navigation(this, LoginNavigationCallbackImpl())
            } else {
                ARouter.getInstance().build("/PAGE/ticket").withString("KEY_ID", successEvent.orderId).navigation()
            }
            finish()
            return
        }
        // finish() does not stop this method, so the id update and the share check below still
        // run, using whatever detail was loaded before this event.
        if (successEvent.buyCount > 1 && !successEvent.isJumpDetail) {
            ARouter.getInstance().build(if (business) "/PAGE/business/home" else "/PAGE/buy/home")
                    .withBoolean("KEY_BOOLEAN", true)
                    .withInt("KEY_TYPE", -1)
                    .navigation(this, LoginNavigationCallbackImpl())
            finish()
        } else {
            // Reloads using the paid order's id, which may differ from the current orderId.
            mPresenter?.getOrderDetail(successEvent.orderId)
        }

        // Adopting the paid order's id means later resumes reload that order.
        if (orderId != successEvent.orderId) {
            orderId = successEvent.orderId
        }

        // 支付成功后弹出分享，以下订单不展示
        mOrderDetail?.let {
            // No share dialog for types 40 and 50, for type 20 with targetType 0, for type 10 in
            // supplement states 121 or 122, or for pType 7.
            if (it.orderType == 40 || it.orderType == 50) return
            if (it.orderType == 20 && it.targetType == 0) return
            if (it.orderType == 10 && (it.state == 121 || it.state == 122)) return
            if (it.getpType() == 7) return
            ARouter.getInstance().build("/PAGE/product/share/dialog").withObject("KEY_OBJECT",
                    ProductShare(it.protoId,
                            it.getpName(),
                            it.coverPic,
                            it.skuProperties,
                            when (it.orderType) {
                                // Amounts go through BigDecimal built from their strings to avoid
                                // binary rounding. For example, a base of 100.3 minus a supplement
                                // of 0.1 gives 100.2 rather than 100.19999999999999.
                                10 -> BigDecimal(it.baseOrderMoney.toString()).subtract(BigDecimal(it.supplementMoney.toString())).toDouble()
                                // A null aheadBalanceMoney counts as 0, so ahead 50.0 plus null
                                // gives 50.0.
                                12 -> BigDecimal(it.aheadMoney.toString()).add(BigDecimal((it.aheadBalanceMoney ?: 0.0).toString())).toDouble()
                                20 -> it.orderMoney
                                30 -> BigDecimal(it.orderMoney.toString()).subtract(BigDecimal(it.supplementMoney.toString())).toDouble()
                                else -> 0.0
                            },
                            when (it.orderType) {
                                // For type 12, orderMoney is used only when reserveMoney and
                                // supplementMoney are both non-null and non-zero, otherwise 0.0.
                                // Type 30 uses baseOrderMoney. The !! throws if the chosen value
                                // is null.
                                12 -> if ((it.reserveMoney != null && it.supplementMoney != null)
                                        && (it.reserveMoney != 0.0 && it.supplementMoney != 0.0)) it.orderMoney else {
                                    0.0
                                }
                                30 -> it.baseOrderMoney
                                else -> it.orderMoney
                            }!!,
                            it.orderType != 30 && it.orderType != 10 && it.orderType != 12,
                            when (it.orderType) {
                                // This optional amount is null for types other than 10, 30 and 12.
                                // Type 10 repeats the base-minus-supplement figure.
                                10 -> BigDecimal(it.baseOrderMoney.toString()).subtract(BigDecimal(it.supplementMoney.toString())).toDouble()
                                30 -> it.baseReserveMoney
                                12 -> it.reserveMoney
                                else -> null
                            },
                            BigDecimal((it.aheadMoney ?: 0.0).toString()).add(BigDecimal((it.aheadBalanceMoney ?: 0.0).toString())).toDouble()
                    )).navigation(this, LoginNavigationCallbackImpl())
        }
    }

    /**
     * Replaces the tracked id so that this reload and later resumes all target the new order.
     */
    @Subscriber(tag = "TAG_Order_ID_Changed")
    fun changeIdEvent(newId: String) {
        orderId = newId
        mPresenter?.getOrderDetail(newId)
    }

    /**
     * Part fragments, assigned in initData and null before it or when absent from the layout.
     */
    private var partTitleFragment: ODPartTitleFragment? = null
    private var partExpressFragment: ODPartExpressFragment? = null
    private var partProductCardFragment: ODPartProductCardFragment? = null
    private var partOrderFragment: ODPartOrderFragment? = null
    private var partSellerFragment: ODPartSellerFragment? = null
    private var partBottomFragment: ODPartBottomFragment? = null

}
