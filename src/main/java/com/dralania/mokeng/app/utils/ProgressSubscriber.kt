package com.dralania.mokeng.app.utils

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import io.reactivex.disposables.Disposable
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

/**
 * An ErrorHandleSubscriber that shows a progress dialog on its Activity from subscription until
 * the stream ends; errors still go to the app's error listener.
 */
open class ProgressSubscriber<T>(private val context: Context?, rxErrorHandler: RxErrorHandler?) :
    ErrorHandleSubscriber<T>(rxErrorHandler) {

    private var dialog: ProgressDialog? = null

    override fun onSubscribe(d: Disposable) {
        super.onSubscribe(d)
        val activity = context as? Activity ?: return
        if (activity.isFinishing) return
        dialog = ProgressDialog(activity).apply {
            setCancelable(true)
            setOnCancelListener { d.dispose() }
            show()
        }
    }

    override fun onNext(t: T) {
    }

    override fun onError(e: Throwable) {
        dismiss()
        super.onError(e)
    }

    override fun onComplete() {
        dismiss()
        super.onComplete()
    }

    private fun dismiss() {
        dialog?.takeIf { it.isShowing }?.dismiss()
        dialog = null
    }
}
