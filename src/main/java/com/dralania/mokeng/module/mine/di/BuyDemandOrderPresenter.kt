/*
 * Drives a buy-demand order screen. It loads the deposit, user, address and coupon data for the
 * view, submits the order and then pays for it by one of four routes: Alipay, WeChat in-app pay, a
 * WeChat mini program, or no external step when the order needs no further payment. The submitted
 * order is kept in orderInfo. jumpToPayResult and onMiniPayBack read it to pick the result page
 * and to match callbacks, so they only act usefully after createOrder has stored an order. Payment
 * outcomes come back through onPayResult for the two SDK entries and through an EventBus tag for
 * the mini program.
 */
package com.dralania.mokeng.module.mine.di

import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.AppManager
import com.jess.arms.integration.cache.Cache
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.DataHelper
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.WeiXinHelper
import com.dralania.mokeng.app.data.entity.AddressInfo
import com.dralania.mokeng.app.data.entity.CouponAmount
import com.dralania.mokeng.app.data.entity.OrderReturn
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.data.entity.newversion.SwitchInfo
import com.dralania.mokeng.app.event.EventOrderCreate
import com.dralania.mokeng.app.event.newversion.BuyDemandRefreshEvent
import com.dralania.mokeng.app.pay.AliPayEntry
import com.dralania.mokeng.app.pay.OnPayListener
import com.dralania.mokeng.app.pay.WeChatPayEntry
import com.dralania.mokeng.app.pay.WeChatPayModel
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.SearchPoint
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import io.reactivex.Observable
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber
import javax.inject.Inject

/**
 * Activity-scoped presenter that also serves as the pay listener for both pay entries, so one
 * instance receives the Alipay and WeChat results.
 */
@ActivityScope
class BuyDemandOrderPresenter @Inject constructor(model: BuyDemandOrderContract.Model, rootView: BuyDemandOrderContract.View) :
    BasePresenter<BuyDemandOrderContract.Model, BuyDemandOrderContract.View>(model, rootView), OnPayListener {

    @Inject
    lateinit var mErrorHandler: RxErrorHandler

    @Inject
    lateinit var mAppManager: AppManager
    @Inject
    lateinit var cache: Cache<String, Any>

    /**
     * Null until createOrder's submit emits; set before any payment starts, so callbacks and
     * navigation can see the order id, type and counts.
     */
    private var orderInfo: OrderReturn? = null
    /**
     * Holds the user half of the coupon update until the coupon half arrives, because merge gives
     * no order of emission.
     */
    private var userInfo: UserInfo? = null
    private var couponAmount: CouponAmount? = null

    /**
     * Both entries are process-wide singletons taken lazily; registering this presenter on them is
     * undone in onPayResult.
     */
    private val mAliPayEntry: AliPayEntry by lazy { AliPayEntry.getInstance() }
    private val mWeChatPayEntry: WeChatPayEntry by lazy { WeChatPayEntry.getInstance() }

    /**
     * Runs four requests at once and sorts each emission by its runtime type, since merge yields
     * Any. Because they can arrive in any order, the user and coupon results are cached until both
     * exist.
     */
    fun requestMerge(orderId: String, pId: String) {
        // Cleared so values left from an earlier call cannot pair with a fresh one in
        // updateCouponMoney.
        userInfo = null
        couponAmount = null
        Observable.merge(mModel.orderDepositVisible(pId, 2), mModel.money, mModel.addressList(), mModel.couponAmount(mapOf("orderId" to orderId)))
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ProgressSubscriber<Any>(mAppManager.topActivity, mErrorHandler) {
                override fun onNext(any: Any) {
                    super.onNext(any)
                    if (any is UserInfo) {
                        userInfo = any
                    } else if (any is CouponAmount) {
                        couponAmount = any
                    } else if (any is Int) {
                        mRootView.updateDeposit(any)
                    } else if (any is List<*>) {
                        var address: AddressInfo? = null
                        if ((any as List<AddressInfo>).isNotEmpty()) {
                            any.forEach {
                                if (it.isDefault == 1) address = it
                            }
                            if (address == null) address = any[0]
                        }
                        mRootView.updateAddress(address)
                    }

                    // Checked after every emission, so once both values are set, each later
                    // emission (an address, for example) calls updateCouponMoney again.
                    if (userInfo != null && couponAmount != null) {
                        mRootView.updateCouponMoney(userInfo!!, couponAmount!!)
                    }
                }
            })
    }

    /**
     * Re-fetches the address list and clears the view's address when the given id is no longer on
     * the server. The empty onError means a failed request leaves the current address in place.
     */
    fun checkAddress(address: AddressInfo) {
        mModel.addressList()
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ErrorHandleSubscriber<List<AddressInfo>>(mErrorHandler) {
                override fun onError(t: Throwable) {
                }

                override fun onNext(t: List<AddressInfo>) {
                    t.forEach {
                        // This return leaves onNext itself (forEach is inline), so a match skips
                        // the clearing below.
                        if (it.id == address.id) return
                    }
                    mRootView.updateAddress(null)
                }

            })
    }

    /**
     * @param payType 0-aLiPayEntry 1-weChatPay
     */
    fun createOrder(map: Map<String, Any>, payType: Int, type: Int) {
        WeChatPayEntry.getInstance().notifyResult(-9876, "")
        // Only 0 (Alipay) and 1 (WeChat) are handled; any other payType does nothing.
        when (payType) {
            0 -> {
                mModel.buyDemandOrderSubmit(map)
                    .filter {
                        SearchPoint.buyEvent(EventOrderCreate(it.id))
                        // The order is stored and tagged with the caller's type here, inside
                        // filter, so jumpToPayResult can read it even when no payment follows.
                        orderInfo = it
                        orderInfo!!.type = type
                        if (it.goPay == 0) {
                            //全付 彻底支付 直接进入订单详情
                            mAppManager.topActivity?.getString(R.string.pay_success)?.let { message -> mRootView.showMessage(message) }
                            jumpToPayResult("balancepay")
                            // Returning false ends the chain, so no Alipay sign is requested for
                            // an order that is already settled.
                            return@filter false
                        } else {
                            return@filter true
                        }
                    }
                    .flatMap { mModel.aliPaySign(it.id) }
                    .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                    .subscribe(object : ProgressSubscriber<String>(mAppManager.topActivity, mErrorHandler) {
                        override fun onNext(sign: String) {
                            super.onNext(sign)
                            mAliPayEntry.setModel(sign)
                            // The listener is registered before pay() so the SDK result reaches
                            // onPayResult.
                            mAliPayEntry.registerListener(this@BuyDemandOrderPresenter)
                            mAliPayEntry.setActivity(mAppManager.topActivity)
                            mAliPayEntry.pay()
                        }
                    })
            }
            1 -> {
                mModel.buyDemandOrderSubmit(map)
                    .filter {
                        SearchPoint.buyEvent(EventOrderCreate(it.id))
                        orderInfo = it
                        orderInfo!!.type = type

                        if (it.goPay == 0) {
                            //全付 彻底支付 直接进入订单详情
                            mAppManager.topActivity?.getString(R.string.pay_success)?.let { message -> mRootView.showMessage(message) }
                            jumpToPayResult("balancepay")
                            return@filter false
                        }

                        // A stored SwitchInfo with wxPaySwitch 1 sends payment to the mini
                        // program, and its result comes back through onMiniPayBack. A missing
                        // SwitchInfo or any other value falls through to in-app WeChat pay.
                        val info = DataHelper.getDeviceData(mAppManager.topActivity, "SP_SwitchInfo") as SwitchInfo?

                        if (info?.wxPaySwitch == 1) {
                            //小程序支付
                            WeiXinHelper.paymentMini(mAppManager.topActivity!!, "pages/cashier/pm?id=${it.id}&type=0")
                            return@filter false
                        }
                        true

                    }
                    .flatMap { mModel.wePaySign(it.id) }
                    .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                    .subscribe(object : ProgressSubscriber<WeChatPayModel>(mAppManager.topActivity, mErrorHandler) {
                        override fun onNext(model: WeChatPayModel) {
                            super.onNext(model)
                            mWeChatPayEntry.setModel(model)
                            mWeChatPayEntry.registerListener(this@BuyDemandOrderPresenter)
                            mWeChatPayEntry.setActivity(mAppManager.topActivity)
                            mWeChatPayEntry.pay()
                        }
                    })
            }

        }

    }

    /**
     * Unregisters from both entries whatever the type, so neither keeps a reference to this
     * presenter. Alipay succeeds on errCode 9000 and WeChat on 0.
     */
    override fun onPayResult(type: Int, errCode: Int, result: String?) {
        mAliPayEntry.unregisterListener(this)
        mWeChatPayEntry.unregisterListener(this)
        when (type) {
            0 -> {
                if (errCode == 9000) {
                    jumpToPayResult("alipay")
                    // Navigation has already happened, so a missing top activity only skips the
                    // toast through the elvis return.
                    mRootView?.showMessage(mAppManager.topActivity?.getString(R.string.ali_pay_success) ?: return)
                } else {
                    mRootView?.showMessage(mAppManager.topActivity?.getString(R.string.ali_pay_failed) ?: return)
                }
            }
            1 -> {
                if (errCode == 0) {
                    jumpToPayResult("wechatpay")
                    mRootView?.showMessage(mAppManager.topActivity?.getString(R.string.wechat_pay_success) ?: return)
                } else {
                    mRootView?.showMessage(mAppManager.topActivity?.getString(R.string.wechat_pay_failed) ?: return)
                }
            }
        }
    }


    /**
     * Picks the result route from orderInfo. A null order, or type 0 with buyCounts 3, opens the
     * result page with no id and shares. orderType 50 with buyCounts 1 opens the ticket page. With
     * a null buyCounts it counts as 2 and opens the result page. Every branch then posts a refresh
     * event and closes the view.
     */
    private fun jumpToPayResult(payType: String? = null) {
        // A null buyCounts counts as 0 here, so a type-0 order without counts goes on to the later
        // branches.
        if (orderInfo == null || (orderInfo!!.type == 0 && (orderInfo!!.buyCounts ?: 0) > 1)) {
            ARouter.getInstance().build("/PAGE/prssoduct/operate/result").navigation(mAppManager.topActivity, LoginNavigationCallbackImpl())
            mRootView?.productShare()
        } else if (orderInfo?.orderType == 50) {
            if ((orderInfo?.buyCounts ?: 2) > 1) {
                ARouter.getInstance().build("/PAGE/prssoduct/operate/result").navigation(mAppManager.topActivity, LoginNavigationCallbackImpl())
            } else {
                ARouter.getInstance().build("/PAGE/ticket").withString("KEY_ID", orderInfo?.id).navigation()
            }
        } else {
            ARouter.getInstance().build("/PAGE/prssoduct/operate/result")
                .withString("KEY_ID", orderInfo?.baseOrderId ?: orderInfo?.id) //查看订单
                .navigation(mAppManager.topActivity, LoginNavigationCallbackImpl())
            mRootView?.productShare()
        }
        EventBus.getDefault().post(BuyDemandRefreshEvent())
        mRootView?.killMyself()
    }

    @Subscriber(tag = "TAG_WeChatMiniProgram")
    fun onMiniPayBack(result: String) {
        if (orderInfo == null) return
        val jsonObject: JsonObject = Gson().fromJson(result, JsonObject::class.java)
        if (orderInfo?.id != jsonObject.get("id").asString) return
        if (jsonObject.get("success").asInt == 1) {
            jumpToPayResult("wechatpay")
            mRootView?.showMessage(mAppManager.topActivity?.getString(R.string.wechat_pay_success) ?: return)
        } else {
            mRootView?.showMessage(mAppManager.topActivity?.getString(R.string.wechat_pay_failed) ?: return)
        }
    }

}
