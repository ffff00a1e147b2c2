/*
 * Screen that collects shipping details and confirms delivery of an order, with an optional wallet
 * balance deduction and a follow-up payment when the server requests one. initData fills the views
 * from the lateinit order and loads both the first saved address (or, when shelfState is 2, the
 * order's own address) and the wallet balance. onClick and the event-bus subscribers then change
 * the address, remark, deduction and pay method. submit posts the delivery, and dealResult either
 * finishes or starts WeChat (app or mini program) or Alipay payment, whose outcome arrives in
 * onPayResult or onMiniPayBack. The fields intPutUseMoney, maxMoney and weChatPayType are the
 * state these steps share.
 */
package com.dralania.mokeng.module.buy

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import ch.ielse.view.SwitchView
import com.alibaba.android.arouter.launcher.ARouter
import com.dralania.mokeng.app.constant.Constants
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
import com.dralania.mokeng.app.data.entity.AddressInfo
import com.dralania.mokeng.app.data.entity.OrderDetail
import com.dralania.mokeng.app.data.entity.OrderReturn
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.data.entity.newversion.SwitchInfo
import com.dralania.mokeng.app.event.MessageEvent
import com.dralania.mokeng.app.pay.AliPayEntry
import com.dralania.mokeng.app.pay.OnPayListener
import com.dralania.mokeng.app.pay.WeChatPayEntry
import com.dralania.mokeng.app.pay.WeChatPayModel
import com.dralania.mokeng.app.utils.HeightEvaluator
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.widget.CommonAlertDialog
import com.zbc.mwkdialog.MessageDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal
import kotlinx.android.synthetic.main.order_detail_deliver.*
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.Subscriber

/**
 * Description :确认发货
 */
class OrderDeliverActivity : MySupportActivity<IPresenter>(), SwitchView.OnStateChangedListener, OnPayListener{

    /**
     * Lazy, so each payment entry is created only on first use; the same instance is reused for
     * every later payment attempt.
     */
    private val mAliPayEntry by lazy { AliPayEntry() }
    private val mWeChatPayEntry by lazy { WeChatPayEntry() }

    /**
     * Filled by the getMoney request in initData; until it arrives, the balance dialog and the
     * switch's auto-fill both return early.
     */
    var userInfo : UserInfo? = null

    /**
     * lateinit: it must be assigned before initData or onActivityResult read it, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var order : OrderDetail
    /**
     * Null means no address is chosen; submit is blocked by onClick until this is set.
     */
    private var mAddress : AddressInfo? = null
    //默认支付方式
    private var defaultPayType = 0
    /**
     * True selects WeChat and false selects Alipay; updatePayType, dealResult and onPayResult all
     * branch on it.
     */
    private var weChatPayType = false
    /**
     * Tracks whether the pay-method panel is expanded, so the pay button alternates between the
     * show and hide animations.
     */
    private var showAllPayType = false
    /**
     * Balance amount to deduct, sent with the delivery request as a string; 0.0 means no
     * deduction.
     */
    private var intPutUseMoney : Double = 0.0
    /**
     * Largest amount the balance can cover: express fee plus overdue fee, computed in initData.
     */
    private var maxMoney = 0.0
    /**
     * Kept only after the server asks for payment, so onMiniPayBack can ignore callbacks for other
     * orders.
     */
    private var orderInfo : OrderReturn? = null

    /**
     * Single click dispatcher for the layout's views; each branch acts on the view id alone.
     */
    fun onClick(view : View) {
        when(view.id){
            R.id.proto_order_address_add -> ARouter.getInstance().build("/PAGE/mine/address/pick").navigation(activity,Constants.RequestCode.Address_Choose,LoginNavigationCallbackImpl())
            R.id.proto_order_address_right -> {
                // When shelfState is 2 the address arrow does nothing, matching onActivityResult,
                // which also ignores results in that state.
                if(order.shelfState == 2) return //失效不能修改地址
                ARouter.getInstance().build("/PAGE/mine/address/pick").navigation(activity,Constants.RequestCode.Address_Choose,LoginNavigationCallbackImpl())
            }
            // Opens the remark editor; the text comes back through the TAG_Message subscriber, not
            // through onActivityResult.
            R.id.proto_order_remark_tips -> {
                ARouter.getInstance().build("/PAGE/base/edit")
                    .withString("KEY_TYPE","TYPE_REMARK_MOC")
                    .navigation(activity,Constants.RequestCode.Edit)
            }
            R.id.proto_order_submit -> {
                if(mAddress == null){
                    showToast(R.string.shipping_address_not_been_added)
                    return
                }
                // BigDecimal built from strings avoids binary rounding in the comparison; e.g.
                // maxMoney 12.5 and intPutUseMoney 12.5 differ by exactly 0, so the user confirms
                // a full-balance payment first. A zero maxMoney skips the dialog.
                if(maxMoney != 0.0 && BigDecimal(maxMoney.toString()).subtract(BigDecimal(intPutUseMoney.toString())).compareTo(BigDecimal.ZERO) == 0){
                    //余额全额付款
                    MessageDialog.Builder(activity)
                        .setMessage(R.string.full_balance_pay_confirm)
                        .setConfirm(R.string.confirm_and_pay)
                        .setListener { submit() }
                        .show()
                }else{
                    // Partial or no deduction goes straight to the request without confirmation.
                    submit()
                }
            }
            R.id.proto_order_money_use -> {
                // Editing the amount is only allowed while the balance switch is on and the
                // balance has loaded.
                if(!proto_order_money_checkbox.isOpened) return
                userInfo ?: return
                // The edit field is capped at the smaller of the balance and maxMoney; e.g.
                // balance 8 and maxMoney 12.5 cap it at 8.
                CommonAlertDialog.builder(activity)
                    .setTitle(getString(R.string.left_money,userInfo!!.money.toString()))
                    .setMsg(getString(R.string.fill_in_deduction_amount))
                    .setTitleType(1)
                    .setEditModel(true)
                    .setEditInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_CLASS_NUMBER)
                    .setEditContent(if(intPutUseMoney == 0.0) "" else removeZero(intPutUseMoney.toString()))
                    .setEditMax(Math.min(userInfo!!.money,maxMoney))
                    .setPositiveButton(null)
                    .build()
                    .show()
            }
            R.id.proto_order_pay_button -> {
                // Toggles first, so the new value decides which animation runs.
                showAllPayType = !showAllPayType
                if(showAllPayType)
                    showBottomLayout()
                else
                    hideBottomLayout()
            }
            // Only changes the choice for this order; the saved default is changed by the
            // default-tip branches below.
            R.id.proto_order_pay_wechat -> {
                weChatPayType = true
                updatePayType()
            }
            R.id.proto_order_pay_ali -> {
                weChatPayType = false
                updatePayType()
            }
            R.id.proto_order_pay_wechat_defalut_tips -> {
                // Stores 0 under SP_Pay_Type and shows the same view arrangement initData shows
                // for any stored value other than 1.
                DataHelper.setIntergerSF(activity,"SP_Pay_Type",0)
                proto_order_pay_ali_defalut_tips.visibility = View.VISIBLE
                proto_order_pay_ali_defalut.visibility = View.GONE
                proto_order_pay_wechat_defalut_tips.visibility = View.GONE
                proto_order_pay_wechat_defalut.visibility = View.VISIBLE
            }
            R.id.proto_order_pay_ali_defalut_tips -> {
                // Stores 1, the value initData reads as WeChat being the default choice.
                DataHelper.setIntergerSF(activity,"SP_Pay_Type",1)
                proto_order_pay_ali_defalut_tips.visibility = View.GONE
                proto_order_pay_ali_defalut.visibility = View.VISIBLE
                proto_order_pay_wechat_defalut_tips.visibility = View.VISIBLE
                proto_order_pay_wechat_defalut.visibility = View.GONE
            }
        }
    }

    /**
     * 确认发货
     */
    private fun submit(){
        // A remark equal to the placeholder text is sent as empty. The trim predicate removes any
        // character up to a space, so control characters go as well.
        repositoryManager.obtainRetrofitService(OrderService::class.java)
            .depositDeliver(order.id,mAddress!!.id,if(proto_order_remark.text.toString().trim { it <= ' ' } == getString(R.string.remark_to_moc)) "" else proto_order_remark.text.toString().trim { it <= ' ' },intPutUseMoney.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result }
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(object : ErrorHandleSubscriber<OrderReturn>(errorHandler){

                // The result is handled on the main thread, so dealResult may touch views.
                override fun onNext(result: OrderReturn) {
                    this@OrderDeliverActivity.dealResult(result)
                }
            })
    }

    /**
     * goPay 0 means no payment is due and the screen closes; any other value starts payment with
     * the selected method.
     */
    private fun dealResult(result: OrderReturn){
        if(result.goPay == 0){
            finish()
        }else{
            // Saved before paying so the mini-program callback can match its order id against it.
            orderInfo = result
            //跳转发起微信支付吧
            if(weChatPayType){
                // Reads a cached switch object; if it is missing or wxPaySwitch is not 1, the
                // app-side WeChat flow is used instead of the mini program.
                val info = DataHelper.getDeviceData(activity,"SP_SwitchInfo")as SwitchInfo?
                if(info != null && info.wxPaySwitch == 1){
                    //小程序唤醒
                    WeiXinHelper.paymentMini(activity,"pages/cashier/pm?id=${result.orderId}&type=2")
                }else{
                    // Asks the server for signed WeChat payment parameters for this order, passing
                    // 2 as the second argument, then starts the app payment.
                    repositoryManager.obtainRetrofitService(UserService::class.java)
                        .weSign(result.orderId,2)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { it.result }
                        .subscribe(object : ErrorHandleSubscriber<WeChatPayModel>(errorHandler){

                            override fun onNext(t: WeChatPayModel) {
                                wxPay(t)
                            }
                        })
                }
            }else{
                // Asks the server for a signed Alipay order string, passing 2 as the second
                // argument, then hands it to the Alipay entry.
                repositoryManager.obtainRetrofitService(UserService::class.java)
                    .aLiSign(result.orderId,2)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { it.result }
                    .subscribe(object : ErrorHandleSubscriber<String>(errorHandler){

                        override fun onNext(t: String) {
                            aliPay(t)
                        }
                    })
            }
        }
    }

    /**
     * 微信支付
     */
    fun wxPay(model : WeChatPayModel){
        // Model, listener and activity are set before pay(), so onPayResult on this screen
        // receives the outcome.
        mWeChatPayEntry.setModel(model)
        mWeChatPayEntry.registerListener(this)
        mWeChatPayEntry.setActivity(activity)
        mWeChatPayEntry.pay()
    }

    /**
     * 支付宝支付
     */
    fun aliPay(info : String){
        // Same order as wxPay: the listener is registered before pay() so the result comes back to
        // onPayResult.
        mAliPayEntry.setModel(info)
        mAliPayEntry.registerListener(this)
        mAliPayEntry.setActivity(activity)
        mAliPayEntry.pay()
    }

    /**
     * 设置地址
     */
    fun updateAddress(address: AddressInfo?){
        // Null shows the empty placeholder and clears mAddress, which blocks submit until a new
        // address is picked.
        if(address == null){
            proto_order_address_empty.visibility = View.VISIBLE
            proto_order_address_layout.visibility = View.GONE
            mAddress = null
            return
        }else{
            mAddress = address
            proto_order_address_empty.visibility = View.GONE
            proto_order_address_layout.visibility = View.VISIBLE
            // The name and phone share one line, separated by two spaces.
            proto_order_address_name_phone.text = "${address.reciver}  ${address.mobile}"
            proto_order_address_add.text = address.fullAddress
        }
    }

    /**
     * super runs first so the base class also sees the result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //当前商品无效，地址不能连接
        if(order.shelfState == 2) return
        // Address_Choose is the request code of the address picker opened from onClick.
        if(requestCode == Constants.RequestCode.Address_Choose){
            // A picked address arrives as a serializable extra; a missing or wrong-typed extra
            // leaves the current address unchanged.
            if(resultCode == Activity.RESULT_OK){
                var info = data?.getSerializableExtra("KEY_OBJECT") as AddressInfo?
                info ?: return
                updateAddress(info)
            }else{
                //之前选中的地址若已被删除，则清空地址
                if(mAddress != null){
                    // Captured into a local so the async callback compares against the address
                    // chosen at this moment, even if mAddress changes later.
                    val m = mAddress!!
                    repositoryManager.obtainRetrofitService(UserService::class.java)
                        .addressList()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { it.result }
                        .compose(RxLifecycleUtils.bindToLifecycle(this))
                        .subscribe(object : ErrorHandleSubscriber<List<AddressInfo>>(errorHandler){

                            // If the previous address id is still in the list it is kept;
                            // otherwise it was deleted and the view is cleared.
                            override fun onNext(t: List<AddressInfo>) {
                                var isOld = false
                                for(a in t){
                                    if(a.id == m.id) {
                                        isOld = true
                                        break
                                    }
                                }
                                if(isOld) return
                                updateAddress(null)
                            }

                            // Errors here are only printed, so a failed check leaves the old
                            // address in place.
                            override fun onError(t: Throwable) {
                                t.printStackTrace()
                            }
                        })
                }
            }
        }
    }

    /**
     * 设置支付方式
     */
    private fun updatePayType(){
        // The two checkboxes are always set opposite, so exactly one method looks selected.
        proto_order_pay_ali_checkbox.isSelected = !weChatPayType
        proto_order_pay_wechat_checkbox.isSelected = weChatPayType
        proto_order_pay_select_name.text = getString(if(weChatPayType) R.string.wechat_pay else R.string.zhifubao)
        proto_order_pay_select_icon.setImageResource(if(weChatPayType) R.mipmap.ic_weixinzhifu else R.mipmap.ic_zhifubaozhifu)
    }

    /**
     * 显示隐藏的支付类型
     */
    private fun showBottomLayout(){
        //布局往下滑动
        val evaluator = HeightEvaluator(proto_order_pay_layout)
        // The panel grows from 65dp to 195dp over 300 ms while the button turns 0 to 180 degrees;
        // hideBottomLayout reverses both.
        val start = dp2px(65)
        val startValues = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, start)
        val end = dp2px(195)
        val endValues = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, end)
        // Animates the layoutParams property, so the evaluator's interpolated params are applied
        // to the panel on each frame.
        var objectAnimator = ObjectAnimator.ofObject(proto_order_pay_layout, "layoutParams", evaluator, startValues, endValues)
        val animatorSet = AnimatorSet()
        animatorSet.play(objectAnimator)
        animatorSet.duration = 300
        animatorSet.start()

        //按钮转动
        val animator = ValueAnimator.ofFloat(0f, 180f)
        animator.duration = 300
        // Rotation is set on each frame from the animated value.
        animator.addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            proto_order_pay_button.rotation = value
        }
        animator.start()
    }

    /**
     * Mirror of showBottomLayout: 195dp back to 65dp, with the button turning from 180 back to 0
     * degrees.
     */
    private fun hideBottomLayout(){
        //布局往上滑动
        val evaluator = HeightEvaluator(proto_order_pay_layout)
        val start = dp2px(195)
        val startValues = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, start)
        val end = dp2px(65)
        val endValues = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, end)
        var objectAnimator = ObjectAnimator.ofObject(proto_order_pay_layout, "layoutParams", evaluator, startValues, endValues)
        val animatorSet = AnimatorSet()
        animatorSet.play(objectAnimator)
        animatorSet.duration = 300
        animatorSet.start()

        //按钮转动
        val animator = ValueAnimator.ofFloat(180f,0f)
        animator.duration = 300
        animator.addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            proto_order_pay_button.rotation = value
        }
        animator.start()
    }

    /**
     * Fills all views from order before any request returns, then starts the address and balance
     * requests in parallel.
     */
    override fun initData(savedInstanceState: Bundle?) {
        header_title.text = getString(R.string.fill_in_shipping_information)
        header_left.setOnClickListener { finish() }
        //添加押金相关信息
        deposit_renewal_overdue_explain.text = order.overdueExplain
        // removeZero drops trailing zeros from the amount's text before the currency unit is
        // added.
        deposit_renewal_overdue.text = "+${getString(R.string.price_unit)}${removeZero(order.overdueMoney.toString())}"
        // Only a stored value of 1 selects WeChat at start; any other value selects Alipay.
        defaultPayType = DataHelper.getIntergerSF(activity,"SP_Pay_Type")
        proto_order_pay_ali_defalut_tips.visibility = if(defaultPayType == 1) View.GONE else View.VISIBLE
        proto_order_pay_ali_defalut.visibility = if(defaultPayType == 1) View.VISIBLE else View.GONE
        proto_order_pay_wechat_defalut_tips.visibility = if(defaultPayType == 1) View.VISIBLE else View.GONE
        proto_order_pay_wechat_defalut.visibility = if(defaultPayType == 1) View.GONE else View.VISIBLE
        weChatPayType = defaultPayType == 1
        updatePayType()
        val view = proto_order_pic
        GlideArms.with(activity).load(order.coverPic).into(view)
        proto_order_name.text = order.pName
        proto_order_sku_properties.text = order.skuProperties
        proto_order_price.text = "${getString(R.string.price_unit)}${order.orderMoney}"
        // A null express fee is shown as 0.
        proto_order_express_money.text = "+${getString(R.string.price_unit)}${removeZero((order.expressMoney ?: 0.0).toString())}"
        // expressType 1 shows the cash-on-delivery label; every other value shows the free-postage
        // label.
        proto_order_express_type.text = getString(if(order.expressType == 1) R.string.cash_on_delivery else R.string.free_postage)
        proto_order_money_checkbox.setOnStateChangedListener(this)
        // Null fees count as 0; e.g. express 10.0 and overdue 2.5 give maxMoney 12.5.
        maxMoney = BigDecimal((order.expressMoney ?: 0.0).toString()).add(BigDecimal((order.overdueMoney ?: 0.0).toString())).toDouble()
        //获取地址
        if(order.shelfState != 2){
            // The first saved address is taken as the default; an empty list shows the empty
            // placeholder.
            repositoryManager.obtainRetrofitService(UserService::class.java)
                .addressList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result }
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(object : ErrorHandleSubscriber<List<AddressInfo>>(errorHandler){

                    override fun onNext(t: List<AddressInfo>) {
                        updateAddress(t.firstOrNull())
                    }
                })
        }else{
            // When shelfState is 2 the order's own address is used and the arrow that opens the
            // picker is hidden.
            updateAddress(order.addressEntity)
            proto_order_address_right.visibility = View.GONE
        }
        //获取钱包余额
        repositoryManager.obtainRetrofitService(UserService::class.java)
            .getMoney()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result }
            .subscribe(object : ErrorHandleSubscriber<UserInfo>(errorHandler){

                // Only stores the balance; no view is updated here.
                override fun onNext(t: UserInfo) {
                    userInfo = t
                }
            })
    }

    @Subscriber(tag = "TAG_Message")
    fun messageEvent(event : MessageEvent){
        // The remark text is filled in by the edit screen, which is opened with request code Edit.
        proto_order_remark.text = event.message
    }

    @Subscriber(tag = "edit_result")
    fun onEvent(event : String){
        //使用余额更改之后，同时要修改支付金额
        intPutUseMoney = event.toDouble()
        // Shows the remaining cost, floored at 0; e.g. maxMoney 12.5 minus 5 shows 7.5.
        proto_order_submit.text = "${getString(R.string.confirm_delivery)}  ¥${Math.max(0.toDouble(),BigDecimal(maxMoney.toString()).subtract(BigDecimal(intPutUseMoney.toString())).toDouble())}"
        // The amount is inserted as received, inside underlined red HTML.
        proto_order_money_used.text = Html.fromHtml(getString(R.string.use_balance) + "<u><font color=\"#E5372A\">" + getString(R.string.price_unit) + event + "</font></u>")
    }

    /**
     * The switch is opened before the null check, so with no balance loaded it stays on while
     * intPutUseMoney keeps its old value.
     */
    override fun toggleToOn(view: SwitchView) {
        //可抵扣金额最多为运费与逾期费之和
        view.isOpened = true
        //使用余额默认使用最多的
        userInfo ?: return
        // Defaults to the largest allowed deduction, e.g. balance 8 and maxMoney 12.5 give 8, then
        // reuses onEvent to refresh the labels.
        intPutUseMoney = Math.min(userInfo!!.money,maxMoney)
        onEvent(intPutUseMoney.toString())
    }

    override fun toggleToOff(view: SwitchView) {
        //支付金额恢复全价
        view.isOpened = false
        // With no deduction the button label shows the full maxMoney amount.
        intPutUseMoney = 0.toDouble()
        proto_order_submit.text = "${getString(R.string.confirm_delivery)}  ${getString(R.string.price_unit)}${Math.max(0.toDouble(),BigDecimal(maxMoney.toString()).subtract(BigDecimal(intPutUseMoney.toString())).toDouble())}"
        proto_order_money_used.text = getString(R.string.use_balance)
    }

    /**
     * Both listeners are removed on every result, so a later payment must register again through
     * wxPay or aliPay.
     */
    override fun onPayResult(type: Int, errCode: Int, result: String?) {
        mAliPayEntry?.unregisterListener(this)
        mWeChatPayEntry?.unregisterListener(this)
        if(weChatPayType){
            // For WeChat, 0 closes the screen, -1 and -2 show their toasts, and any other code
            // does nothing.
            when(errCode){
                0 -> {
                    finish()
                }
                -1 -> {
                    showToast(R.string.wechat_pay_failed)
                }
                -2 -> {
                    showToast(R.string.wechat_pay_cancel)
                }
            }
        }else{
            // For Alipay, only 9000 closes the screen; every other code shows the failure toast.
            if(errCode == 9000){
                finish()
            }else{
                showToast(R.string.ali_pay_failed)
            }
        }
    }

    /**
     * Result of the mini-program payment, delivered as a JSON string with id and success fields.
     */
    @Subscriber(tag = "TAG_WeChatMiniProgram")
    fun onMiniPayBack(result : String){
        // Ignored unless payment was requested on this screen.
        if(orderInfo == null) return
        val obj = Gson().fromJson(result,JsonObject::class.java)
        // The order id is compared as a string, so a callback for another order is dropped.
        if(orderInfo?.orderId?.toString() != obj.get("id").asString) return
        // success 1 closes the screen with a success toast; any other value shows the failure
        // toast.
        if(obj.get("success").asInt == 1){
            finish()
            showToast(R.string.wechat_pay_success)
        }else{
            showToast(R.string.wechat_pay_failed)
        }
    }

    /**
     * Supplies the layout id that the base class inflates for this screen.
     */
    override fun initView(savedInstanceState: Bundle?): Int = R.layout.order_detail_deliver

}
