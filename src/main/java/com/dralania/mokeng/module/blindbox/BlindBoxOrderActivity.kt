/*
 * Builds the delivery order screen for a list of blind box items: it shows one row per distinct
 * box, loads the user's balance and address list, then asks the server for postage once an address
 * is known. Postage sets maxMoney and whether the balance switch may turn on. The deduction comes
 * from the switch in toggleToOn or from the edit dialog through onEvent, and is sent with the
 * order. dealResult then either finishes at once or starts Alipay, WeChat app pay or a WeChat mini
 * program payment, whose results come back through onPayResult or onMiniPayBack. blindBoxCabinets
 * must be set before initData, or the screen closes.
 */
package com.dralania.mokeng.module.blindbox

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import androidx.recyclerview.widget.LinearLayoutManager
import butterknife.OnClick
import ch.ielse.view.SwitchView
import com.alibaba.android.arouter.launcher.ARouter
import com.dralania.mokeng.app.constant.Constants
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.gyf.immersionbar.ImmersionBar
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.DataHelper
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.WeiXinHelper
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.OrderService
import com.dralania.mokeng.app.data.api.service.UserService
import com.dralania.mokeng.app.data.entity.AddressInfo
import com.dralania.mokeng.app.data.entity.BlindBoxCabinet
import com.dralania.mokeng.app.data.entity.Express
import com.dralania.mokeng.app.data.entity.OrderReturn
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.data.entity.newversion.SwitchInfo
import com.dralania.mokeng.app.event.BlindBoxEvent
import com.dralania.mokeng.app.getStyle
import com.dralania.mokeng.app.pay.AliPayEntry
import com.dralania.mokeng.app.pay.OnPayListener
import com.dralania.mokeng.app.pay.WeChatPayEntry
import com.dralania.mokeng.app.pay.WeChatPayModel
import com.dralania.mokeng.app.removeZero
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.module.blindbox.adapter.BlindBoxOrderAdapter
import com.dralania.mokeng.widget.CommonAlertDialog
import com.dralania.mokeng.widget.MyProgressDialog
import com.zbc.mwkdialog.MessageDialog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.blindbox_order_activity.*
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

/**
 * Acts as its own listener for the payment radio buttons, the balance switch and payment
 * callbacks, so all of these handlers read and write the same fields below.
 */
class BlindBoxOrderActivity : MySupportActivity<IPresenter>(), CompoundButton.OnCheckedChangeListener, OnPayListener, SwitchView.OnStateChangedListener {

    /**
     * Balance amount chosen for deduction, where 0.0 means none. It is sent with the order only
     * while the balance switch is open, and it is subtracted from maxMoney for the total shown.
     */
    private var intPutUseMoney = 0.0
    /**
     * Amount due as returned by the postage request. It caps the balance deduction and the shown
     * total, and stays 0.0 until getPostage succeeds.
     */
    private var maxMoney = 0.0
    /**
     * Delivery address, taken from the default address, else the first in the list, else the
     * picker result. Order submission stops with a toast while it is null.
     */
    private var mAddressInfo: AddressInfo? = null
    /**
     * Last order returned by the server. onMiniPayBack compares its orderId with incoming mini
     * program results.
     */
    private var orderInfo: OrderReturn? = null
    /**
     * Display list with one entry per distinct boxId, each carrying a selectCount.
     * blindBoxCabinets still keeps every item, repeats included.
     */
    private val mList by lazy { mutableListOf<BlindBoxCabinet>() }
    private val mAdapter by lazy { BlindBoxOrderAdapter(mList) }
    /**
     * True only when postage is charged, meaning an expressType other than 0 or 1. While it is
     * false, toggleToOn returns without opening the switch.
     */
    private var toggleEnable: Boolean = false
    /**
     * Shown by getDefault. It is dismissed and set back to null when the address list comes back
     * empty, or when a postage or address request ends.
     */
    private var progressDialog: MyProgressDialog? = null
    private val mAliPayEntry by lazy { AliPayEntry() }
    private val mWeChatPayEntry by lazy { WeChatPayEntry() }
    /**
     * Filled from the KEY_LIST extra by the injector class. Its ids, one per item including
     * repeats, form the comma list sent for postage and for the order.
     */
    @JvmField
    var blindBoxCabinets: List<BlindBoxCabinet>? = null
    /**
     * Read from the KEY_ATTACH extra and passed to both the postage and the order requests.
     */
    @JvmField
    var productType = 0
    /**
     * Holds the balance from getMoney. It is null until that request returns; until then, the
     * balance dialog and the deduction in toggleToOn do nothing.
     */
    var userInfo: UserInfo? = null
    override fun initView(savedInstanceState: Bundle?) = R.layout.blindbox_order_activity

    /**
     * Closes at once when there are no items. Otherwise it sets up the list, merges duplicates,
     * then starts the address request (which leads to postage) and the balance request, both
     * asynchronously.
     */
    override fun initData(savedInstanceState: Bundle?) {
        if (blindBoxCabinets.isNullOrEmpty()) {
            finish()
            return
        }
        header_title.text = getString(R.string.order)
        blindbox_order_recycler.layoutManager = LinearLayoutManager(activity)
        mAdapter.bindToRecyclerView(blindbox_order_recycler)
        // The total line shows the item count with " - " in place of the amount until postage
        // arrives.
        blindbox_order_count.text = getStyle(getString(R.string.order_total_count_and_pay_money, blindBoxCabinets!!.size.toString(), " - "), activity)
        order_pay_ali.setOnCheckedChangeListener(this)
        order_pay_wechat.setOnCheckedChangeListener(this)
        // 相同盲盒合并为一项，累加数量
        Observable.fromIterable(blindBoxCabinets!!)
                .filter { blindBoxCabinet ->
                    mList.forEach {
                        // The stream has no scheduler, so each item is filtered and added to mList
                        // before the next one is seen. Example: boxIds A, A, B give two entries, A
                        // with selectCount 2 and B with 1. Items with an empty boxId are never
                        // merged into an earlier entry.
                        if (!TextUtils.isEmpty(it.boxId) && it.boxId == blindBoxCabinet.boxId) {
                            it.selectCount = it.selectCount + 1
                            return@filter false
                        }
                    }
                    // The first occurrence resets the count to 1, so any selectCount the item
                    // arrived with is replaced.
                    blindBoxCabinet.selectCount = 1
                    return@filter true
                }
                .subscribe { mList.add(it) }
        // mList was filled synchronously above, so one refresh covers every entry.
        mAdapter.notifyDataSetChanged()
        // Starts the progress dialog and the address load. A successful load continues into
        // getPostage.
        getDefault()
        user_money_checkbox!!.setOnStateChangedListener(this)
        user_money_use!!.text = getString(R.string.use_balance)
        // 获取用户信息
        repositoryManager.obtainRetrofitService(UserService::class.java)
                .getMoney()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result }
                .subscribe(object : ErrorHandleSubscriber<UserInfo>(errorHandler) {
                    override fun onNext(t: UserInfo) {
                        // Only stores the balance. If postage has already returned and opened the
                        // switch, the deduction stays 0.0 until the switch or the dialog sets it.
                        userInfo = t
                    }
                })
    }

    /**
     * Dark status bar icons are drawn over the status_background view, and keyboardEnable lets the
     * layout adjust for the soft keyboard.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .statusBarDarkFont(true)
                .fitsLayoutOverlapEnable(true)
                .statusBarView(R.id.status_background)
                .navigationBarColor(R.color.common_window_background_color)
                .init()
    }

    /**
     * The two payment rows set both radio buttons directly, so exactly one method is checked after
     * either row is tapped.
     */
    @OnClick(R.id.order_pay_ali_layout, R.id.order_pay_wechat_layout, R.id.user_money_use_layout, R.id.blindbox_order_btn, R.id.blindbox_order_receive_layout, R.id.arm_back)
    fun onClick(view: View) {
        when (view.id) {
            R.id.arm_back -> finish()
            R.id.order_pay_ali_layout -> {
                order_pay_ali.isChecked = true
                order_pay_wechat.isChecked = false
            }
            R.id.order_pay_wechat_layout -> {
                order_pay_ali.isChecked = false
                order_pay_wechat.isChecked = true
            }

            // The dialog opens only while the switch is open and the balance has loaded. onEvent,
            // subscribed to the edit_result tag, is what updates intPutUseMoney from an entered
            // amount.
            R.id.user_money_use_layout -> if (user_money_checkbox!!.isOpened) {
                val userInfo = this.userInfo ?: return
                CommonAlertDialog.builder(activity)
                        .setTitle(getString(R.string.left_money, userInfo.money.toString()))
                        .setMsg(getString(R.string.fill_in_deduction_amount))
                        .setTitleType(1)
                        .setEditModel(true)
                        .setEditInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_CLASS_NUMBER)
                        .setEditContent(if (intPutUseMoney == 0.0) "" else intPutUseMoney.toString().removeZero())
                        .setEditMax(Math.min(userInfo.money, maxMoney))
                        .setPositiveButton(null)
                        .build()
                        .show()
            }

            // Request code Address_Choose is matched in onActivityResult to read the picked address.
            R.id.blindbox_order_receive_layout -> ARouter.getInstance()
                    .build("/PAGE/mine/address/pick")
                    .navigation(activity, Constants.RequestCode.Address_Choose, LoginNavigationCallbackImpl())

            // Needs an address first. It then sends all item ids, the address id, the remark text,
            // productType and the deduction (0.0 when the switch is closed).
            R.id.blindbox_order_btn -> {
                if (mAddressInfo == null) {
                    showToast(R.string.shipping_address_not_been_added)
                    return
                }
                val builder = StringBuilder()
                // Every id is followed by a comma, so ids 7, 7, 9 give "7,7,9,". The substring
                // calls below drop the last comma, and duplicates are kept, unlike in mList.
                blindBoxCabinets!!.forEach { builder.append(it.id).append(",") }
                // Returns when the ids add nothing but a comma, for example a single item whose id
                // is empty, which gives ",".
                if (builder.length <= 1) return
                // Comparing BigDecimals built from strings avoids double rounding. Equality means
                // the balance covers everything, e.g. 12.5 due and 12.5 deducted, so a
                // confirmation comes first. It is also equal when both are 0.0, as after free
                // postage or cash on delivery.
                if (BigDecimal(maxMoney.toString()).subtract(BigDecimal(intPutUseMoney.toString())).compareTo(BigDecimal.ZERO) == 0) {
                    // 全额支付二次弹窗
                    MessageDialog.Builder(activity)
                            .setMessage(R.string.full_balance_pay_confirm)
                            .setConfirm(R.string.confirm_and_pay)
                            .setListener { dialog ->
                                repositoryManager.obtainRetrofitService(OrderService::class.java)
                                        .orderBoxDeliver(
                                                builder.substring(0, builder.length - 1),
                                                mAddressInfo!!.id,
                                                reply_new_content?.text.toString(),
                                                productType,
                                                if (user_money_checkbox.isOpened) intPutUseMoney else 0.0)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .map { it.result }
                                        .subscribe(object : ErrorHandleSubscriber<OrderReturn>(errorHandler) {
                                            override fun onNext(t: OrderReturn) {
                                                dealResult(t)
                                            }
                                        })
                            }
                            .show()
                } else {
                    // When some amount remains after the deduction, the same request is sent
                    // without confirmation.
                    repositoryManager.obtainRetrofitService(OrderService::class.java)
                            .orderBoxDeliver(
                                    builder.substring(0, builder.length - 1),
                                    mAddressInfo!!.id,
                                    reply_new_content?.text.toString(),
                                    productType,
                                    if (user_money_checkbox.isOpened) intPutUseMoney else 0.0)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .map { it.result }
                            .subscribe(object : ErrorHandleSubscriber<OrderReturn>(errorHandler) {
                                override fun onNext(t: OrderReturn) {
                                    dealResult(t)
                                }
                            })
                }
            }
        }
    }

    /**
     * Saves the order for onMiniPayBack, then picks a path. goPay 0 means nothing is left to pay;
     * otherwise a checked Alipay button leads to Alipay, and any other state, including both
     * buttons unchecked, leads to WeChat.
     */
    fun dealResult(t: OrderReturn) {
        orderInfo = t
        when {
            // 全额到余额支付
            t.goPay == 0 -> {
                // Posts the same TAG_BlindBox event as the payment success paths, but opens the
                // order detail page rather than the buy home page.
                EventBus.getDefault().post(BlindBoxEvent(), "TAG_BlindBox")
                ARouter.getInstance()
                        .build("/PAGE/order/detail")
                        .withString("KEY_ID", t.orderId)
                        .navigation(activity, LoginNavigationCallbackImpl())
                showToast(R.string.pay_success)
                finish()
            }

            // The server returns a signed string for Alipay. The 2 passed here is the same value
            // used in weSign and in the mini program type parameter.
            order_pay_ali.isChecked -> repositoryManager.obtainRetrofitService(UserService::class.java).aLiSign(t.orderId, 2)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { it.result }
                    .subscribe(object : ErrorHandleSubscriber<String>(errorHandler) {
                        override fun onNext(o: String) {
                            aliPay(o)
                        }
                    })

            else -> {
                // A stored SwitchInfo with wxPaySwitch 1 sends payment to the mini program cashier
                // page, whose result comes to onMiniPayBack instead of onPayResult. With no stored
                // value, the app payment is used.
                val switchInfo: SwitchInfo? = DataHelper.getDeviceData(activity, "SP_SwitchInfo")
                if (switchInfo != null && switchInfo.wxPaySwitch == 1) {
                    WeiXinHelper.paymentMini(activity, "pages/cashier/pm?id=" + t.orderId + "&type=2")
                    return
                }
                repositoryManager.obtainRetrofitService(UserService::class.java).weSign(t.orderId, 2)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { it.result }
                        .subscribe(object : ErrorHandleSubscriber<WeChatPayModel>(errorHandler) {
                            override fun onNext(weChatPayModel: WeChatPayModel) {
                                wxPay(weChatPayModel)
                            }
                        })
            }
        }
    }

    /**
     * Handles only a RESULT_OK reply from the address picker. A new address triggers a fresh
     * postage request, because postage depends on the address id.
     */
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            Constants.RequestCode.Address_Choose -> {
                // The picked address arrives as a Serializable extra under KEY_OBJECT.
                mAddressInfo = data!!.getSerializableExtra("KEY_OBJECT") as AddressInfo
                if (mAddressInfo == null) return
                blindbox_order_receive_name!!.text = getString(R.string.receiver) + "：" + mAddressInfo!!.reciver
                blindbox_order_receive_phone!!.text = mAddressInfo!!.mobile
                blindbox_order_receive_address!!.text = getString(R.string.shipping_address) + "：" + mAddressInfo!!.fullAddress
                getPostage()
            }
        }
    }

    /**
     * Shows the progress dialog once, loads addresses after an 800 ms delay, picks an address and
     * hands off to getPostage, which closes the dialog. With no addresses, the dialog is closed
     * here instead.
     */
    private fun getDefault() {
        if (progressDialog == null) {
            progressDialog = MyProgressDialog.newInstance()
            // The dialog is shown only when the fragment is not already attached, visible or being
            // removed.
            if (!progressDialog!!.isAdded && !progressDialog!!.isVisible && !progressDialog!!.isRemoving) {
                progressDialog?.show(supportFragmentManager, "Dialog_Progress")
            }
        }
        repositoryManager.obtainRetrofitService(UserService::class.java)
                .addressList()
                .delay(800, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result }
                .subscribe(object : ErrorHandleSubscriber<List<AddressInfo>>(errorHandler) {
                    override fun onNext(addressInfos: List<AddressInfo>) {
                        // Stops when the views are gone, e.g. the screen was closed during the
                        // delay.
                        if (blindbox_order_receive_phone == null) return
                        if (addressInfos.isEmpty()) {
                            if (progressDialog != null && progressDialog!!.dialog != null && progressDialog!!.dialog!!.isShowing) {
                                progressDialog!!.dismiss()
                            }
                            progressDialog = null
                            // Placeholder texts are set only when an address was held before. On
                            // the first load, the layout's own texts stay.
                            if (mAddressInfo != null) {
                                mAddressInfo = null
                                blindbox_order_receive_name!!.text = getString(R.string.no_address_information)
                                blindbox_order_receive_phone!!.text = ""
                                blindbox_order_receive_address!!.text = getString(R.string.add_address_information)
                            }
                            return
                        }
                        for (addressInfo in addressInfos) {
                            // isDefault 1 marks the default address, and the first such entry
                            // wins.
                            if (addressInfo.isDefault == 1) {
                                mAddressInfo = addressInfo
                                blindbox_order_receive_name!!.text = getString(R.string.receiver) + "：" + mAddressInfo!!.reciver
                                blindbox_order_receive_phone!!.text = mAddressInfo!!.mobile
                                blindbox_order_receive_address!!.text = getString(R.string.shipping_address) + "：" + mAddressInfo!!.fullAddress
                                getPostage()
                                return
                            }
                        }
                        // With no default, the first address in the list is used.
                        mAddressInfo = addressInfos[0]
                        blindbox_order_receive_name!!.text = getString(R.string.receiver) + "：" + mAddressInfo!!.reciver
                        blindbox_order_receive_phone!!.text = mAddressInfo!!.mobile
                        blindbox_order_receive_address!!.text = getString(R.string.shipping_address) + "：" + mAddressInfo!!.fullAddress
                        getPostage()
                    }

                    // A failure is reported by the default handler and the progress dialog is closed.
                    override fun onError(t: Throwable) {
                        super.onError(t)
                        if (progressDialog != null && null != progressDialog!!.dialog && progressDialog!!.dialog!!.isShowing) {
                            progressDialog!!.dismiss()
                        }
                        progressDialog = null
                    }
                })
    }

    /**
     * Checking one button unchecks the other. An uncheck triggers nothing, so both can end up
     * unchecked.
     */
    override fun onCheckedChanged(compoundButton: CompoundButton, b: Boolean) {
        when (compoundButton.id) {
            R.id.order_pay_ali -> if (b) {
                order_pay_wechat!!.isChecked = false
            }

            R.id.order_pay_wechat -> if (b) {
                order_pay_ali!!.isChecked = false
            }
        }
    }

    /**
     * Needs mAddressInfo set. The reply sets maxMoney, the total line, the postage text and
     * toggleEnable. Success and failure both close the progress dialog, and the lifecycle binding
     * stops delivery once the screen's lifecycle ends.
     */
    @Suppress("BlockingMethodInNonBlockingContext", "DEPRECATION")
    private fun getPostage() {
        val builder = StringBuilder()
        blindBoxCabinets!!.forEach { builder.append(it.id).append(",") }
        if (builder.length <= 1) {
            if (progressDialog != null && null != progressDialog!!.dialog && progressDialog!!.dialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
            progressDialog = null
            return
        }
        repositoryManager.obtainRetrofitService(OrderService::class.java)
                .orderBoxPostageV2(builder.toString().substringBeforeLast(","), productType, mAddressInfo!!.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result }
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(object : ErrorHandleSubscriber<Express>(errorHandler) {
                    override fun onNext(express: Express) {
                        if (progressDialog != null && null != progressDialog!!.dialog && progressDialog!!.dialog!!.isShowing) {
                            progressDialog!!.dismiss()
                        }
                        progressDialog = null
                        maxMoney = express.money
                        blindbox_order_count!!.text = getStyle(getString(R.string.order_total_count_and_pay_money, blindBoxCabinets!!.size.toString(), express.money.toString().removeZero()), activity)
                        // expressType 0 is free postage and 1 is cash on delivery; both close the
                        // switch and clear the deduction. Any other type shows the postage amount
                        // and opens the switch.
                        when (express.expressType) {
                            0 -> {
                                toggleEnable = false
                                blindbox_order_postage!!.text = getString(R.string.free_postage)
                                user_money_checkbox!!.isOpened = false
                                intPutUseMoney = 0.0
                                user_money_use!!.text = getString(R.string.use_balance)
                            }
                            1 -> {
                                toggleEnable = false
                                blindbox_order_postage!!.text = getString(R.string.cash_on_delivery)
                                user_money_checkbox!!.isOpened = false
                                intPutUseMoney = 0.0
                                user_money_use!!.text = getString(R.string.use_balance)
                            }
                            else -> {
                                toggleEnable = true
                                // Shows the price unit followed by two decimals, e.g. 12.5 becomes
                                // the unit then "12.50".
                                blindbox_order_postage!!.text = String.format(Locale.getDefault(), getString(R.string.price_unit) + "%.2f", express.money)
                                // Called directly, so the balance is deducted without a tap,
                                // provided userInfo has loaded.
                                toggleToOn(user_money_checkbox)
                            }
                        }
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        if (progressDialog != null && null != progressDialog!!.dialog && progressDialog!!.dialog!!.isShowing) {
                            progressDialog!!.dismiss()
                        }
                        progressDialog = null
                    }
                })
    }

    /**
     * Receives an amount string on the edit_result tag and from toggleToOn. It shows max(0,
     * maxMoney − money) as the total; for example, 12.5 due and "5" show 7.5. The string must
     * parse as a double.
     */
    @Subscriber(tag = "edit_result")
    fun onEvent(money: String) {
        intPutUseMoney = money.toDouble()
        blindbox_order_count!!.text = getStyle(getString(R.string.order_total_count_and_pay_money, blindBoxCabinets!!.size.toString(), (Math.max(0.0, BigDecimal(maxMoney.toString()).subtract(BigDecimal(intPutUseMoney.toString())).toDouble())).toString().removeZero()), activity)
        // The raw string is shown, underlined in red, after the balance label.
        user_money_use!!.text = Html.fromHtml(getString(R.string.use_balance) + "<u><font color=\"#E5372A\">" + getString(R.string.price_unit) + "" + money + "</font></u>")
    }

    /**
     * Does nothing while toggleEnable is false. Otherwise it deducts as much balance as covers the
     * amount: with 12.5 due, a balance of 30 gives 12.5 and a balance of 4 gives 4.
     */
    override fun toggleToOn(view: SwitchView) {
        if (!toggleEnable) return
        view.isOpened = true
        userInfo?.let {
            intPutUseMoney = Math.min(it.money, maxMoney)
            onEvent(intPutUseMoney.toString())
        }
    }

    /**
     * Clears the deduction and shows the full amount due. Unlike toggleToOn, it has no
     * toggleEnable check.
     */
    override fun toggleToOff(view: SwitchView) {
        view.isOpened = false
        intPutUseMoney = 0.0
        blindbox_order_count!!.text = getStyle(getString(R.string.order_total_count_and_pay_money, blindBoxCabinets!!.size.toString(), (Math.max(0.0, BigDecimal(maxMoney.toString()).subtract(BigDecimal(intPutUseMoney.toString())).toDouble())).toString().removeZero()), activity)
        user_money_use!!.text = getString(R.string.use_balance)
    }

    /**
     * Sets up the shared WeChat entry with the signed model, this listener and the activity, then
     * starts payment. onPayResult treats type 1 as WeChat.
     */
    fun wxPay(model: WeChatPayModel) {
        mWeChatPayEntry.setModel(model)
        mWeChatPayEntry.registerListener(this)
        mWeChatPayEntry.setActivity(activity)
        mWeChatPayEntry.pay()
    }

    /**
     * Same sequence for Alipay with the signed string. onPayResult treats type 0 as Alipay.
     */
    fun aliPay(info: String) {
        mAliPayEntry.setModel(info)
        mAliPayEntry.registerListener(this)
        mAliPayEntry.setActivity(activity)
        mAliPayEntry.pay()
    }

    /**
     * For type 0, 9000 is success and any other code is failure. For type 1, 0 is success, -1
     * failure, -2 cancel, and other codes show nothing. Success posts TAG_BlindBox, opens the buy
     * home page with KEY_TYPE -1 and closes this screen.
     */
    override fun onPayResult(type: Int, errCode: Int, result: String) {
        // 无论支付成功失败，都将两个支付回调取消，有需要重新调用即可！
        mAliPayEntry?.unregisterListener(this)
        mWeChatPayEntry?.unregisterListener(this)
        when (type) {
            0 -> when (errCode) {
                9000 -> {
                    EventBus.getDefault().post(BlindBoxEvent(), "TAG_BlindBox")
                    ARouter.getInstance()
                            .build("/PAGE/buy/home")
                            .withInt("KEY_TYPE", -1)
                            .navigation(activity, LoginNavigationCallbackImpl())
                    finish()
                    showToast(R.string.ali_pay_success)
                }
                else -> showToast(R.string.ali_pay_failed)
            }

            1 -> when (errCode) {
                0 -> {
                    EventBus.getDefault().post(BlindBoxEvent(), "TAG_BlindBox")
                    ARouter.getInstance()
                            .build("/PAGE/buy/home")
                            .withInt("KEY_TYPE", -1)
                            .navigation(activity, LoginNavigationCallbackImpl())
                    finish()
                    showToast(R.string.wechat_pay_success)
                }
                -1 -> showToast(R.string.wechat_pay_failed)
                -2 -> showToast(R.string.wechat_pay_cancel)
            }
        }
    }

    /**
     * Gets a JSON string on TAG_WeChatMiniProgram and ignores it until an order exists. On success
     * it takes the same finish path as app payment.
     */
    @Subscriber(tag = "TAG_WeChatMiniProgram")
    fun onMiniPayBack(result: String) {
        if (orderInfo == null) return
        // The string is read for an "id" field as a string and a "success" field as an int.
        val jsonObject = Gson().fromJson(result, JsonObject::class.java)
        // Results for another order are ignored. The match is on orderInfo.orderId.
        if (orderInfo?.orderId != jsonObject.get("id").asString) return
        // success 1 means paid; any other value shows the failure toast.
        if (jsonObject.get("success").asInt == 1) {
            EventBus.getDefault().post(BlindBoxEvent(), "TAG_BlindBox")
            ARouter.getInstance()
                    .build("/PAGE/buy/home")
                    .withInt("KEY_TYPE", -1)
                    .navigation(activity, LoginNavigationCallbackImpl())
            finish()
            showToast(R.string.wechat_pay_success)
        } else showToast(R.string.wechat_pay_failed)
    }
}
