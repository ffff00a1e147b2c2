/*
 * Shows a bottom sheet that lets the user pay for one order or a batch of orders with Alipay or
 * WeChat Pay. A newInstance factory packs the arguments, and onCreate reads them back. On confirm,
 * the dialog asks UserService for a signed payment payload and hands it to the matching pay-entry
 * singleton, which reports back through onPayResult. When the stored SwitchInfo enables it, WeChat
 * goes through a mini program instead, and its result arrives as an EventBus event. Every
 * successful path posts PaySuccessEvent on "TAG_Pay", and mStateEnable decides whether the dialog
 * may still dismiss itself.
 */
package com.dralania.mokeng.module.product.orderLine

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.os.bundleOf
import com.alibaba.android.arouter.launcher.ARouter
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
import com.dralania.mokeng.app.event.PaySuccessEvent
import com.dralania.mokeng.app.pay.AliPayEntry
import com.dralania.mokeng.app.pay.OnPayListener
import com.dralania.mokeng.app.pay.WeChatPayEntry
import com.dralania.mokeng.app.pay.WeChatPayModel
import com.dralania.mokeng.app.utils.FixHeightBottomSheetDialog
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Locale

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

/**
 * Acts as the click, checkbox and payment-result listener for its own views and for both pay
 * entries.
 */
class OrderPayDialog : BottomSheetDialogFragment(), CompoundButton.OnCheckedChangeListener, OnPayListener,
  View.OnClickListener {

  private val mAliPayEntry: AliPayEntry by lazy { AliPayEntry.getInstance() }
  private val mWeChatPayEntry: WeChatPayEntry by lazy { WeChatPayEntry.getInstance() }
  /**
   * A single order id; it is used when orderIds is empty, and the sign request then gets type 0.
   */
  private var orderId: String? = null
  private var baseOrderId: String? = null
  /**
   * When non-empty, switches every request to batch mode (type 1) and suppresses navigation to the
   * order detail on close.
   */
  private var orderIds: String? = null
  private var isTicket: Boolean = false
  private var jumpDetail: Boolean = false
  /**
   * Only displayed; it falls back to -1.0 when the argument is absent.
   */
  private var money: Double = 0.0
  private var buyCount: Int = 0
  private var skuId: String? = null
  /**
   * True from onStart/onResume until onSaveInstanceState/onStop, so payment callbacks only dismiss
   * while the fragment state can still change.
   */
  private var mStateEnable: Boolean = false
  private var errorHandler: RxErrorHandler? = null
  private var repositoryManager: IRepositoryManager? = null

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    return FixHeightBottomSheetDialog(requireContext(), R.style.CustomBottomSheetDialogTheme)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    orderId = requireArguments().getString("KEY_ID")
    baseOrderId = requireArguments().getString("KEY_OBJECT")
    isTicket = requireArguments().getBoolean("KEY_BOOLEAN")
    jumpDetail = requireArguments().getBoolean("KEY_POSITION")
    money = requireArguments().getDouble("KEY_ATTACH", -1.0)
    orderIds = requireArguments().getString("KEY_LIST")
    skuId = requireArguments().getString("KEY_OTHER")
    buyCount = requireArguments().getInt("KEY_TYPE")

    // At least one of the two ids is required; without one the dialog closes before it registers
    // with EventBus or fetches the app component.
    if (TextUtils.isEmpty(orderId) && TextUtils.isEmpty(orderIds)) {
      R.string.no_useful_info.showToast()
      dismiss()
      return
    }
    // Needed so onMiniPayBack receives mini-program results.
    EventBus.getDefault().register(this)
    errorHandler = ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()
    repositoryManager = ArmsUtils.obtainAppComponentFromContext(context).repositoryManager()
  }

  override
  fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.widget_dialog_order_pay, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    requireView().findViewById<ImageView>(R.id.order_pay_close).setOnClickListener(this)
    requireView().findViewById<TextView>(R.id.product_pay_sure).setOnClickListener(this)
    requireView().findViewById<RelativeLayout>(R.id.order_pay_ali_layout).setOnClickListener(this)
    requireView().findViewById<RelativeLayout>(R.id.order_pay_wechat_layout).setOnClickListener(this)
    requireView().findViewById<CheckBox>(R.id.order_pay_ali).setOnCheckedChangeListener(this)
    requireView().findViewById<CheckBox>(R.id.order_pay_wechat).setOnCheckedChangeListener(this)
    // Two decimals in the default locale; for example, 12.5 shows as "12.50" and the factory's
    // 0.01 shows as "0.01".
    requireView().findViewById<TextView>(R.id.product_pay_money).text = String.format(Locale.getDefault(), "%.2f", money)
  }

  override fun onResume() {
    super.onResume()
    mStateEnable = true
    //清除支付结果回调数据
    WeChatPayEntry.getInstance().notifyResult(-9876, "")
  }

  /**
   * The layout rows select their method by setting both checkboxes. Confirm pays with Alipay only
   * if its box is checked; otherwise it takes the WeChat path, even when neither box is checked.
   */
  override fun onClick(v: View?) {
    when (v?.id) {
      R.id.order_pay_ali_layout -> {
        requireView().findViewById<CheckBox>(R.id.order_pay_ali).isChecked = true
        requireView().findViewById<CheckBox>(R.id.order_pay_wechat).isChecked = false
      }
      R.id.order_pay_wechat_layout -> {
        requireView().findViewById<CheckBox>(R.id.order_pay_ali).isChecked = false
        requireView().findViewById<CheckBox>(R.id.order_pay_wechat).isChecked = true
      }
      R.id.product_pay_sure -> if (requireView().findViewById<CheckBox>(R.id.order_pay_ali).isChecked) {
        // An empty orderIds signs the single orderId with type 0; otherwise the id list is signed
        // with type 1.
        if (TextUtils.isEmpty(orderIds)) {
          repositoryManager!!.obtainRetrofitService(UserService::class.java)
            .aLiSign(orderId!!, 0)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result }
            .subscribe(object : ErrorHandleSubscriber<String>(errorHandler) {
              override fun onNext(t: String) {
                // The signed string from the response's result is passed straight to the Alipay
                // entry.
                aliPay(t)
              }
            })
        } else {
          repositoryManager!!.obtainRetrofitService(UserService::class.java)
            .aLiSign(orderIds!!, 1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result }
            .subscribe(object : ErrorHandleSubscriber<String>(errorHandler) {
              override fun onNext(t: String) {
                aliPay(t)
              }
            })
        }
      } else {
        // Reads the switch settings saved on the device; when wxPaySwitch is 1, payment goes
        // through the WeChat mini program instead of a native sign request.
        val info = DataHelper.getDeviceData(requireContext(), "SP_SwitchInfo") as SwitchInfo?
        if (info != null && info.wxPaySwitch == 1) {
          // The page path carries orderIds if present, else orderId, plus the matching type. For
          // example, orderIds null and orderId "123" give id=123&type=0.
          WeiXinHelper.paymentMini(
            requireActivity(),
            "pages/cashier/pm?id=${orderIds ?: orderId}&type=${if (TextUtils.isEmpty(orderIds)) 0 else 1}"
          )
          // Skips the native flow; the outcome comes back through onMiniPayBack.
          return
        }
        if (TextUtils.isEmpty(orderIds)) {
          repositoryManager!!.obtainRetrofitService(UserService::class.java)
            .weSign(orderId!!, 0)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result }
            .subscribe(object : ErrorHandleSubscriber<WeChatPayModel>(errorHandler) {
              override fun onNext(t: WeChatPayModel) {
                wxPay(t)
              }
            })
        } else {
          repositoryManager!!.obtainRetrofitService(UserService::class.java)
            .weSign(orderIds!!, 1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result }
            .subscribe(object : ErrorHandleSubscriber<WeChatPayModel>(errorHandler) {
              override fun onNext(t: WeChatPayModel) {
                wxPay(t)
              }
            })
        }
      }
      R.id.order_pay_close -> {
        // Only a single order opens its detail page (through the login-checking callback); the
        // dialog is dismissed in both cases.
        if (TextUtils.isEmpty(orderIds))
          ARouter.getInstance()
            .build("/PAGE/order/detail")
            .withString("KEY_ID", orderId)
            .navigation(activity, LoginNavigationCallbackImpl())
        dismiss()
      }
    }
  }

  /**
   * Sets the model, registers this listener and sets the activity before pay(), so the result of
   * this payment reaches onPayResult.
   */
  fun wxPay(model: WeChatPayModel?) {
    mWeChatPayEntry.setModel(model)
    mWeChatPayEntry.registerListener(this)
    mWeChatPayEntry.setActivity(activity)
    mWeChatPayEntry.pay()
  }

  /**
   * Same sequence as wxPay, but on the Alipay entry with the signed order string.
   */
  fun aliPay(info: String?) {
    mAliPayEntry.setModel(info)
    mAliPayEntry.registerListener(this)
    mAliPayEntry.setActivity(activity)
    mAliPayEntry.pay()
  }

  /**
   * Checking one box unchecks the other. Unchecking does not check the other box, so both can end
   * up cleared.
   */
  override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
    when (buttonView.id) {
      R.id.order_pay_ali -> if (isChecked) requireView().findViewById<CheckBox>(R.id.order_pay_wechat).isChecked = false
      R.id.order_pay_wechat -> if (isChecked) requireView().findViewById<CheckBox>(R.id.order_pay_ali).isChecked = false
    }
  }

  /**
   * Unregisters from both entries before handling the result, so later results are not sent to
   * this dialog. Alipay succeeds on 9000, and any other code reports failure. WeChat succeeds on
   * 0, fails on -1 and cancels on -2; other codes are ignored.
   */
  override fun onPayResult(type: Int, errCode: Int, result: String) {
    mAliPayEntry?.unregisterListener(this)
    mWeChatPayEntry?.unregisterListener(this)
    // type 0 is Alipay, type 1 is WeChat Pay
    when (type) {
      0 -> when (errCode) {
        9000 -> {
          // Reports baseOrderId when it is set, else orderId. For the batch factory both are null.
          EventBus.getDefault().post(
            PaySuccessEvent(baseOrderId ?: orderId, isTicket, jumpDetail, buyCount, skuId),
            "TAG_Pay"
          )
          R.string.ali_pay_success.showToast()
          // If the fragment has already stopped or saved its state, the dialog stays open after a
          // success.
          if (mStateEnable) dismissAllowingStateLoss()
        }
        else -> {
          R.string.ali_pay_failed.showToast()
        }
      }
      1 -> when (errCode) {
        0 -> {
          EventBus.getDefault().post(
            PaySuccessEvent(baseOrderId ?: orderId, isTicket, jumpDetail, buyCount, skuId),
            "TAG_Pay"
          )
          R.string.wechat_pay_success.showToast()
          if (mStateEnable) dismissAllowingStateLoss()
        }
        -1 -> R.string.wechat_pay_failed.showToast()
        -2 -> R.string.wechat_pay_cancel.showToast()
      }
    }
  }

  override fun onStart() {
    super.onStart()
    mStateEnable = true
  }

  override fun onSaveInstanceState(outState: Bundle) {
    // Cleared before the state is saved, so no dismiss happens after that point.
    mStateEnable = false
    super.onSaveInstanceState(outState)
  }

  override fun onStop() {
    mStateEnable = false
    super.onStop()
  }

  /**
   * Drops the injected helpers and detaches from both pay singletons and EventBus, so they hold no
   * reference to this fragment.
   */
  override fun onDestroy() {
    super.onDestroy()
    this.errorHandler = null
    this.repositoryManager = null
    mAliPayEntry.unregisterListener(this)
    mWeChatPayEntry.unregisterListener(this)
    EventBus.getDefault().unregister(this)
  }

  @Subscriber(tag = "TAG_WeChatMiniProgram")
  fun onMiniPayBack(result: String) {
    // Expects a JSON object with a string "id" and an int "success".
    val json = Gson().fromJson(result, JsonObject::class.java)
    // Results whose id matches neither orderIds nor orderId belong to another dialog and are
    // ignored.
    if (orderIds == json.get("id")
        .asString || orderId == json.get("id")
        .asString
    ) {
      // Only success == 1 counts as paid; any other value shows the failure message.
      if (json.get("success")
          .asInt == 1
      ) {
        EventBus.getDefault().post(
          PaySuccessEvent(baseOrderId ?: orderId, isTicket, jumpDetail, buyCount, skuId),
          "TAG_Pay"
        )
        R.string.wechat_pay_success.showToast()
        if (mStateEnable) dismissAllowingStateLoss()
      } else
        R.string.wechat_pay_failed.showToast()
    }
  }

  companion object {
    /**
     * Batch factory: only KEY_LIST and KEY_ATTACH are set, so orderId, baseOrderId and skuId stay
     * null, the flags false and buyCount 0. Each factory turns a money of exactly 0.0 into 0.01,
     * so 0.0 displays as "0.01".
     */
    @JvmStatic
    fun newInstance(money: Double, orderIds: String) = OrderPayDialog()
      .apply {
        arguments = bundleOf(
          "KEY_LIST" to orderIds,
          "KEY_ATTACH" to if (money == 0.0) 0.01 else money
        )
      }

    /**
     * Single-order factory that fills every field; baseOrderId defaults to null, in which case
     * success events report orderId.
     */
    @JvmStatic
    fun newInstance(
      orderId: String,
      money: Double,
      isTicket: Boolean,
      isJumpDetail: Boolean,
      buyCount: Int,
      skuId: String?,
      baseOrderId: String? = null
    ) =
      OrderPayDialog()
        .apply {
          arguments = bundleOf(
            "KEY_ID" to orderId,
            "KEY_BOOLEAN" to isTicket,
            "KEY_POSITION" to isJumpDetail,
            "KEY_ATTACH" to if (money == 0.0) 0.01 else money,
            "KEY_TYPE" to buyCount,
            "KEY_OTHER" to skuId,
            "KEY_OBJECT" to baseOrderId
          )
        }

    /**
     * Single-order factory with a base order id; isTicket and jumpDetail stay false and buyCount
     * stays 0.
     */
    @JvmStatic
    fun newInstance(orderId: String, baseOrderId: String, money: Double, skuId: String) =
      OrderPayDialog()
        .apply {
          arguments = bundleOf(
            "KEY_ID" to orderId,
            "KEY_OBJECT" to baseOrderId,
            "KEY_ATTACH" to if (money == 0.0) 0.01 else money,
            "KEY_OTHER" to skuId
          )
        }
  }


}
