/*
 * Subscribes to a CommonResponse with no payload, so only success matters; on success the base
 * class's onNext runs first, then a toast shows, then the app navigates to /PAGE/order/deliver.
 */
package com.dralania.mokeng.module.buy.part

import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.CommonResponse
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import me.jessyan.rxerrorhandler.core.RxErrorHandler

/**
 * Once the deposited product is off the shelf, opens the delivery page for the bottom bar's order.
 */
class ProductOffShelfSubscriber(private val activity: FragmentActivity, private val fragment: ODPartBottomFragment, handler: RxErrorHandler) :
    ProgressSubscriber<CommonResponse<Void>>(activity, handler) {
    override fun onNext(t: CommonResponse<Void>) {
        super.onNext(t)
        showToast(R.string.off_shelf_success)
        // The fragment's orderDetail is read when the response arrives, not when the request was
        // made, and it travels as a withObject extra.
        ARouter.getInstance().build("/PAGE/order/deliver").withObject("KEY_OBJECT", fragment.orderDetail)
            .navigation(activity, LoginNavigationCallbackImpl())
    }
}
