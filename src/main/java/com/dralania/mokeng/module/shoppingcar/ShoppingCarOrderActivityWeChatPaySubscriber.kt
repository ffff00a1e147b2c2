/*
 * Passes the received WeChatPayModel to owner.mWeChatPayEntry as its model, registers owner as the
 * listener and sets owner.activity, then calls pay. This is the same sequence the AliPay
 * subscriber runs with its String model.
 */
package com.dralania.mokeng.module.shoppingcar

import androidx.appcompat.app.AppCompatActivity
import com.dralania.mokeng.app.pay.WeChatPayModel
import com.dralania.mokeng.app.utils.ProgressSubscriber
import me.jessyan.rxerrorhandler.core.RxErrorHandler

class ShoppingCarOrderActivityWeChatPaySubscriber(
        private val owner: ShoppingCarOrderActivity,
        activity: AppCompatActivity, handler: RxErrorHandler
) : ProgressSubscriber<WeChatPayModel>(activity, handler) {

    override fun onNext(t: WeChatPayModel) {
        super.onNext(t)
        owner.mWeChatPayEntry.setModel(t)
        owner.mWeChatPayEntry.registerListener(owner)
        owner.mWeChatPayEntry.setActivity(owner.activity)
        owner.mWeChatPayEntry.pay()
    }
}
