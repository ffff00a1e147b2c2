/*
 * Handles a successful recovery response by showing a success toast worded by the dialog's
 * recoverDiamond flag, then finishing the host activity if one is attached. Errors go to the
 * RxErrorHandler passed to the base subscriber.
 */
package com.dralania.mokeng.module.blindbox.card

import com.dralania.mokeng.app.showToast
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

class RecoverySubscriber(private val sureListener: SureClickListener, handler: RxErrorHandler) : ErrorHandleSubscriber<Any>(handler) {

    override fun onNext(t: Any) {
        sureListener.dialog.apply {
            showToast(if (recoverDiamond) "兑换成功" else "回收成功")
            val activity = this.activity
            if (activity != null) {
                activity.finish()
            }
        }
    }
}
