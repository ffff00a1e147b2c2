package com.dralania.mokeng.app.pay

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Sends a signed WeChat pay request; WXPayEntryActivity reports WeChat's answer through
 * getInstance().notifyResult, which reaches the registered listeners (type 1, 0 = paid). When
 * WeChat cannot take the request the payment is reported failed (-1) at once.
 */
class WeChatPayEntry(private var activity: Activity? = null) {

    companion object {
        private var current: WeChatPayEntry? = null

        @JvmStatic
        fun getInstance(): WeChatPayEntry = current ?: WeChatPayEntry().also { current = it }
    }

    private val listeners = CopyOnWriteArrayList<OnPayListener>()

    init {
        current = this
    }

    fun registerListener(listener: OnPayListener) {
        current = this
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun unregisterListener(listener: OnPayListener) {
        listeners.remove(listener)
    }

    private var model: WeChatPayModel? = null

    fun setModel(model: WeChatPayModel) {
        this.model = model
    }

    fun setActivity(activity: Activity?) {
        this.activity = activity
    }

    /** Sends the request given to setModel. */
    fun pay() {
        pay(model ?: return notifyResult(-1, ""))
    }

    fun pay(model: WeChatPayModel) {
        val context = activity ?: return notifyResult(-1, "")
        val api = WXAPIFactory.createWXAPI(context, model.appid, true)
        api.registerApp(model.appid)
        val req = PayReq().apply {
            appId = model.appid
            partnerId = model.partnerid
            prepayId = model.prepayid
            packageValue = model.packageValue
            nonceStr = model.noncestr
            timeStamp = model.timestamp
            sign = model.sign
        }
        val sent = try { api.isWXAppInstalled && api.sendReq(req) } catch (e: RuntimeException) { false }
        if (!sent) Handler(Looper.getMainLooper()).post { notifyResult(-1, "") }
    }

    fun notifyResult(code: Int, result: String?) {
        listeners.forEach { it.onPayResult(1, code, result) }
    }
}
