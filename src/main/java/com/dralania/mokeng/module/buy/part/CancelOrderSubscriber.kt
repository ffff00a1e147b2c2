/*
 * Handles a successful order cancellation: after the progress subscriber's own onNext handling, it
 * shows a success toast and posts OrderEvent(1) on the EventBus.
 */
package com.dralania.mokeng.module.buy.part

import androidx.fragment.app.FragmentActivity

import com.dralania.mokeng.R
import com.dralania.mokeng.app.event.OrderEvent
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.ProgressSubscriber

import me.jessyan.rxerrorhandler.core.RxErrorHandler

import org.simple.eventbus.EventBus

class CancelOrderSubscriber(activity: FragmentActivity?, handler: RxErrorHandler) : ProgressSubscriber<Boolean>(activity, handler) {
    override fun onNext(bool: Boolean) {
        super.onNext(bool)
        showToast(R.string.cancel_success)
        // Subscribers listening on the "TAG_Order_Receive" tag receive this event.
        EventBus.getDefault().post(OrderEvent(1), "TAG_Order_Receive")
    }
}
