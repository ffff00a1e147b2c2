package com.dralania.mokeng.module.main

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.dralania.mokeng.app.utils.ProgressSubscriber
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import java.math.BigDecimal

/**
 * Answers WithdrawalActivity1's withdrawal: the server's answer (the receiving account's name) and
 * the amount go to the withdrawal result page, and the form closes.
 */
class MobileSubscriber(
    private val host: Activity,
    private val money: BigDecimal,
    context: Context?,
    errorHandler: RxErrorHandler
) : ProgressSubscriber<String>(context, errorHandler) {
    override fun onNext(t: String) {
        super.onNext(t)
        ARouter.getInstance().build("/PAGE/base/withdrawal/result")
            .withString("nickName", t)
            .withString("money", money.toPlainString())
            .navigation(host)
        host.finish()
    }
}
