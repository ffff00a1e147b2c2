package com.dralania.mokeng.app.pay

import android.app.Activity
import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Starts an Alipay app payment for a signed order string and reports the result (type 0) to the
 * registered listeners on the main thread. This build carries no Alipay SDK, so a payment never
 * completes: it is reported as not paid (6001, cancelled).
 */
class AliPayEntry(private var activity: Activity? = null) {

    private val listeners = CopyOnWriteArrayList<OnPayListener>()

    fun registerListener(listener: OnPayListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun unregisterListener(listener: OnPayListener) {
        listeners.remove(listener)
    }

    private var orderInfo: String? = null

    fun setModel(orderInfo: String) {
        this.orderInfo = orderInfo
    }

    fun setActivity(activity: Activity?) {
        this.activity = activity
    }

    /** Pays the order string given to setModel from the activity given to setActivity. */
    fun pay() {
        val activity = this.activity ?: return notifyResult(6001, "")
        pay(activity, orderInfo ?: "")
    }

    fun pay(activity: Activity, orderInfo: String) {
        this.activity = activity
        Handler(Looper.getMainLooper()).post { notifyResult(6001, "支付宝未安装") }
    }

    fun notifyResult(code: Int, result: String?) {
        listeners.forEach { it.onPayResult(0, code, result) }
    }
}
