/*
 * Receives a fetched address list for ShoppingCarOrderActivity and keeps owner.mAddressInfo only
 * while its id still appears in that list.
 */
package com.dralania.mokeng.module.shoppingcar

import androidx.appcompat.app.AppCompatActivity
import com.dralania.mokeng.app.data.entity.AddressInfo
import com.dralania.mokeng.app.utils.ProgressSubscriber
import me.jessyan.rxerrorhandler.core.RxErrorHandler

class ShoppingCarOrderActivityAddressSubscriber(
        private val owner: ShoppingCarOrderActivity,
        activity: AppCompatActivity, handler: RxErrorHandler
) : ProgressSubscriber<List<AddressInfo>>(activity, handler) {

    // Clears the chosen address when it is no longer in the fetched list
    override fun onNext(t: List<AddressInfo>) {
        super.onNext(t)
        // Any id match returns at once and leaves the selection untouched. An empty list always
        // reaches the clear below.
        for (addressInfo in t) {
            if (addressInfo.id == owner.mAddressInfo?.id) {
                return
            }
        }
        owner.mAddressInfo = null
        owner.updateAddress()
    }

}
