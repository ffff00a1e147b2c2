package com.dralania.mokeng.module.buy.part

import androidx.fragment.app.FragmentActivity
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.CommonResponse
import com.dralania.mokeng.app.event.OrderEvent
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.ProgressSubscriber
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import org.simple.eventbus.EventBus

/**
 * The advance-refund request was taken: says so and reloads the order (OrderEvent(1) on the tag the
 * detail screen listens to).
 */
class RefundAheadSubscriber(activity: FragmentActivity, handler: RxErrorHandler) :
    ProgressSubscriber<CommonResponse<Void>>(activity, handler) {
    override fun onNext(t: CommonResponse<Void>) {
        super.onNext(t)
        showToast(R.string.submit_success)
        EventBus.getDefault().post(OrderEvent(1), "TAG_Order_Receive")
    }
}
