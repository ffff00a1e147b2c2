/*
 * Shows a bottom sheet that pays an auction bond, takes part of it from the account balance, and
 * sends the rest through Alipay or WeChat. onCreate reads the arguments. onViewCreated loads the
 * balance and switches the balance toggle on, which sets intPutUseMoney to the smaller of bond and
 * balance. An edit dialog can replace that amount through the "money_result" event. submit places
 * the order with payType and intPutUseMoney, then either finishes at once or launches a payment
 * flow. Results come back through onPayResult or the "TAG_WeChatMiniProgram" event, and each
 * success posts "refresh_auction". EventBus registration in onCreate is paired with unregistration
 * in onDestroy.
 */
package com.dralania.mokeng.module.auction

import android.app.Dialog
import android.os.Bundle
import android.text.Html
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.os.bundleOf

import ch.ielse.view.SwitchView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.DataHelper
import com.dralania.mokeng.R
import com.dralania.mokeng.app.WeiXinHelper
import com.dralania.mokeng.app.data.api.service.ProductService
import com.dralania.mokeng.app.data.api.service.UserService
import com.dralania.mokeng.app.data.entity.OrderReturn
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.data.entity.newversion.SwitchInfo
import com.dralania.mokeng.app.pay.AliPayEntry
import com.dralania.mokeng.app.pay.OnPayListener
import com.dralania.mokeng.app.pay.WeChatPayEntry
import com.dralania.mokeng.app.pay.WeChatPayModel
import com.dralania.mokeng.app.removeZero
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.FixHeightBottomSheetDialog
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.widget.CommonAlertDialog
import com.dralania.mokeng.widget.FontTextView
import com.zbc.mwkdialog.MessageDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.math.BigDecimal

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

class AuctionBondPayDialog : BottomSheetDialogFragment(), SwitchView.OnStateChangedListener, OnPayListener {

    companion object {
        /**
         * The bundle keys must match the ones read in onCreate. createBySelf picks the
         * auctionBondSelf endpoint and the self tip text. A non-null tipString replaces the tip
         * text entirely.
         */
        fun newInstance(id: String, bondPrice: Double, createBySelf: Boolean = false, tipString: String? = null): AuctionBondPayDialog {
            return AuctionBondPayDialog().apply {
                arguments = bundleOf("KEY_ID" to id, "KEY_ATTACH" to bondPrice, "KEY_BOOLEAN" to createBySelf, "KEY_OTHER" to tipString)
            }
        }
    }

    /**
     * Both are fetched in onCreate and nulled in onDestroy, so the later `!!` uses assume a live,
     * successfully created fragment.
     */
    private var errorHandler: RxErrorHandler? = null
    private var repositoryManager: IRepositoryManager? = null

    private var auctionId: String? = null
    private var auctionBondPrice: Double = 0.0
    private var tipString: String? = null
    private var createBySelf: Boolean = false

    /**
     * Balance amount deducted from the bond and sent with the order; 0.0 means no balance is used.
     */
    private var intPutUseMoney = 0.0
    /**
     * The branches treat 0 as Alipay and 1 as WeChat, so WeChat starts selected.
     */
    private var payType = 1

    /**
     * Kept so onMiniPayBack can match a mini-program result to the order placed here.
     */
    private var orderInfo: OrderReturn? = null
    private val mAliPayEntry by lazy { AliPayEntry.getInstance() }
    private val mWeChatPayEntry by lazy { WeChatPayEntry.getInstance() }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return FixHeightBottomSheetDialog(context!!, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens before the early return, so onDestroy's unregister always has a
        // matching register.
        EventBus.getDefault().register(this)

        auctionId = arguments?.getString("KEY_ID")
        createBySelf = arguments?.getBoolean("KEY_BOOLEAN") ?: false
        auctionBondPrice = arguments?.getDouble("KEY_ATTACH") ?: 0.0
        tipString = arguments?.getString("KEY_OTHER")

        // With no id the services are never fetched, which is why onViewCreated repeats this check
        // before using repositoryManager!!.
        if (auctionId.isNullOrEmpty()) {
            showToast(R.string.no_info_retry_later)
            dismiss()
            return
        }

        errorHandler = ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()
        repositoryManager = ArmsUtils.obtainAppComponentFromContext(context).repositoryManager()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.auction_dialog_bond_pay, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (auctionId.isNullOrEmpty()) {
            return
        }
        // Loads the balance asynchronously; balance deduction stays inert until this response
        // arrives.
        repositoryManager!!.obtainRetrofitService(UserService::class.java).getMoney().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result }
            .subscribe(object : ErrorHandleSubscriber<UserInfo>(errorHandler) {
                override fun onNext(userInfo: UserInfo) {
                    // The dialog may be dismissed before the response, and requireView would then
                    // throw.
                    if (this@AuctionBondPayDialog.view == null) {
                        return
                    }
                    mUserInfo = userInfo
                    requireView().findViewById<TextView>(R.id.proto_order_money_total)
                        .text = resources.getString(R.string.left_money, userInfo.money?.toString()?.removeZero() ?: "0.0")

                    // Turns the toggle on by default once the balance is known, e.g. bond 500 and
                    // balance 120 give intPutUseMoney 120.
                    toggleToOn(requireView().findViewById(R.id.proto_order_money_checkbox))
                }
            })
        requireView().findViewById<TextView>(R.id.auction_bond_pay_tips).text =
            tipString ?: resources.getString(if (createBySelf) R.string.auction_bond_tips_self else R.string.auction_bond_tips)
        requireView().findViewById<SwitchView>(R.id.proto_order_money_checkbox).setOnStateChangedListener(this)

        requireView().findViewById<TextView>(R.id.proto_order_money_used).setOnClickListener {
            // Editing is allowed only while the toggle is on and the balance is loaded.
            if (!requireView().findViewById<SwitchView>(R.id.proto_order_money_checkbox).isOpened || mUserInfo == null) {
                return@setOnClickListener
            }
            // The entered value comes back through the "money_result" event handled by
            // onMoneyEvent. The edit limit is min(balance, bond), e.g. balance 120 and bond 500
            // cap input at 120.
            CommonAlertDialog.builder(activity!!)
                .setTitle(getString(R.string.left_money, mUserInfo!!.money.toString()))
                .setMsg(getString(R.string.fill_in_deduction_amount)).setTitleType(1)
                .setEditModel(true)
                .setEditInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_CLASS_NUMBER)
                .setEditContent(if (intPutUseMoney == 0.0) "" else intPutUseMoney.toString().removeZero())
                .setEditMax(mUserInfo!!.money!!.coerceAtMost(auctionBondPrice))
                .setEditEventTag("money_result")
                .setPositiveButton(null).build().show()
        }

        requireView().findViewById<FontTextView>(R.id.product_trans_item_price).text =
            auctionBondPrice.toString().removeZero()
        requireView().findViewById<TextView>(R.id.proto_reserve_dialog_button).setOnClickListener {
            // Converting through toString to BigDecimal compares the decimal text rather than
            // binary doubles. For example, 500 minus 500 gives zero, so a confirmation appears
            // because the whole bond comes from the balance. Any other remainder submits directly.
            if ((auctionBondPrice.toString().toBigDecimal() - intPutUseMoney.toString().toBigDecimal()).compareTo(
                    BigDecimal.ZERO
                ) == 0
            ) {
                activity?.apply {
                    MessageDialog.Builder(this).setMessage(R.string.full_balance_pay_confirm)
                        .setConfirm(R.string.confirm_and_pay)
                        .setListener { submit() }
                        .show()
                }

            } else {
                submit()
            }
        }

        // Changing payType only updates the icons; it takes effect at the next submit.
        requireView().findViewById<LinearLayout>(R.id.pay_ali_layout).setOnClickListener {
            payType = 0
            updatePay()
        }
        requireView().findViewById<LinearLayout>(R.id.pay_wechat_layout).setOnClickListener {
            payType = 1
            updatePay()
        }
        // Shows the default WeChat selection.
        updatePay()
    }

    /**
     * Null until the balance response. Both toggle callbacks ignore state changes until then,
     * leaving the switch unchanged.
     */
    private var mUserInfo: UserInfo? = null
    /**
     * Uses the smaller of bond and balance, e.g. bond 80 and balance 200 give 80. A null money
     * value makes `!!` throw.
     */
    override fun toggleToOn(view: SwitchView) {
        if (mUserInfo == null) {
            return
        }
        view.setOpened(true)
        intPutUseMoney = auctionBondPrice.coerceAtMost(mUserInfo!!.money!!)
        requireView().findViewById<TextView>(R.id.proto_order_money_used).text = Html.fromHtml(
            getString(R.string.use_balance) + "<u><font color=\"#E5372A\">" +
                    getString(R.string.price_unit) + intPutUseMoney + "</font></u>"
        )
    }

    /**
     * Clearing the amount means submit sends no balance deduction.
     */
    override fun toggleToOff(view: SwitchView) {
        if (mUserInfo == null) {
            return
        }
        view.setOpened(false)
        intPutUseMoney = 0.0
        requireView().findViewById<TextView>(R.id.proto_order_money_used).text =
            getString(R.string.use_balance)
    }

    /**
     * Places the bond order, then branches on payType. Both branches stop the chain when the
     * server needs no external payment.
     */
    private fun submit() {
        WeChatPayEntry.getInstance().notifyResult(-9876, "")

        // createBySelf selects which endpoint places the order; both map to the result payload.
        val observable = if (!createBySelf) {
            repositoryManager!!.obtainRetrofitService(ProductService::class.java)
                .auctionBond(auctionId!!, payType, intPutUseMoney)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result }
        } else {
            repositoryManager!!.obtainRetrofitService(ProductService::class.java)
                .auctionBondSelf(auctionId!!, payType, intPutUseMoney)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result }
        }

        when (payType) {
            // 微信
            1 -> observable.filter {
                orderInfo = it
                // The code treats goPay 0 as fully paid, so the dialog closes and the auction
                // refreshes. Returning false keeps the signing request from running.
                if (it.goPay == 0) {
                    showToast(R.string.pay_success)
                    dismiss()
                    // refresh auction
                    EventBus.getDefault().post(auctionId, "refresh_auction")
                    return@filter false
                }
                // Reads the saved switch settings. When wxPaySwitch is 1, payment moves to the
                // mini-program page with this order id, and the outcome returns via
                // "TAG_WeChatMiniProgram".
                val switch =
                    DataHelper.getDeviceData(requireContext(), "SP_SwitchInfo") as SwitchInfo?
                if (switch != null && switch.wxPaySwitch == 1) {
                    // 微信小程序支付
                    WeiXinHelper.paymentMini(requireActivity(), "pages/cashier/pm?id=${it.id}&type=5")
                    return@filter false
                }
                true
            }.flatMap {
                // Requests WeChat payment parameters for the order id; ProgressSubscriber shows
                // progress and routes errors to errorHandler.
                repositoryManager!!.obtainRetrofitService(UserService::class.java)
                    .weSign(it.id, 5)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { model -> model.result }
            }.subscribe(object : ProgressSubscriber<WeChatPayModel>(activity, errorHandler) {
                override fun onNext(model: WeChatPayModel) {
                    // The listener is registered before pay so the SDK result reaches onPayResult.
                    mWeChatPayEntry?.registerListener(this@AuctionBondPayDialog)
                    mWeChatPayEntry?.pay(model)
                }
            })

            // 支付宝
            0 -> observable.filter {
                // This branch does not store orderInfo.
                if (it.goPay == 0) {
                    // 订单全额使用余额支付
                    showToast(R.string.pay_success)
                    dismiss()
                    EventBus.getDefault().post(auctionId, "refresh_auction")
                    return@filter false
                }
                true
            }.flatMap {
                // Requests the Alipay sign string for the order; the result is passed as-is to the
                // Alipay entry.
                repositoryManager!!.obtainRetrofitService(UserService::class.java)
                    .aLiSign(it.id, 5)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { model -> model.result }
            }.subscribe(object : ProgressSubscriber<String>(activity, errorHandler) {
                override fun onNext(sign: String) {
                    mAliPayEntry?.registerListener(this@AuctionBondPayDialog)
                    mAliPayEntry?.pay(requireActivity(), sign)
                }
            })
        }
    }

    /**
     * The two icons are always opposite, and any payType other than 0 marks WeChat.
     */
    private fun updatePay() {
        requireView().findViewById<ImageView>(R.id.pay_ali).isSelected = payType == 0
        requireView().findViewById<ImageView>(R.id.pay_wechat).isSelected = payType != 0
    }

    /**
     * Unregisters from both payment entries so results arriving after destruction do not call back
     * into this fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        this.errorHandler = null
        this.repositoryManager = null
        mAliPayEntry.unregisterListener(this)
        mWeChatPayEntry.unregisterListener(this)
        EventBus.getDefault().unregister(this)
    }

    @Subscriber(tag = "money_result")
    fun onMoneyEvent(event: String) {
        intPutUseMoney = event.toDouble()
        requireView().findViewById<TextView>(R.id.proto_order_money_used).text = Html.fromHtml(
            getString(R.string.use_balance) + "<u><font color=\"#E5372A\">¥$event</font></u>"
        )
    }

    /**
     * Expects JSON with "id" and "success". Results are ignored when no WeChat order was placed or
     * when the id belongs to another order, and success 1 refreshes the auction and closes the
     * dialog.
     */
    @Subscriber(tag = "TAG_WeChatMiniProgram")
    fun onMiniPayBack(result: String) {
        if (orderInfo == null) {
            return
        }
        val info = Gson().fromJson(result, JsonObject::class.java)
        if (orderInfo?.id != info.get("id").asString) {
            return
        }
        if (info.get("success").asInt == 1) {
            // 返回成功
            EventBus.getDefault().post(auctionId, "refresh_auction")
            dismiss()
        } else {
            showToast(R.string.wechat_pay_failed)
        }
    }

    /**
     * Unregisters first so each payment reports here once. Type 0 treats errCode 9000 as success,
     * type 1 treats 0 as success, and any other type does nothing.
     */
    override fun onPayResult(type: Int, errCode: Int, result: String?) {
        mAliPayEntry?.unregisterListener(this)
        mWeChatPayEntry?.unregisterListener(this)

        when (type) {
            0 -> {
                if (errCode == 9000) {
                    EventBus.getDefault().post(auctionId, "refresh_auction")
                    dismiss()
                    showToast(R.string.ali_pay_success)
                    return
                }
                showToast(R.string.ali_pay_failed)
            }
            1 -> {
                if (errCode == 0) {
                    EventBus.getDefault().post(auctionId, "refresh_auction")
                    dismiss()
                    showToast(R.string.wechat_pay_success)
                    return
                }

                showToast(R.string.wechat_pay_failed)
            }
        }
    }
}
