/*
 * Bottom-sheet checkout for one order: it reads the order from its arguments, shows the amount,
 * and lets the user pick Alipay or WeChat through two check boxes that exclude each other. On
 * confirm it either opens a WeChat mini program cashier, when the stored SwitchInfo enables it, or
 * asks the server for a signed payment payload and hands it to the matching pay entry. Results
 * come back through onPayResult or, for the mini program, through the EventBus tag
 * TAG_WeChatMiniProgram. A success posts a BlindBoxEvent under TAG_BlindBox and closes the sheet
 * when mStateEnable allows it.
 */
package com.dralania.mokeng.module.blindbox

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.DataHelper
import com.dralania.mokeng.R
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.WeiXinHelper
import com.dralania.mokeng.app.data.api.service.UserService
import com.dralania.mokeng.app.data.entity.OrderReturn
import com.dralania.mokeng.app.data.entity.newversion.SwitchInfo
import com.dralania.mokeng.app.event.BlindBoxEvent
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
import java.util.Locale

/**
 * @描述: 盲盒支付
 */
class BlindBoxPayDialog : BottomSheetDialogFragment(), CompoundButton.OnCheckedChangeListener, OnPayListener {

    companion object {

        /**
         * The order travels as a Serializable argument under KEY_OBJECT so it survives fragment
         * recreation; onCreate reads it back with the same key.
         */
        fun newInstance(orderReturn: OrderReturn): BlindBoxPayDialog {
            val dialog = BlindBoxPayDialog()
            dialog.arguments = bundleOf(
                    "KEY_OBJECT" to orderReturn
            )
            return dialog
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Returns the project's own bottom-sheet dialog styled with CustomBottomSheetDialogTheme
        // in place of the one BottomSheetDialogFragment would build.
        return FixHeightBottomSheetDialog(requireContext(), R.style.CustomBottomSheetDialogTheme)
    }

    private var orderInfo: OrderReturn? = null

    /**
     * Copied from orderInfo in onCreate; both sign requests and the mini program path read it.
     */
    private var orderId: String? = null
    private var errorHandler: RxErrorHandler? = null
    private var repositoryManager: IRepositoryManager? = null

    /**
     * True from onStart/onResume until onStop or onSaveInstanceState; dismiss() is called only
     * while it is true, because committing a dismissal after state is saved throws
     * IllegalStateException.
     */
    private var mStateEnable = false
    /**
     * Created on first access; onPayResult touches both entries, so both exist after any result.
     */
    private val mAliPayEntry by lazy {
        AliPayEntry()
    }
    private val mWeChatPayEntry by lazy {
        WeChatPayEntry()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument shows a toast and dismisses before the EventBus registration and
        // before the error handler and repository manager are fetched, so those stay null.
        orderInfo = requireArguments().getSerializable("KEY_OBJECT") as OrderReturn?
        if (orderInfo == null) {
            showToast(R.string.no_useful_info)
            dismiss()
            return
        }
        EventBus.getDefault().register(this)
        orderId = orderInfo!!.id
        errorHandler = ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()
        repositoryManager = ArmsUtils.obtainAppComponentFromContext(context).repositoryManager()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.widget_dialog_order_pay, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (requireView().findViewById(R.id.order_pay_ali) as CheckBox).setOnCheckedChangeListener(this)
        (requireView().findViewById(R.id.order_pay_wechat) as CheckBox).setOnCheckedChangeListener(this)
        // Two decimals in the device locale, so an amount of 12.5 shows as 12.50, with a comma
        // separator where the locale uses one.
        requireView().findViewById<TextView>(R.id.product_pay_money).text = String.format(Locale.getDefault(), "%.2f", orderInfo!!.orderMoney)

        requireView().findViewById<ImageView>(R.id.order_pay_close).setOnClickListener {
            dismiss()
        }

        // The Alipay box alone decides the route: whenever it is unchecked the WeChat branch runs,
        // even if neither box is checked.
        requireView().findViewById<TextView>(R.id.product_pay_sure).setOnClickListener {
            if (requireView().findViewById<CheckBox>(R.id.order_pay_ali).isChecked) {
                // Requests a signed Alipay order string on the IO thread, unwraps result, then on
                // the main thread passes it to aliPay; request failures go to the error handler
                // given to ProgressSubscriber.
                repositoryManager!!.obtainRetrofitService(UserService::class.java).aLiSign(orderId!!, 0)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { it.result }
                        .subscribe(object : ProgressSubscriber<String>(activity, errorHandler) {
                            override fun onNext(t: String) {
                                super.onNext(t)
                                aliPay(t)
                            }
                        })
            } else {
                //微信小程序支付
                val switchInfo = DataHelper.getDeviceData<SwitchInfo>(requireContext(), "SP_SwitchInfo")
                // With wxPaySwitch equal to 1 the payment goes through the mini program cashier
                // page and no weSign request is made; its outcome arrives later in onMiniPayBack.
                if (switchInfo != null && switchInfo.wxPaySwitch == 1) {
                    WeiXinHelper.paymentMini(requireActivity(), "pages/cashier/pm?id=$orderId&type=0")
                    return@setOnClickListener
                }
                // Otherwise asks the server for a WeChatPayModel and starts the in-app WeChat
                // payment with it.
                repositoryManager!!.obtainRetrofitService(UserService::class.java).weSign(orderId!!, 0)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { it.result }
                        .subscribe(object : ProgressSubscriber<WeChatPayModel>(activity, errorHandler) {
                            override fun onNext(t: WeChatPayModel) {
                                super.onNext(t)
                                wxPay(t)
                            }
                        })
            }
        }

        // Tapping a whole row sets both boxes directly, giving the same state the check box
        // listener keeps.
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
        // Re-enabled here as well as in onStart, so a result arriving after returning from the
        // payment app can dismiss.
        mStateEnable = true

        //清空微信回调
        WeChatPayEntry.getInstance().notifyResult(-9876, "")
    }


    /**
     * 微信支付
     */
    fun wxPay(model: WeChatPayModel) {
        // Each call reuses the same entry, replacing its model and activity, and registers this
        // fragment so onPayResult receives the outcome.
        mWeChatPayEntry.model = model
        mWeChatPayEntry.registerListener(this)
        mWeChatPayEntry.activity = activity
        mWeChatPayEntry.pay()
    }

    /**
     * 支付宝支付
     */
    fun aliPay(model: String) {
        mAliPayEntry.model = model
        mAliPayEntry.registerListener(this)
        mAliPayEntry.activity = activity
        mAliPayEntry.pay()
    }

    /**
     * Checking one box unchecks the other, which calls back here with isChecked false and so
     * changes nothing further, so there is no loop.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (buttonView.id) {
            R.id.order_pay_wechat -> {
                if (isChecked)
                    requireView().findViewById<CheckBox>(R.id.order_pay_ali).isChecked = false
            }
            R.id.order_pay_ali -> {
                if (isChecked)
                    requireView().findViewById<CheckBox>(R.id.order_pay_wechat).isChecked = false
            }
        }
    }

    override fun onPayResult(type: Int, errorCode: Int, result: String) {
        // Both listeners are removed first so one attempt reports once; a new attempt registers
        // again in aliPay or wxPay.
        mAliPayEntry?.unregisterListener(this)
        mWeChatPayEntry?.unregisterListener(this)
        when (type) {
            // 微信: 0 成功, -1 失败, -2 取消
            1 -> {
                when (errorCode) {
                    0 -> {
                        // The event is posted even when the sheet can no longer be dismissed, so
                        // subscribers to TAG_BlindBox still learn of the payment.
                        if (mStateEnable) {
                            dismiss()
                        }
                        EventBus.getDefault().post(BlindBoxEvent(1), "TAG_BlindBox")
                    }
                    -1 ->
                        showToast(R.string.wechat_pay_failed)
                    -2 ->
                        showToast(R.string.wechat_pay_cancel)
                }
            }
            // 支付宝: 9000 成功
            0 ->
                when (errorCode) {
                    // Any Alipay code other than 9000 shows the same failure toast.
                    9000 -> {
                        if (mStateEnable) {
                            dismiss()
                        }
                        EventBus.getDefault().post(BlindBoxEvent(1), "TAG_BlindBox")
                    }
                    else -> showToast(R.string.ali_pay_failed)
                }
        }
    }

    override fun onStart() {
        super.onStart()
        mStateEnable = true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Cleared before super saves state so a result arriving afterwards does not attempt a
        // dismissal.
        mStateEnable = false
        super.onSaveInstanceState(outState)
    }

    override fun onStop() {
        mStateEnable = false
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Released here so the fragment no longer holds the app-wide error handler and repository
        // manager.
        errorHandler = null
        repositoryManager = null
        EventBus.getDefault().unregister(this)
    }


    @Subscriber(tag = "TAG_WeChatMiniProgram")
    fun onMiniPayBack(result: String) {
        // Expects a JSON string with id and success fields; results for other orders are ignored,
        // only success equal to 1 counts as paid, and any other value shows the failure toast.
        orderInfo ?: return
        val json = Gson().fromJson(result, JsonObject::class.java)
        if (orderInfo?.id != json.get("id").asString) return
        if (json.get("success").asInt == 1) {
            if (mStateEnable) {
                dismiss()
            }
            EventBus.getDefault().post(BlindBoxEvent(1), "TAG_BlindBox")
        } else {
            showToast(R.string.wechat_pay_failed)
        }
    }

}
