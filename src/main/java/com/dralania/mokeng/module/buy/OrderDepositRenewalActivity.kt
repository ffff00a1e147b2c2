/*
 * Renews the deposit on a rental order. It shows the monthly deposit and overdue charges, lets the
 * user pay part of the total from their account balance, submits the renewal, and pays any
 * remainder with Alipay, WeChat app pay or a WeChat mini program. Something must assign order
 * before initData runs. initData works out maxMoney, reads the saved pay type and fetches the
 * balance. intPutUseMoney is shared state: the switch callbacks, the balance fetch and the
 * edit_result event write it, and submit and the price label read it. Payment results come back
 * through onPayResult or the TAG_WeChatMiniProgram event, and success closes the screen.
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
import ch.ielse.view.SwitchView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.DataHelper
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.WeiXinHelper
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.OrderService
import com.dralania.mokeng.app.data.api.service.UserService
import com.dralania.mokeng.app.data.entity.OrderDetail
import com.dralania.mokeng.app.data.entity.OrderReturn
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.data.entity.newversion.SwitchInfo
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.pay.AliPayEntry
import com.dralania.mokeng.app.pay.OnPayListener
import com.dralania.mokeng.app.pay.WeChatPayEntry
import com.dralania.mokeng.app.pay.WeChatPayModel
import com.dralania.mokeng.app.removeZero
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.HeightEvaluator
import com.dralania.mokeng.widget.CommonAlertDialog
import com.zbc.mwkdialog.MessageDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal
import kotlin.math.max
import kotlin.math.min
import kotlinx.android.synthetic.main.order_detail_deposit_renewal.*
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.Subscriber

/**
 *租赁押金续期
 */
class OrderDepositRenewalActivity :MySupportActivity<IPresenter>(),SwitchView.OnStateChangedListener,OnPayListener{
    /**
     * Must be assigned before initData; if it is still unset there, the screen closes at once.
     */
    lateinit var order: OrderDetail
    private var showAllPayType = false  // 支付方式栏展开
    private var defaultPayType = 0   // 1:默认微信，非1 默认支付宝
    /**
     * Channel currently picked; it decides which sign request submit makes and how onPayResult
     * reads errCode. Tapping a channel changes only this, not the saved default.
     */
    private var weChatPayType = false
    private val mAliPayEntry by lazy { AliPayEntry() }
    private val mWeChatPayEntry by lazy { WeChatPayEntry() }
    /**
     * Set only when the server asks for further payment; onMiniPayBack ignores results until then
     * and matches their id against it.
     */
    private var orderInfo: OrderReturn ? = null  // 返回的订单信息
    var userInfo: UserInfo ? = null
    /**
     * Equals the whole amount payable, so balance use beyond it is never offered.
     */
    private var maxMoney = BigDecimal.ZERO    //能用余额抵扣的最大金额
    /**
     * Balance amount the user chose to apply, 0.0 when none; submit sends it as a string.
     */
    private var intPutUseMoney = 0.0

    override fun initData(savedInstanceState: Bundle?) {
        // Without an order nothing below could be shown or submitted, so the activity ends instead
        // of failing on the lateinit access.
        if (!this::order.isInitialized) {
            finish()
            return
        }
        header_title.text = getString(R.string.renewal)
        header_left.setOnClickListener { finish() }
        deposit_renewal_money_tips.text = "（${getString(R.string.price_unit)}${order.monthDepositMoney.toString().removeZero()}/${getString(R.string.thirty_day)}）"
        deposit_renewal_money.text = "+${getString(R.string.price_unit)}${order.monthDepositMoney.toString().removeZero()}"
        deposit_renewal_overdue_explain.text = order.overdueExplain
        deposit_renewal_overdue.text = "+${getString(R.string.price_unit)}${order.overdueMoney.toString().removeZero()}"
        // A stored 1 means WeChat is the default; any other value, including an unset one, means
        // Alipay.
        defaultPayType = DataHelper.getIntergerSF(activity,"SP_Pay_Type")
        // Each channel has two mutually exclusive views, one shown when it is the default and one
        // when it is not.
        proto_order_pay_ali_defalut_tips.visibility = if (defaultPayType==1)View.GONE else View.VISIBLE
        proto_order_pay_ali_defalut.visibility = if (defaultPayType==1)View.VISIBLE else View.GONE
        proto_order_pay_wechat_defalut_tips.visibility = if (defaultPayType==1)View.VISIBLE else View.GONE
        proto_order_pay_wechat_defalut.visibility = if (defaultPayType==1)View.GONE else View.VISIBLE
        weChatPayType = defaultPayType == 1
        updatePayType()
        GlideArms.with(activity).load(order.coverPic).into(proto_order_pic)
        proto_order_name.text = order.pName
        proto_order_sku_properties.text = order.skuProperties
        proto_order_price.text = "${getString(R.string.price_unit)}${order.orderMoney}"
        proto_order_money_checkbox.setOnStateChangedListener(this)
        // A null charge counts as zero. Converting through toString keeps the printed decimal
        // exact, e.g. 30.0 and 5.5 give 35.5 rather than a binary fraction.
        maxMoney = BigDecimal((order.monthDepositMoney ?: 0.0).toString()).add(BigDecimal((order.overdueMoney ?: 0.0).toString()))
        // The balance may arrive after the switch was turned on. toggleToOn cannot fill in an
        // amount before userInfo exists, so this callback does it.
        repositoryManager.obtainRetrofitService(UserService::class.java).getMoney().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map { it.result }.subscribe(object : ErrorHandleSubscriber<UserInfo>(errorHandler){
            override fun onNext(t: UserInfo) {
                userInfo = t
                proto_order_money_left_tips.text = "${getString(R.string.left_money,userInfo!!.money.toString())}"
                if (proto_order_money_checkbox.isOpened) {
                    // Uses at most what is owed: a balance of 20 against maxMoney 35.5 gives 20.0;
                    // a balance of 50 gives 35.5.
                    intPutUseMoney = maxMoney.min(BigDecimal(userInfo!!.money.toString())).toDouble()
                    onEvent(intPutUseMoney.toString())
                }
            }
        })
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.order_detail_deposit_renewal
    }

    fun onClick(view: View){
        when(view.id){
            R.id.proto_order_pay_ali->{
                weChatPayType = false
                updatePayType()
            }
            // Only saves the default and swaps the marker views; the channel used for this payment
            // stays as it is.
            R.id.proto_order_pay_ali_set_default->{
                DataHelper.setIntergerSF(activity,"SP_Pay_Type",0)
                proto_order_pay_ali_defalut_tips.visibility = View.VISIBLE
                proto_order_pay_ali_defalut.visibility = View.GONE
                proto_order_pay_wechat_defalut_tips.visibility = View.GONE
                proto_order_pay_wechat_defalut.visibility = View.VISIBLE
            }
            R.id.proto_order_pay_wechat->{
                weChatPayType = true
                updatePayType()
            }
            R.id.proto_order_pay_wechat_set_default->{
                DataHelper.setIntergerSF(activity,"SP_Pay_Type",1)
                proto_order_pay_ali_defalut_tips.visibility = View.GONE
                proto_order_pay_ali_defalut.visibility = View.VISIBLE
                proto_order_pay_wechat_defalut_tips.visibility = View.VISIBLE
                proto_order_pay_wechat_defalut.visibility = View.GONE
            }
            // The flag flips before the animation, so each tap alternates between expanding and
            // collapsing.
            R.id.proto_order_pay_select->{
                showAllPayType = !showAllPayType
                if (showAllPayType){
                    showBottomLayout()
                }else{
                    hideBottomLayout()
                }
            }
            R.id.proto_order_submit->{  // 下一步
                // compareTo ignores scale, so 35.50 and 35.5 count as equal. A zero remainder
                // means the balance covers everything, and the user confirms before paying in full
                // from the balance.
                if (maxMoney.subtract(BigDecimal(intPutUseMoney.toString())).compareTo(BigDecimal.ZERO)==0){
                    MessageDialog.Builder(activity)
                            .setMessage(R.string.full_balance_pay_confirm)
                            .setConfirm(R.string.confirm_and_pay)
                            .setListener { submit() }
                            .show()
                }else{
                    submit()
                }
            }
            R.id.proto_order_money_add->{   //填写抵扣金额
                if (proto_order_money_checkbox.isOpened){
                    userInfo?.apply {
                        // The edit box is prefilled with the current amount, left empty when it is
                        // zero, and capped at the smaller of the balance and maxMoney.
                        CommonAlertDialog.builder(activity)
                                .setTitle(getString(R.string.left_money,money.toString()))
                                .setMsg(getString(R.string.fill_in_deduction_amount))
                                .setTitleType(1)
                                .setEditModel(true)
                                .setEditInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
                                .setEditContent(if (intPutUseMoney==0.0)"" else intPutUseMoney.toString().removeZero()!!)
                                .setEditMax(min(money, maxMoney.toDouble()))
                                .setPositiveButton(null)
                                .build()
                                .show()
                    }
                }
            }
        }
    }

    private fun submit(){
        // The server decides whether anything is left to pay after the balance is applied.
        repositoryManager.obtainRetrofitService(OrderService::class.java).orderDepositRenewal(order.id,intPutUseMoney.toString()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map { it.result }.compose(RxLifecycleUtils.bindToLifecycle(this)).subscribe(object : ErrorHandleSubscriber<OrderReturn>(errorHandler){
                        override fun onNext(t: OrderReturn) {
                            // goPay 0 means the renewal was settled without an external payment.
                            if (t.goPay == 0){
                                showToast(R.string.renewal_success)
                                finish()
                            }else{
                                orderInfo = t
                                // The result is kept so that a later mini program callback can be
                                // matched to this order.
                                if (weChatPayType) {
                                    /*微信支付开关开启时调用微信小程序支付*/
                                    val switchBean = DataHelper.getDeviceData(activity,"SP_SwitchInfo") as SwitchInfo?
                                    if (switchBean?.wxPaySwitch == 1){
                                        // With the switch set to 1, payment goes through the mini
                                        // program cashier, and the result arrives in onMiniPayBack
                                        // instead of onPayResult.
                                        WeiXinHelper.paymentMini(activity,"pages/cashier/pm?id=" + t.orderId +"&type=6")
                                        return
                                    }
                                    // Gets signed WeChat payment parameters for the order; the
                                    // same type code 6 goes to the Alipay request and the mini
                                    // program path.
                                    repositoryManager.obtainRetrofitService(UserService::class.java).weSign(t.orderId,6).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map{it.result}.subscribe(object : ErrorHandleSubscriber<WeChatPayModel>(errorHandler){
                                        override fun onNext(t: WeChatPayModel) {
                                            wxPay(t)
                                        }
                                    })
                                }else{
                                    repositoryManager.obtainRetrofitService(UserService::class.java).aLiSign(t.orderId,6).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map{it.result}.subscribe(object : ErrorHandleSubscriber<String>(errorHandler){
                                        override fun onNext(t: String) {
                                            aliPay(t)
                                        }
                                    })
                                }
                            }
                        }
                    })
    }

    fun wxPay(model: WeChatPayModel){
        mWeChatPayEntry.setModel(model)
        // The listener is registered before pay so that the result reaches onPayResult.
        mWeChatPayEntry.registerListener(this)
        mWeChatPayEntry.setActivity(activity)
        mWeChatPayEntry.pay()
    }

    fun aliPay(info: String){
        mAliPayEntry.setModel(info)
        mAliPayEntry.registerListener(this)
        mAliPayEntry.setActivity(activity)
        mAliPayEntry.pay()
    }

    /**
     * Keeps the two check marks and the collapsed header in line with weChatPayType.
     */
    private fun updatePayType(){
        proto_order_pay_ali_checkbox.isSelected = !weChatPayType
        proto_order_pay_wechat_checkbox.isSelected = weChatPayType
        proto_order_pay_select_name.text = getString(if (weChatPayType)R.string.wechat_pay else R.string.zhifubao)
        proto_order_pay_select_icon.setImageResource(if (weChatPayType)R.mipmap.ic_weixinzhifu else R.mipmap.ic_zhifubaozhifu)
    }

    /**
     * Grows the pay options panel from 65dp to 195dp over 300 ms while the arrow turns 0 to 180
     * degrees. Both animations start from fixed values, not from the current height.
     */
    private fun showBottomLayout(){
        val evaluator = HeightEvaluator(proto_order_pay_layout)
        val animatorFrom = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,65.dp2px())
        val animatorTo = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,195.dp2px())
        val animator = ObjectAnimator.ofObject(proto_order_pay_layout,"layoutParams",evaluator,animatorFrom,animatorTo)
        val set = AnimatorSet()
        set.play(animator)
        set.duration = 300
        set.start()
        val animator2 = ValueAnimator.ofFloat(0f,180f)
        animator2.duration = 300
        animator2.addUpdateListener { proto_order_pay_button.rotation = it.animatedValue as Float }
        animator2.start()
    }

    /**
     * Reverse of showBottomLayout: 195dp back to 65dp, and the arrow from 180 back to 0 degrees.
     */
    private fun hideBottomLayout(){
        val evaluator = HeightEvaluator(proto_order_pay_layout)
        val animatorFrom = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,195.dp2px())
        val animatorTo = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,65.dp2px())
        val animator = ObjectAnimator.ofObject(proto_order_pay_layout,"layoutParams",evaluator,animatorFrom,animatorTo)
        val set = AnimatorSet()
        set.play(animator)
        set.duration = 300
        set.start()
        val animator2 = ValueAnimator.ofFloat(180f,0f)
        animator2.duration = 300
        animator2.addUpdateListener { proto_order_pay_button.rotation = it.animatedValue as Float }
        animator2.start()
    }

    @Subscriber(tag = "edit_result")
    fun onEvent(money: String){
        intPutUseMoney = money.toDouble()
        // Remainder to pay is maxMoney minus the balance used, never below zero. For example, 35.5
        // with 20 used shows 15.5, and 35.5 with 40 used shows 0.0.
        proto_order_submit.text = "${getString(R.string.pay_now1)}${getString(R.string.price_unit)}${max(0.0, maxMoney.subtract(BigDecimal(intPutUseMoney.toString())).toDouble())}"
        proto_order_money_used.text = Html.fromHtml("${getString(R.string.use_balance)}<u><font color=\"#E5372A\">${getString(R.string.price_unit)}$money</font></u>")
    }

    override fun toggleToOn(view: SwitchView) {
        // If userInfo has not loaded yet, only the switch state changes; the balance callback in
        // initData applies the amount later.
        view.isOpened = true
        userInfo?.apply {
            intPutUseMoney = min(money, maxMoney.toDouble())
            onEvent(intPutUseMoney.toString())
        }
    }

    override fun toggleToOff(view: SwitchView) {
        view.isOpened = false
        // Turning the switch off drops all balance use, so the label shows the full maxMoney.
        intPutUseMoney = 0.0
        proto_order_submit.text = "${getString(R.string.pay_now1)}¥${max(0.0, maxMoney.subtract(BigDecimal(intPutUseMoney.toString())).toDouble())}"
        proto_order_money_used.text = getString(R.string.use_balance)
    }

    override fun onPayResult(type: Int, errCode: Int, result: String?) {
        // Both entries are unregistered whichever one paid, so a later result cannot reach this
        // screen again.
        mAliPayEntry?.unregisterListener(this)
        mWeChatPayEntry?.unregisterListener(this)
        if (weChatPayType){
            // WeChat result codes: 0 closes the screen with a success toast, -2 and -1 show cancel
            // and failure toasts, and any other code shows nothing.
            when(errCode){
                0->{
                    finish()
                    showToast(R.string.wechat_pay_success)
                }
                -2->showToast(R.string.wechat_pay_cancel)
                -1->showToast(R.string.wechat_pay_failed)
            }
        }else if (errCode == 9000) {
            // Alipay result 9000 is treated as success; every other code shows the failure toast.
            finish()
            showToast(R.string.ali_pay_success)
        }else{
            showToast(R.string.ali_pay_failed)
        }
    }

    @Subscriber(tag = "TAG_WeChatMiniProgram")
    fun onMiniPayBack(result: String){
        // Results that arrive before any payment was needed are ignored.
        orderInfo ?: return
        val mapResult = Gson().fromJson(result,JsonObject::class.java)
        // Results for other orders are dropped. The id in the JSON is compared as a string with
        // orderId.
        if (orderInfo?.orderId?.toString() != mapResult.get("id").asString) return
        // success 1 means paid; any other value shows the failure toast.
        if (mapResult.get("success").asInt == 1) {
            finish()
            showToast(R.string.wechat_pay_success)
        }else{
            showToast(R.string.wechat_pay_failed)
        }
    }
}
