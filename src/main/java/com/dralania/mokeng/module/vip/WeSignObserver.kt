package com.dralania.mokeng.module.vip

import android.content.Context
import com.dralania.mokeng.app.pay.WeChatPayModel
import com.dralania.mokeng.app.utils.ProgressSubscriber
import me.jessyan.rxerrorhandler.core.RxErrorHandler

/** Hands the signed WeChat request for the VIP purchase to the pay dialog, which sends it. */
class WeSignObserver(private val dialog: VipPayDialog, context: Context?, errorHandler: RxErrorHandler?) :
    ProgressSubscriber<WeChatPayModel>(context, errorHandler) {

    override fun onNext(model: WeChatPayModel) {
        super.onNext(model)
        dialog.wxPay(model)
    }
}
