/*
 * Drives the balance page through the model, and the view reacts only through the contract's
 * callbacks. requestMerge fetches the coupon, then the balance, and on its first call the address
 * list. updateAddress fetches postage for an address, checkAddress re-validates the shown address,
 * and createOrder places the supplement and starts payment. Each request is bound to the view's
 * lifecycle, and failures go to mErrorHandler. Pay results come back through onPayResult, and both
 * it and paid() end by closing the view. The two pay entries are kept in fields so onPayResult and
 * onDestroy can detach this presenter from them.
 */
package com.dralania.mokeng.module.newversion.di

import android.app.Activity
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.AddressInfo
import com.dralania.mokeng.app.data.entity.CouponAmount
import com.dralania.mokeng.app.data.entity.Express
import com.dralania.mokeng.app.data.entity.OrderReturn
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.pay.AliPayEntry
import com.dralania.mokeng.app.pay.OnPayListener
import com.dralania.mokeng.app.pay.WeChatPayEntry
import com.dralania.mokeng.app.pay.WeChatPayModel
import com.dralania.mokeng.app.utils.ProgressSubscriber
import javax.inject.Inject
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

/**
 * An order's balance: the user's balance and best coupon for the order, the default address and
 * its postage, then the supplement order, paid from the balance and, for the rest, through
 * Alipay or WeChat.
 */
@ActivityScope
class OperateBalancePresenter @Inject constructor(model: OperateBalanceContract.Model, rootView: OperateBalanceContract.View) :
    BasePresenter<OperateBalanceContract.Model, OperateBalanceContract.View>(model, rootView), OnPayListener {

    /**
     * Field-injected after construction. Each ErrorHandleSubscriber and the ProgressSubscriber
     * here get their error handling from it, so none define onError themselves.
     */
    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    /**
     * Read for the current top activity each time one is needed: the progress subscriber's
     * context, the pay entries and the message strings.
     */
    @Inject
    lateinit var mAppManager: AppManager

    /**
     * Set before the first address request is sent, so later requestMerge calls only refresh
     * coupon and balance. A failed first load is not retried here, while checkAddress always asks
     * again.
     */
    private var addressLoaded = false
    /**
     * Stored so the presenter can be unregistered later. Neither field is cleared, so each may
     * still hold the entry from an earlier attempt.
     */
    private var aliPayEntry: AliPayEntry? = null
    private var weChatPayEntry: WeChatPayEntry? = null

    /** The best coupon and the balance for the order; the first call also picks the default address. */
    fun requestMerge(orderId: String, pId: String?, skuId: String?, business: Boolean) {
        // orderId is always sent. pId and skuId are added only when non-null, because the map's
        // value type is non-null Any.
        val map = mutableMapOf<String, Any>("orderId" to orderId)
        pId?.let { map["pId"] = it }
        skuId?.let { map["skuId"] = it }
        // The balance request starts only after the coupon request emits. flatMap pairs that
        // coupon with the user info, so an error in either call reaches mErrorHandler and
        // updateCouponMoney is skipped.
        mModel.couponAmount(map)
            .flatMap { coupon -> mModel.userMoney().map { Pair(it, coupon) } }
            .compose(RxLifecycleUtils.bindToLifecycle<Pair<UserInfo, CouponAmount>>(mRootView))
            .subscribe(object : ErrorHandleSubscriber<Pair<UserInfo, CouponAmount>>(mErrorHandler) {
                override fun onNext(t: Pair<UserInfo, CouponAmount>) {
                    // Always passes true, so each refresh resets the balance used.
                    mRootView.updateCouponMoney(t.first, t.second, true)
                }
            })
        if (!addressLoaded) {
            addressLoaded = true
            mModel.addressList()
                .compose(RxLifecycleUtils.bindToLifecycle<MutableList<AddressInfo>>(mRootView))
                .subscribe(object : ErrorHandleSubscriber<MutableList<AddressInfo>>(mErrorHandler) {
                    override fun onNext(t: MutableList<AddressInfo>) {
                        // Default first, else the first address, else null for an empty list.
                        // Example: [A isDefault 0, B isDefault 1] picks B; [A 0, C 0] picks A.
                        mRootView.updateAddress(t.firstOrNull { it.isDefault == 1 } ?: t.firstOrNull())
                    }
                })
        }
    }

    /** The postage of the order sent to the address. */
    fun updateAddress(orderId: String, addressId: String, skuId: String?) {
        // orderId and addressId are always sent; skuId is added only when non-null.
        val map = mutableMapOf<String, Any>("orderId" to orderId, "addressId" to addressId)
        skuId?.let { map["skuId"] = it }
        mModel.expressMoney(map)
            .compose(RxLifecycleUtils.bindToLifecycle<Express>(mRootView))
            .subscribe(object : ErrorHandleSubscriber<Express>(mErrorHandler) {
                override fun onNext(t: Express) {
                    mRootView.updateExpress(t)
                }
            })
    }

    /** After the address picker closed without a pick: keeps the address if it still exists. */
    fun checkAddress(address: AddressInfo) {
        mModel.addressList()
            .compose(RxLifecycleUtils.bindToLifecycle<MutableList<AddressInfo>>(mRootView))
            .subscribe(object : ErrorHandleSubscriber<MutableList<AddressInfo>>(mErrorHandler) {
                override fun onNext(t: MutableList<AddressInfo>) {
                    // Fallback chain: same id, then the default, then the first, then null.
                    // Example: if address.id is gone and the list is [A isDefault 0, B isDefault
                    // 1], B is shown.
                    mRootView.updateAddress(t.firstOrNull { it.id == address.id } ?: t.firstOrNull { it.isDefault == 1 } ?: t.firstOrNull())
                }
            })
    }

    /**
     * Places the supplement order (the reserve's rest when preBookMoney). With nothing left to pay
     * (goPay 0) it is done; otherwise the rest is signed and paid through WeChat (payType 1) or
     * Alipay.
     */
    fun createOrder(params: MutableMap<String, Any>, payType: Int, preBookMoney: Boolean) {
        // Captured once before the request, so the progress dialog, both pay entries and Alipay's
        // pay call use the activity that was on top when createOrder ran.
        val activity: Activity = mAppManager.topActivity!!
        mModel.supplementOrder(params, preBookMoney)
            .compose(RxLifecycleUtils.bindToLifecycle<OrderReturn>(mRootView))
            .subscribe(object : ProgressSubscriber<OrderReturn>(activity, mErrorHandler) {
                override fun onNext(t: OrderReturn) {
                    super.onNext(t)
                    // Any goPay other than 0 leads to signing, and any payType other than 1 takes
                    // the Alipay branch.
                    if (t.goPay == 0) {
                        paid()
                    } else if (payType == 1) {
                        // Signs with the new order's id. Inside the nested subscriber, t is the
                        // sign result and shadows the order.
                        mModel.weSign(t.id)
                            .compose(RxLifecycleUtils.bindToLifecycle<WeChatPayModel>(mRootView))
                            .subscribe(object : ErrorHandleSubscriber<WeChatPayModel>(mErrorHandler) {
                                override fun onNext(t: WeChatPayModel) {
                                    // The presenter registers before pay starts, so the result
                                    // reaches onPayResult.
                                    weChatPayEntry = WeChatPayEntry(activity).apply {
                                        registerListener(this@OperateBalancePresenter)
                                        pay(t)
                                    }
                                }
                            })
                    } else {
                        mModel.aliSign(t.id)
                            .compose(RxLifecycleUtils.bindToLifecycle<String>(mRootView))
                            .subscribe(object : ErrorHandleSubscriber<String>(mErrorHandler) {
                                override fun onNext(t: String) {
                                    // Same pattern as WeChat. Here pay takes the activity and the
                                    // signed string that aliSign produced.
                                    aliPayEntry = AliPayEntry(activity).apply {
                                        registerListener(this@OperateBalancePresenter)
                                        pay(activity, t)
                                    }
                                }
                            })
                    }
                }
            })
    }

    /**
     * The success path shared by goPay 0 and a paid result. The message and productShare run
     * before killMyself closes the view.
     */
    private fun paid() {
        mRootView.showMessage(mAppManager.topActivity!!.getString(R.string.pay_success))
        mRootView.productShare()
        mRootView.killMyself()
    }

    /** Alipay reports 9000 and WeChat 0 for a paid order; an unpaid order stays in the order list. */
    override fun onPayResult(type: Int, errCode: Int, result: String?) {
        // Both entries are unregistered whichever one reported, since either field may hold an
        // entry.
        aliPayEntry?.unregisterListener(this)
        weChatPayEntry?.unregisterListener(this)
        // Any type other than 0 or 1 fails here. The message then picks the WeChat text, because
        // only type 0 selects the Alipay one.
        if ((type == 0 && errCode == 9000) || (type == 1 && errCode == 0)) {
            paid()
        } else {
            mRootView.showMessage(mAppManager.topActivity!!.getString(if (type == 0) R.string.ali_pay_failed else R.string.wechat_pay_failed))
            // The view closes on failure too, so the user leaves the page in every pay outcome.
            mRootView.killMyself()
        }
    }

    /**
     * Detaches from both pay entries before the base class's own teardown, so a late pay result
     * does not call back through them.
     */
    override fun onDestroy() {
        aliPayEntry?.unregisterListener(this)
        weChatPayEntry?.unregisterListener(this)
        super.onDestroy()
    }
}
