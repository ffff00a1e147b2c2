/*
 * Turns a cabinet control value into the first tab's red dot: 9 or more gives isPoint 1 and 8 or
 * less gives 0. The navigator is then notified so its title views are rebuilt from titleList.
 */
package com.dralania.mokeng.module.blindbox

import com.dralania.mokeng.R
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import net.lucode.hackware.magicindicator.MagicIndicator

class RedPointSubscriber(private val activity: BlindBoxCabinetActivity, handler: RxErrorHandler?) : ErrorHandleSubscriber<Int>(handler) {

    override fun onNext(type: Int) {
        activity.titleList[0].isPoint = if (type >= 9) 1 else 0
        activity.findViewById<MagicIndicator>(R.id.magicIndicator).navigator.notifyDataSetChanged()
    }

    override fun onError(t: Throwable) {
        // Errors are only printed; the error handler is not called.
        t.printStackTrace()
    }

}
