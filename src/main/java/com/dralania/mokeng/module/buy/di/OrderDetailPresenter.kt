/*
 * Loads an order into updateOrderDetail and, after a successful edit or receipt confirmation,
 * reloads the same order with refresh set. Each request is tied to the view's lifecycle and
 * reports failures through the injected RxErrorHandler. The pay countdown is a single
 * CountDownTimer field: time replaces it, and closeCountDownTimer and onDestroy cancel it, so only
 * the latest countdown writes to the view.
 */
package com.dralania.mokeng.module.buy.di

import android.os.CountDownTimer
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.app.data.entity.OrderDetail
import java.util.Locale
import javax.inject.Inject
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

/**
 * The order detail (/order/getInfo), editing its remark or address (/order/editOrder), confirming
 * receipt (/order/confirmOrder) and the pay countdown.
 */
@ActivityScope
class OrderDetailPresenter @Inject constructor(model: OrderDetailContract.Model, rootView: OrderDetailContract.View) :
    BasePresenter<OrderDetailContract.Model, OrderDetailContract.View>(model, rootView) {

    @Inject
    lateinit var mErrorHandler: RxErrorHandler

    private var timer: CountDownTimer? = null

    /** Loads the order; [refresh] is true when the screen already shows it (no loading state then). */
    fun getOrderDetail(id: String?, refresh: Boolean = false) {
        // A null or empty id makes no request and calls no view method.
        if (id.isNullOrEmpty()) return
        mModel.orderDetail(id)
            .compose(RxLifecycleUtils.bindToLifecycle<OrderDetail>(mRootView))
            .subscribe(object : ErrorHandleSubscriber<OrderDetail>(mErrorHandler) {
                override fun onNext(detail: OrderDetail) {
                    mRootView.updateOrderDetail(detail)
                }

                override fun onError(t: Throwable) {
                    if (!refresh) mRootView.hideLoading()
                    super.onError(t)
                }
            })
    }

    /** Sends the edit, then reloads the order. */
    fun orderUpdate(id: String, map: Map<String, Any>) {
        mModel.orderUpdate(map)
            .compose(RxLifecycleUtils.bindToLifecycle<Boolean>(mRootView))
            .subscribe(object : ErrorHandleSubscriber<Boolean>(mErrorHandler) {
                override fun onNext(t: Boolean) {
                    // The id comes in separately because the edit map is sent as it is and the
                    // reload needs the id; a failed edit reports through the handler and skips the
                    // reload.
                    getOrderDetail(id, true)
                }
            })
    }

    /** Confirms receipt, then reloads the order. */
    fun orderConfirm(id: String) {
        mModel.orderConfirm(id)
            .compose(RxLifecycleUtils.bindToLifecycle<Boolean>(mRootView))
            .subscribe(object : ErrorHandleSubscriber<Boolean>(mErrorHandler) {
                override fun onNext(t: Boolean) {
                    getOrderDetail(id, true)
                }
            })
    }

    /** Counts [seconds] down to zero, reporting "HH : mm : ss" each second. */
    fun time(seconds: Int) {
        // Cancelling first stops an earlier countdown from writing stale times alongside the new
        // one.
        closeCountDownTimer()
        if (seconds <= 0) {
            mRootView.updateTime(format(0))
            return
        }
        // Int seconds times 1000L is computed as a Long, so large counts don't overflow the
        // millisecond total.
        timer = object : CountDownTimer(seconds * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Division truncates, so 59,990 ms left reads as 59 seconds.
                mRootView.updateTime(format(millisUntilFinished / 1000))
            }

            override fun onFinish() {
                mRootView.updateTime(format(0))
            }
        }.start()
    }

    fun closeCountDownTimer() {
        timer?.cancel()
        timer = null
    }

    /**
     * Hours aren't wrapped: 3725 s gives 3725/3600 = 1, 3725/60 % 60 = 2 and 3725 % 60 = 5, shown
     * as "01 : 02 : 05", while 360000 s shows "100 : 00 : 00".
     */
    private fun format(s: Long) = String.format(Locale.getDefault(), "%02d : %02d : %02d", s / 3600, s / 60 % 60, s % 60)

    override fun onDestroy() {
        closeCountDownTimer()
        super.onDestroy()
    }
}
