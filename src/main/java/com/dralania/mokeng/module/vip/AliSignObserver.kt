package com.dralania.mokeng.module.vip

import android.content.Context
import com.dralania.mokeng.app.utils.ProgressSubscriber
import me.jessyan.rxerrorhandler.core.RxErrorHandler

/** Hands the signed Alipay order string for the VIP purchase to the pay dialog, which pays it. */
class AliSignObserver(private val dialog: VipPayDialog, context: Context?, errorHandler: RxErrorHandler?) :
    ProgressSubscriber<String>(context, errorHandler) {

    override fun onNext(info: String) {
        super.onNext(info)
        dialog.aliPay(info)
    }
}
