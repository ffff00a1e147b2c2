/*
 * Takes the String the request emits, sets it as the model of owner.mAliPayEntry, registers owner
 * as the listener and sets owner.activity, then calls pay once all three are in place.
 */
package com.dralania.mokeng.module.shoppingcar

import androidx.appcompat.app.AppCompatActivity
import com.dralania.mokeng.app.utils.ProgressSubscriber
import me.jessyan.rxerrorhandler.core.RxErrorHandler

class ShoppingCarOrderActivityAliPaySubscriber(
        private val owner: ShoppingCarOrderActivity,
        activity: AppCompatActivity, handler: RxErrorHandler
) : ProgressSubscriber<String>(activity, handler) {

    override fun onNext(t: String) {
        super.onNext(t)
        owner.mAliPayEntry.setModel(t)
        owner.mAliPayEntry.registerListener(owner)
        owner.mAliPayEntry.setActivity(owner.activity)
        owner.mAliPayEntry.pay()
    }
}
