/*
 * Collects payment for an order's postage, letting the user offset part of it with their account
 * balance and pay the rest through Alipay or WeChat. initData shows the order, restores the stored
 * default pay method and loads the balance in the background. The balance switch and an edit
 * dialog set intPutUseMoney, and onEvent, listening on "edit_result", updates the labels. submit
 * sends that deduction to depositPayExpress, and dealResult then goes straight to the transfer
 * page or requests a signature and starts a pay SDK or WeChat mini program. onPayResult and
 * onMiniPayBack read the outcome, using weChatPayType and orderInfo as state shared with
 * dealResult.
 */
package com.dralania.mokeng.module.buy

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.text.Html
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import ch.ielse.view.SwitchView

import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.DataHelper
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.removeZero
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.WeiXinHelper
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.OrderService
import com.dralania.mokeng.app.data.api.service.UserService
import com.dralania.mokeng.app.data.entity.OrderDetail
import com.dralania.mokeng.app.data.entity.OrderReturn
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.data.entity.newversion.DepositInfo
import com.dralania.mokeng.app.data.entity.newversion.SwitchInfo
import com.dralania.mokeng.app.pay.AliPayEntry
import com.dralania.mokeng.app.pay.OnPayListener
import com.dralania.mokeng.app.pay.WeChatPayEntry
import com.dralania.mokeng.app.pay.WeChatPayModel
import com.dralania.mokeng.app.utils.HeightEvaluator
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.widget.CommonAlertDialog
import com.dralania.mokeng.widget.FontTextView
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.zbc.mwkdialog.MessageDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.math.BigDecimal

import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

import org.simple.eventbus.Subscriber

/**
 * Listens to the balance switch through SwitchView.OnStateChangedListener and receives SDK payment
 * outcomes through OnPayListener.
 */
class OrderPayExpressMoneyActivity : MySupportActivity<IPresenter>(), SwitchView.OnStateChangedListener, OnPayListener {

    /**
     * The order's postage. It is both the total due before any deduction and the upper bound for
     * the balance deduction.
     */
    private var maxMoney = 0.0
    /**
     * The balance amount to deduct, where 0.0 means none. It is sent to the server as its toString
     * form, for example "0.0" or "3.5".
     */
    private var intPutUseMoney = 0.0
    /**
     * Whether the pay-method panel is expanded. The pay button flips it, and it picks which
     * animation runs.
     */
    private var showAllPayType = false
    /**
     * True for WeChat and false for Alipay. onPayResult reads it again to decode errCode, so its
     * value when the result arrives decides how that code is read.
     */
    private var weChatPayType = false

    /**
     * Stored preference, where 1 means WeChat and any other value means Alipay.
     */
    private var defaultPayType = 0
    /**
     * Stays null until getMoney returns, and the balance dialog and switch deduction do nothing
     * until then.
     */
    private var userInfo: UserInfo? = null
    /**
     * Must be assigned before initData runs, because initData reads it immediately.
     */
    lateinit var order: OrderDetail
    /**
     * Set only when the server reports something left to pay. onMiniPayBack uses it to match
     * callbacks to this order.
     */
    private var orderInfo: OrderReturn? = null

    /**
     * Lazy, so each pay entry is created only when a payment of that kind starts.
     */
    private val mAliPayEntry: AliPayEntry by lazy { AliPayEntry() }
    private val mWeChatPayEntry: WeChatPayEntry by lazy { WeChatPayEntry() }

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.header_title).text = getString(R.string.pay_the_hosting_postage)
        findViewById<LinearLayout>(R.id.header_left).setOnClickListener { finish() }
        defaultPayType = DataHelper.getIntergerSF(activity,"SP_Pay_Type")//上次的支付方式
        // Each method shows a "default" tip when it is the stored default and a "set as default"
        // button otherwise. The two methods are always in opposite states.
        findViewById<TextView>(R.id.proto_order_pay_ali_defalut_tips).visibility =if (defaultPayType!=1) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.proto_order_pay_ali_defalut).visibility =if (defaultPayType==1) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.proto_order_pay_wechat_defalut_tips).visibility =if (defaultPayType==1) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.proto_order_pay_wechat_defalut).visibility =if (defaultPayType!=1) View.VISIBLE else View.GONE
        // The initially selected method follows the stored default.
        weChatPayType = defaultPayType == 1
        updatePayType()
        GlideArms.with(activity).load(order.coverPic).into(findViewById<ImageView>(R.id.proto_order_pic))
        findViewById<TextView>(R.id.proto_order_name).text = order.getpName()
        findViewById<TextView>(R.id.proto_order_sku_properties).text = order.skuProperties
        findViewById<FontTextView>(R.id.proto_order_price).text = "¥" + order.orderMoney.toString()
        // A null postage is displayed as 0.
        findViewById<TextView>(R.id.proto_order_express_money).text = "+¥" + (order.expressMoney ?: 0.0).toString().removeZero()
        findViewById<SwitchView>(R.id.proto_order_money_checkbox).setOnStateChangedListener(this)
        // A null postage gives maxMoney 0.0. submit then never asks for the full-balance
        // confirmation.
        maxMoney = BigDecimal((order.expressMoney ?: 0.0).toString()).toDouble()
        // Loads the balance asynchronously. The result is only stored and drives no UI directly.
        repositoryManager.obtainRetrofitService(UserService::class.java).getMoney().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).map { it.result as UserInfo }
                .subscribe(object : ErrorHandleSubscriber<UserInfo>(errorHandler) {
                    override fun onNext(info: UserInfo) {
                        userInfo = info
                    }
                })
    }

    override fun initView(savedInstanceState: Bundle?) = R.layout.order_detail_pay_express_money

    fun onClick(view: View) {
        when (view.id) {
        // 使用余额
            R.id.proto_order_money_used -> {
                // Opens only when the switch is on and the balance is loaded. The editor's maximum
                // is the smaller of balance and postage, so a balance of 3.5 with postage 8 allows
                // at most 3.5.
                if (findViewById<SwitchView>(R.id.proto_order_money_checkbox).isOpened && userInfo != null){
                    userInfo!!.apply {
                        CommonAlertDialog.builder(activity).setTitle(getString(R.string.left_money, money.toString()))
                                .setMsg(getString(R.string.fill_in_deduction_amount)).setTitleType(1)
                                .setEditModel(true)
                                .setEditInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
                                .setEditContent(if (intPutUseMoney == 0.0) "" else intPutUseMoney.toString().removeZero())
                                .setEditMax(Math.min(money!!, maxMoney))
                            .setPositiveButton(null).build().let { it.show() }
                    }
                }
            }
        //切换支付方式
            R.id.proto_order_pay_button -> {
                showAllPayType = !showAllPayType
                if(showAllPayType) showBottomLayout() else hideBottomLayout()
            }
        // 支付宝支付
            R.id.proto_order_pay_ali_layout -> {
                weChatPayType = false
                updatePayType()
            }
        //微信支付
            R.id.proto_order_pay_wechat_layout -> {
                weChatPayType = true
                updatePayType()
            }
        // 默认使用支付宝支付
            R.id.proto_order_pay_ali_defalut -> {
                // Only the stored preference and the tip labels change here. The method currently
                // selected (weChatPayType) stays as it is.
                DataHelper.setIntergerSF(activity,"SP_Pay_Type",0)
                findViewById<TextView>(R.id.proto_order_pay_ali_defalut_tips).visibility = View.VISIBLE
                findViewById<TextView>(R.id.proto_order_pay_ali_defalut).visibility = View.GONE
                findViewById<TextView>(R.id.proto_order_pay_wechat_defalut_tips).visibility = View.GONE
                findViewById<TextView>(R.id.proto_order_pay_wechat_defalut).visibility = View.VISIBLE
            }
        // 默认使用微信支付
            R.id.proto_order_pay_wechat_defalut -> {
                DataHelper.setIntergerSF(activity,"SP_Pay_Type",1)
                findViewById<TextView>(R.id.proto_order_pay_ali_defalut_tips).visibility = View.GONE
                findViewById<TextView>(R.id.proto_order_pay_ali_defalut).visibility = View.VISIBLE
                findViewById<TextView>(R.id.proto_order_pay_wechat_defalut_tips).visibility = View.VISIBLE
                findViewById<TextView>(R.id.proto_order_pay_wechat_defalut).visibility = View.GONE
            }
        //提交
            R.id.proto_order_submit -> {
                // Asks for confirmation only when the postage is nonzero and the deduction equals
                // it exactly, meaning the balance covers everything. With postage 8, a deduction
                // of 8 shows the dialog and a deduction of 5 submits directly. Comparing
                // BigDecimals built from strings checks the decimal text, not raw doubles.
                if (maxMoney == 0.0 || BigDecimal(maxMoney.toString()).subtract(BigDecimal(intPutUseMoney.toString())).compareTo(BigDecimal.ZERO) != 0)
                    submit()
                else
                    MessageDialog.Builder(activity).setMessage(R.string.full_balance_pay_confirm).setConfirm(R.string.confirm_and_pay).setListener { submit() }.show()
            }
        }
    }

    /**
     * Sends the order id and the deduction string. The call is bound to the activity lifecycle.
     */
    private fun submit(){
        repositoryManager.obtainRetrofitService(OrderService::class.java)
                .depositPayExpress(order.id, intPutUseMoney.toString())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .map { it.result as OrderReturn }.compose(RxLifecycleUtils.bindToLifecycle(this)).subscribe(object:ErrorHandleSubscriber<OrderReturn>(errorHandler){
                    override fun onNext(result: OrderReturn) {
                        dealResult(result)
                    }
                })
    }

    private fun dealResult(result: OrderReturn) {
        // goPay 0 sends the user straight to the transfer page with no SDK payment, as when the
        // balance covers the postage.
        if (result.goPay == 0)
            jumpActivity()
        else {
            orderInfo = result
            if(weChatPayType){
                // When the cached SwitchInfo has wxPaySwitch 1, payment goes through the mini
                // program cashier page, and its result comes back in onMiniPayBack. Otherwise a
                // WeChat app signature is requested. The same 2 is passed as the type to weSign
                // and aLiSign.
                val data = DataHelper.getDeviceData(activity, "SP_SwitchInfo") as SwitchInfo?
                if(data!=null && data.wxPaySwitch==1){
                    WeiXinHelper.paymentMini(activity, "pages/cashier/pm?id=${result.orderId}&type=2")
                }else repositoryManager.obtainRetrofitService(UserService::class.java)
                        .weSign(result.orderId, 2).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).map { it.result as WeChatPayModel }
                        .subscribe(object : ErrorHandleSubscriber<WeChatPayModel>(errorHandler) {
                            override fun onNext(model: WeChatPayModel) {
                                wxPay(model)
                            }
                        })
            }else repositoryManager.obtainRetrofitService(UserService::class.java)
                    .aLiSign(result.orderId,2).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).map { it.result as String }
                    .subscribe(object : ErrorHandleSubscriber<String>(errorHandler) {
                        override fun onNext(info: String) {
                            aliPay(info)
                        }
                    })
        }
    }

    /**
     * Model, listener and activity are all set before pay(), so the SDK result reaches onPayResult
     * on this activity.
     */
    fun wxPay(model: WeChatPayModel) {
        mWeChatPayEntry.model = model
        mWeChatPayEntry.registerListener(this)
        mWeChatPayEntry.activity = activity
        mWeChatPayEntry.pay()
    }

    /**
     * Same sequence as wxPay, with the signed order string from aLiSign as the model.
     */
    fun aliPay(info:String) {
        mAliPayEntry.model = info
        mAliPayEntry.registerListener(this)
        mAliPayEntry.activity = activity
        mAliPayEntry.pay()
    }

    /**
     * Keeps the two checkboxes and the collapsed summary row in sync with weChatPayType.
     */
    private fun updatePayType(){
        findViewById<ImageView>(R.id.proto_order_pay_ali_checkbox).isSelected = !weChatPayType
        findViewById<ImageView>(R.id.proto_order_pay_wechat_checkbox).isSelected = weChatPayType
        findViewById<TextView>(R.id.proto_order_pay_select_name).text = getString(if (weChatPayType) R.string.wechat_pay else R.string.zhifubao)
        findViewById<ImageView>(R.id.proto_order_pay_select_icon).setImageResource(if (weChatPayType) R.mipmap.ic_weixinzhifu else R.mipmap.ic_zhifubaozhifu)
    }
    //点击弹出支付方式选择
    private fun showBottomLayout() {
        // Grows the panel's height from 65dp to 195dp over 300 ms by animating layoutParams
        // through HeightEvaluator.
        val evaluator = HeightEvaluator(findViewById<LinearLayout>(R.id.proto_order_pay_layout))
        val animator = ObjectAnimator.ofObject(findViewById<LinearLayout>(R.id.proto_order_pay_layout)
                , "layoutParams", evaluator,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(65)),
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(195)))
        AnimatorSet().apply { play(animator);duration = 300 }.start()
        // Rotates the pay button from 0 to 180 degrees alongside the height change, taking the
        // same 300 ms.
        ValueAnimator.ofFloat(0f,180f).apply {
            duration = 300
            addUpdateListener {valueAnimator->findViewById<ImageView>(R.id.proto_order_pay_button).rotation = valueAnimator.animatedValue as Float }
        }.start()
    }
    //点击隐藏支付方式选择
    private fun hideBottomLayout() {
        // The reverse of showBottomLayout: the height shrinks from 195dp to 65dp and the arrow
        // rotates back from 180 to 0 degrees.
        val evaluator = HeightEvaluator(findViewById<LinearLayout>(R.id.proto_order_pay_layout))
        val animator = ObjectAnimator.ofObject(findViewById<LinearLayout>(R.id.proto_order_pay_layout)
                , "layoutParams", evaluator,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(195)),
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(65)))
        AnimatorSet().apply { play(animator);duration = 300 }.start()
        ValueAnimator.ofFloat(180f,0f).apply {
            duration = 300
            addUpdateListener { valueAnimator->findViewById<ImageView>(R.id.proto_order_pay_button).rotation = valueAnimator.animatedValue as Float }
        }.start()
    }


    @Subscriber(tag = "edit_result")
    fun onEvent(money:String){
        intPutUseMoney = money.toDouble()
        // Shows the remainder to pay, clamped at zero. For example, a postage of 8 with a
        // deduction of 3.5 shows ¥4.5.
        findViewById<TextView>(R.id.proto_order_submit).text = getString(R.string.pay_now1) + "¥${Math.max(0.0, BigDecimal(maxMoney.toString()).subtract(BigDecimal(intPutUseMoney.toString())).toDouble())}"
        // The underlined amount shows the raw string received, not the parsed value.
        findViewById<TextView>(R.id.proto_order_money_used).text = Html.fromHtml(getString(R.string.use_balance) + "<u><font color=\"#E5372A\">¥$money</font></u>")
    }

    /**
     * The switch opens even when the balance is not loaded, but the deduction then stays 0. When
     * the balance is loaded, the deduction is the smaller of balance and postage: a balance of 20
     * with postage 8 gives 8.
     */
    override fun toggleToOn(view: SwitchView) {
        view.isOpened = true
        userInfo?.let {
            // money!! throws if the loaded UserInfo has no money value.
            intPutUseMoney = Math.min(it.money!!, maxMoney)
            onEvent(intPutUseMoney.toString())
        }
    }
    override fun toggleToOff(view: SwitchView) { view.isOpened = false
        // Clears the deduction, so the submit label returns to the full postage.
        intPutUseMoney = 0.0
        findViewById<TextView>(R.id.proto_order_submit).text = getString(R.string.pay_now1) + "¥${Math.max(0.0, BigDecimal(maxMoney.toString()).subtract(BigDecimal(intPutUseMoney.toString())).toDouble())}"
        findViewById<TextView>(R.id.proto_order_money_used).text = getString(R.string.use_balance)
    }

    override fun onPayResult(type: Int, errCode: Int, result: String) {
        // Both listeners are dropped after any result, so the next payment must register again
        // through wxPay or aliPay.
        mAliPayEntry.unregisterListener(this)
        mWeChatPayEntry.unregisterListener(this)

        if (weChatPayType) {
            // WeChat codes other than OK, user cancel and the common error show no toast.
            when(errCode){
                BaseResp.ErrCode.ERR_OK->{
                    jumpActivity()
                    showToast(R.string.wechat_pay_success)
                }
                BaseResp.ErrCode.ERR_USER_CANCEL->showToast(R.string.wechat_pay_cancel)
                BaseResp.ErrCode.ERR_COMM-> showToast(R.string.wechat_pay_failed)
            }
        } else
            if (errCode == 9000){
                jumpActivity()
                showToast(R.string.ali_pay_success)
            }
            else{
                showToast(R.string.ali_pay_failed)
            }
    }

    private fun jumpActivity(){
        // Hands the order summary to the transfer page through ARouter. orderMoney!! throws if the
        // order has no money value.
        ARouter.getInstance().build("/PAGE/product/new/transfer").withObject("KEY_OTHER",
                DepositInfo(null,order.id, order.orderCode, order.getpName() ?: "", order.skuProperties,
                    order.coverPic, order.orderMoney!!,rate = order.transRate))
                .navigation(activity,LoginNavigationCallbackImpl())
        // Finishing means Back from the transfer page does not return to this payment screen.
        finish()
    }

    /**
     * 微信小程序返回支付结果
     */
    @Subscriber(tag = "TAG_WeChatMiniProgram")
    fun onMiniPayBack(result: String) {
        // Ignores callbacks when no payment is pending here.
        if(orderInfo == null)return
        val jsonObject = Gson().fromJson<JsonObject>(result,JsonObject::class.java)
        // Matches the result's "id" field against this order's orderId, so results for other
        // orders are dropped.
        if (orderInfo?.orderId?.toString() != jsonObject.get("id").asString)return

        // A "success" value of 1 counts as paid, and any other value shows the failure toast.
        if (jsonObject.get("success").asInt == 1) {
            jumpActivity()
            showToast(R.string.wechat_pay_success)
        } else {
            showToast(R.string.wechat_pay_failed)
        }

    }
}
