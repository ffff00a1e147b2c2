/*
 * A bottom sheet that shows a VIP price and lets the user pay with Alipay or WeChat. The confirm
 * button requests a signed order from UserService, or opens a WeChat mini program when a stored
 * switch says so. The sign observers, which are given this dialog, can reach aliPay or wxPay, and
 * those hand the order to a pay entry with this dialog as listener. Results return through
 * onPayResult or an EventBus event for the mini program, and every success path dismisses only
 * while mStateEnable is true. The lifecycle callbacks keep that flag in step with whether the
 * fragment may still change state.
 */
package com.dralania.mokeng.module.vip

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
import com.dralania.mokeng.app.data.entity.newversion.SwitchInfo
import com.dralania.mokeng.app.pay.AliPayEntry
import com.dralania.mokeng.app.pay.OnPayListener
import com.dralania.mokeng.app.pay.WeChatPayEntry
import com.dralania.mokeng.app.pay.WeChatPayModel
import com.dralania.mokeng.app.utils.FixHeightBottomSheetDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

/**
 * The checked-change listener keeps the two payment checkboxes exclusive, and OnPayListener
 * receives the SDK outcome.
 */
class VipPayDialog : BottomSheetDialogFragment(), CompoundButton.OnCheckedChangeListener, OnPayListener {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return FixHeightBottomSheetDialog(requireContext(), R.style.CustomBottomSheetDialogTheme)
    }

    companion object {
        /**
         * The price is only displayed in product_pay_money. The sign requests below always send
         * "-1" and 4, whatever price was passed.
         */
        fun newInstance(price: String): VipPayDialog {
            return VipPayDialog().apply {
                arguments = bundleOf("KEY_ATTACH" to price)
            }
        }
    }

    /**
     * True from onStart/onResume until onStop or onSaveInstanceState. It guards every
     * dismissAllowingStateLoss call.
     */
    private var mStateEnable: Boolean = false
    private val mAliPayEntry: AliPayEntry by lazy {
        AliPayEntry()
    }
    /**
     * This entry comes from getInstance rather than a new object, which is why onDestroy
     * unregisters this dialog from it.
     */
    private val mWeChatPayEntry: WeChatPayEntry by lazy {
        WeChatPayEntry.getInstance()
    }
    private var price: String? = null
    private var errorHandler: RxErrorHandler? = null
    private var repositoryManager: IRepositoryManager? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            price = it.getString("KEY_ATTACH")
        }
        // Both values are fetched here and cleared in onDestroy. The ?.run in the confirm handler
        // then makes a late click do nothing.
        errorHandler = ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()
        repositoryManager = ArmsUtils.obtainAppComponentFromContext(context).repositoryManager()
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.widget_dialog_order_pay, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<CheckBox>(R.id.order_pay_ali).setOnCheckedChangeListener(this)
        requireView().findViewById<CheckBox>(R.id.order_pay_wechat).setOnCheckedChangeListener(this)
        requireView().findViewById<TextView>(R.id.product_pay_money).text = price
        requireView().findViewById<ImageView>(R.id.order_pay_close).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.product_pay_sure).setOnClickListener {
            // Inside run, `this` is the repository manager, so the dialog itself is referenced as
            // this@VipPayDialog.
            repositoryManager?.run {
                // Alipay is used only when its box is checked. Any other state, including neither
                // box checked, takes the WeChat branch.
                if (requireView().findViewById<CheckBox>(R.id.order_pay_ali).isChecked) {
                    this.obtainRetrofitService(UserService::class.java)
                            .aLiSign("-1", 4)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).map {
                                // Inside map, a result of another type throws a
                                // ClassCastException, which RxJava delivers to the observer's
                                // onError.
                                it.result as String
                            }
                            .subscribe(AliSignObserver(this@VipPayDialog, activity, errorHandler))
                } else {
                    // The switch is read from device storage. When wxPaySwitch is 1, payment goes
                    // through the mini program, and its answer comes back in onMiniPayBack with id
                    // "-1".
                    val switchInfo = DataHelper.getDeviceData(requireContext(), "SP_SwitchInfo") as SwitchInfo?
                    if (switchInfo != null && switchInfo.wxPaySwitch == 1) {
                        WeiXinHelper.paymentMini(requireActivity(), "pages/cashier/pm?id=-1&type=4")
                    } else {
                        this.obtainRetrofitService(UserService::class.java)
                                .weSign("-1", 4)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread()).map {
                                    it.result as WeChatPayModel
                                }
                                .subscribe(WeSignObserver(this@VipPayDialog, activity, errorHandler))
                    }
                }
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
        // This runs on every resume, including when the user comes back from another app.
        WeChatPayEntry.getInstance().notifyResult(-9876, "")
    }

    /**
     * The model, listener and activity are all set before pay() is called.
     */
    internal fun wxPay(model: WeChatPayModel) {
        mWeChatPayEntry.setModel(model)
        mWeChatPayEntry.registerListener(this)
        mWeChatPayEntry.setActivity(activity)
        mWeChatPayEntry.pay()
    }

    internal fun aliPay(info: String) {
        mAliPayEntry.setModel(info)
        mAliPayEntry.registerListener(this)
        mAliPayEntry.setActivity(activity)
        mAliPayEntry.pay()
    }

    /**
     * Unchecking the other box fires this method again with isChecked false, which changes
     * nothing, so the calls do not loop.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (buttonView.id) {
            R.id.order_pay_ali -> if (isChecked)
                requireView().findViewById<CheckBox>(R.id.order_pay_wechat).isChecked = false
            R.id.order_pay_wechat -> if (isChecked)
                requireView().findViewById<CheckBox>(R.id.order_pay_ali).isChecked = false
            else -> {
            }
        }
    }

    /**
     * This dialog is first removed from both entries, whichever one reported. For example, type 1
     * with errCode -2 shows the cancel toast and leaves the dialog open. WeChat codes other than
     * 0, -1 and -2 show nothing.
     */
    override fun onPayResult(type: Int, errCode: Int, result: String) {
        mAliPayEntry?.unregisterListener(this)
        mWeChatPayEntry?.unregisterListener(this)
        when (type) {
            // Alipay
            0 -> when (errCode) {
                9000 -> {
                    // If the fragment is stopped, the dialog stays open but the toast still
                    // appears.
                    if (mStateEnable) {
                        dismissAllowingStateLoss()
                    }
                    showToast(R.string.pay_success)
                }
                else -> showToast(R.string.ali_pay_failed)
            }
            // WeChat Pay
            1 -> when (errCode) {
                0 -> {
                    if (mStateEnable) {
                        dismissAllowingStateLoss()
                    }
                    showToast(R.string.pay_success)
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
        // The flag is cleared before super so that nothing tries to dismiss after the state has
        // been saved.
        mStateEnable = false
        super.onSaveInstanceState(outState)
    }

    override fun onStop() {
        mStateEnable = false
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        errorHandler = null
        repositoryManager = null
        // Only the WeChat entry is unregistered here. The Alipay entry is the lazy instance this
        // dialog created.
        mWeChatPayEntry.unregisterListener(this)
        EventBus.getDefault().unregister(this)
    }

    @Subscriber(tag = "TAG_WeChatMiniProgram")
    fun onMiniPayBack(result: String) {
        // The payload must be a JSON object with an "id" string and a "success" integer. For
        // example, {"id":"-1","success":1} shows the success toast and dismisses the dialog, while
        // an id of "5" is ignored.
        val obj = Gson().fromJson(result, JsonObject::class.java)
        if ("-1" != obj["id"].asString) {
            return
        }
        if (obj["success"].asInt == 1) {
            if (mStateEnable) {
                dismissAllowingStateLoss()
            }
            showToast(R.string.pay_success)
        } else {
            showToast(R.string.wechat_pay_failed)
        }
    }
}
