/*
 * Shows a bottom-sheet payment choice for one recharge amount and, on confirm, creates a recharge
 * order on the server, then pays it through Alipay, the WeChat app or a WeChat mini program. The
 * amount config and type come in through arguments set by newInstance. The created order's id is
 * kept in orderId so the mini-program result, delivered over EventBus, can be matched to it.
 * Alipay and WeChat-app results arrive through onPayResult. Every success path toasts, posts 1
 * under "TAG_Recharge" and dismisses only while mStateEnable says the state has not been saved.
 */
package com.dralania.mokeng.module.main

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.os.bundleOf

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.integration.cache.Cache
import com.jess.arms.integration.cache.IntelligentCache
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.DataHelper
import com.dralania.mokeng.R
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.WeiXinHelper
import com.dralania.mokeng.app.data.api.service.OrderService
import com.dralania.mokeng.app.data.api.service.UserService
import com.dralania.mokeng.app.data.entity.RechargeAmount
import com.dralania.mokeng.app.data.entity.RechargeOrder
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.data.entity.newversion.SwitchInfo
import com.dralania.mokeng.app.pay.AliPayEntry
import com.dralania.mokeng.app.pay.OnPayListener
import com.dralania.mokeng.app.pay.WeChatPayEntry
import com.dralania.mokeng.app.pay.WeChatPayModel
import com.dralania.mokeng.app.utils.FixHeightBottomSheetDialog
import com.dralania.mokeng.app.utils.ProgressSubscriber

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import me.jessyan.rxerrorhandler.core.RxErrorHandler

import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

/**
 * @Describe:充值支付Dialog
 */
class RechargePayDialog : BottomSheetDialogFragment(), CompoundButton.OnCheckedChangeListener, OnPayListener {

    /**
     * True between onStart/onResume and onStop/onSaveInstanceState; the success paths call
     * dismissAllowingStateLoss only while it is true, but still toast and post the event.
     */
    private var mStateEnable = false
    /**
     * Read from "KEY_TYPE" (0 when absent) and sent as the "type" field of the order request.
     */
    private var type = 0
    /**
     * Set from the created order before signing or the mini-program launch; onMiniPayBack ignores
     * results until it is set and then only accepts a matching id.
     */
    private var orderId: String? = null
    private var userInfo: UserInfo? = null
    /**
     * Left unassigned when the argument is missing, because onCreate returns early in that case.
     */
    lateinit var config: RechargeAmount

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws if called while the fragment is not attached to a context.
        return FixHeightBottomSheetDialog(context!!, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        type = arguments?.getInt("KEY_TYPE") ?: 0
        // The nullable cast sends a missing extra to the run block, which toasts, dismisses and
        // returns from onCreate, so EventBus registration below is skipped.
        config = arguments?.getSerializable("KEY_OBJECT") as RechargeAmount?
                ?: run {
                    showToast(R.string.no_useful_info)
                    dismiss()
                    return
                }
        // Needed for onMiniPayBack to receive "TAG_WeChatMiniProgram" events.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.widget_dialog_recharge_pay, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Looks in the app cache first; a null cache or a missing entry falls back to the
        // device-stored copy.
        val cacheKeep = cache?.get(IntelligentCache.getKeyOfKeep("UserInfo"))
        userInfo = cacheKeep as UserInfo? ?: DataHelper.getDeviceData(activity, "SP_UserInfo") as UserInfo?
        requireView().findViewById<CheckBox>(R.id.order_pay_ali).setOnCheckedChangeListener(this)
        requireView().findViewById<CheckBox>(R.id.order_pay_wechat).setOnCheckedChangeListener(this)

        requireView().findViewById<TextView>(R.id.product_pay_sure).setOnClickListener {
            //提交订单
            val parse = mutableMapOf<String, Any>()
            // A custom amount is matched by comparing config.name with the localized custom label.
            // Example: name equals that label and money "50" gives {orderMoney=50.0, type=type}.
            // Otherwise the server gets {configId=config.id, type=type}.
            if (getString(R.string.custom) == config.name) {
                parse["orderMoney"] = config.money.toDouble()
            } else {
                parse["configId"] = config.id
            }
            parse["type"] = type
            //支付宝支付
            if (requireView().findViewById<CheckBox>(R.id.order_pay_ali).isChecked) {
                // Alipay chain: it creates the order, records its id, requests an Alipay sign
                // string for that id and hands the string to aliPay. ProgressSubscriber receives
                // errors from any step.
                repositoryManager.obtainRetrofitService(OrderService::class.java)
                        .rechargeOrder(parse)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { respond ->
                            respond.result as RechargeOrder
                        }
                        .flatMap { order ->
                            orderId = order.id
                            // flatMap starts the sign request only after the order exists, so it
                            // can use the new id.
                            repositoryManager.obtainRetrofitService(UserService::class.java)
                                    .aLiSign(order.id, 3)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                        }
                        .map { respond ->
                            respond.result as String
                        }
                        .subscribe(object : ProgressSubscriber<String>(activity, errorHandler) {
                            override fun onNext(info: String) {
                                super.onNext(info)
                                aliPay(info)
                            }
                        })
            }
            //微信支付
            else {
                // The WeChat chain creates the order the same way, then either launches the mini
                // program or fetches a WeChat app payment model.
                repositoryManager.obtainRetrofitService(OrderService::class.java)
                        .rechargeOrder(parse)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { order ->
                            order.result as RechargeOrder
                        }
                        .filter { order ->
                            orderId = order.id
                            val switchInfo = DataHelper.getDeviceData<SwitchInfo>(requireContext(), "SP_SwitchInfo")
                            // With the stored switch equal to 1, the mini program is opened with
                            // the order id. Returning false ends the chain without calling weSign,
                            // and the result comes later through onMiniPayBack.
                            if (switchInfo != null && 1 == switchInfo.wxPaySwitch) {
                                WeiXinHelper.paymentMini(requireActivity(), "pages/cashier/pm?id=${order.id}&type=3")
                                false
                            } else {
                                true
                            }
                        }
                        .flatMap { order ->
                            repositoryManager.obtainRetrofitService(UserService::class.java)
                                    .weSign(order.id, 3)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                        }
                        .map { respond ->
                            respond.result as WeChatPayModel
                        }
                        .subscribe(object : ProgressSubscriber<WeChatPayModel>(activity, errorHandler) {
                            // Skips payment if the fragment's view is already gone when the signed
                            // model arrives.
                            override fun onNext(payModel: WeChatPayModel) {
                                super.onNext(payModel)
                                //view 已经抛掉
                                view?.findViewById<CheckBox>(R.id.order_pay_ali)
                                        ?: return
                                wxPay(payModel)
                            }
                        })
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.order_pay_ali_layout).setOnClickListener {
            requireView().findViewById<CheckBox>(R.id.order_pay_ali).isChecked = true
            requireView().findViewById<CheckBox>(R.id.order_pay_wechat).isChecked = false
        }
        requireView().findViewById<RelativeLayout>(R.id.order_pay_wechat_layout).setOnClickListener {
            requireView().findViewById<CheckBox>(R.id.order_pay_ali).isChecked = false
            requireView().findViewById<CheckBox>(R.id.order_pay_wechat).isChecked = true
        }
    }

    override fun onResume() {
        super.onResume()
        mStateEnable = true
        WeChatPayEntry.getInstance().notifyResult(-9876, "")
    }

    /**
     * Created on first use, so both entries are only built when a payment or onPayResult touches
     * them.
     */
    private val mAliPayEntry: AliPayEntry by lazy { AliPayEntry() }
    private val mWeChatPayEntry: WeChatPayEntry by lazy { WeChatPayEntry.getInstance() }

    /**
     * These resolve through context, so they must first be used while the fragment is attached.
     */
    private val errorHandler: RxErrorHandler by lazy { ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler() }
    private val repositoryManager: IRepositoryManager by lazy { ArmsUtils.obtainAppComponentFromContext(context).repositoryManager() }
    private val cache: Cache<String, Any>? by lazy { ArmsUtils.obtainAppComponentFromContext(context).extras() }

    /**微信支付的调用*/
    internal fun wxPay(model: WeChatPayModel) {
        // Model, listener and activity are all set before pay() so the entry can report back to
        // onPayResult.
        mWeChatPayEntry.setModel(model)
        mWeChatPayEntry.registerListener(this)
        mWeChatPayEntry.setActivity(activity)
        mWeChatPayEntry.pay()
    }

    /**支付宝支付的调用*/
    internal fun aliPay(info: String) {
        mAliPayEntry.setModel(info)
        mAliPayEntry.registerListener(this)
        mAliPayEntry.setActivity(activity)
        mAliPayEntry.pay()
    }

    /**
     * Keeps the two boxes mutually exclusive. Unchecking a box does not check the other, so both
     * can end up unchecked.
     */
    override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        when (compoundButton.id) {
            R.id.order_pay_ali -> {
                if (isChecked) requireView().findViewById<CheckBox>(R.id.order_pay_wechat).isChecked = false
            }
            R.id.order_pay_wechat -> {
                if (isChecked) requireView().findViewById<CheckBox>(R.id.order_pay_ali).isChecked = false
            }
        }
    }

    /**
     * Both listeners are removed before handling, so one registration yields one handled result.
     */
    override fun onPayResult(type: Int, errCode: Int, result: String) {
        if (mAliPayEntry != null)
            mAliPayEntry.unregisterListener(this)
        if (mWeChatPayEntry != null)
            mWeChatPayEntry.unregisterListener(this)
        when (type) {
        //支付宝注册监听回调
            0 -> when (errCode) {
                // Alipay status 9000 is treated as success; any other status shows the Alipay
                // failure toast.
                9000 -> {
                    if (mStateEnable)
                        dismissAllowingStateLoss()
                    showToast(R.string.recharge_success)
                    EventBus.getDefault().post(1, "TAG_Recharge")
                }
                else -> showToast(R.string.ali_pay_failed)
            }
        //微信回调
            1 -> when (errCode) {
            //成功
                0 -> {
                    // WeChat code 0 is success, -1 failure and -2 cancel; any other code is
                    // ignored without a toast.
                    if (mStateEnable)
                        dismissAllowingStateLoss()
                    showToast(R.string.recharge_success)
                    EventBus.getDefault().post(1, "TAG_Recharge")
                }
                -1 -> showToast(R.string.wechat_pay_failed)
                -2 -> showToast(R.string.wechat_pay_cancel)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        mStateEnable = true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        mStateEnable = false
        super.onSaveInstanceState(outState)
    }

    override fun onStop() {
        mStateEnable = false
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Also removes the WeChat listener if the dialog is destroyed before a result arrives.
        mWeChatPayEntry.unregisterListener(this)
        EventBus.getDefault().unregister(this)
    }

    @Subscriber(tag = "TAG_WeChatMiniProgram")
    fun onMiniPayBack(result: String) {
        // Ignores mini-program results that arrive before any order was created here.
        orderId ?: return
        // Expects JSON with a string "id" and an int "success". For example,
        // {"id":"A1","success":1} with orderId "A1" counts as paid, and {"id":"A1","success":0}
        // shows the failure toast.
        val asJsonObject = Gson().fromJson(result, JsonObject::class.java)
        if (orderId == asJsonObject.get("id").asString) {
            val isPay = asJsonObject.get("success").asInt
            if (1 == isPay) {
                if (mStateEnable) dismissAllowingStateLoss()
                showToast(R.string.recharge_success)
                EventBus.getDefault().post(1, "TAG_Recharge")
            } else {
                showToast(R.string.wechat_pay_failed)
            }
        }
    }

    companion object {
        /**
         * The keys here must match those read in onCreate. RechargeAmount goes in as a
         * Serializable extra, and onCreate reads it back with getSerializable.
         */
        fun newInstance(config: RechargeAmount, type: Int): RechargePayDialog {
            //设置参数
            return RechargePayDialog().apply {
                arguments = bundleOf("KEY_OBJECT" to config, "KEY_TYPE" to type)
            }
        }
    }
}
