/*
 * Applies a fetched ShoppingCarOrder to owner: it stores the order, refreshes the UI, puts each
 * saved remark back on its product by index, and redraws the list.
 */
package com.dralania.mokeng.module.shoppingcar

import androidx.appcompat.app.AppCompatActivity
import ch.ielse.view.SwitchView
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.newversion.ShoppingCarOrder
import com.dralania.mokeng.app.utils.ProgressSubscriber
import me.jessyan.rxerrorhandler.core.RxErrorHandler

class ShoppingCarOrderActivityOrderInfoSubscriber(
        private val owner: ShoppingCarOrderActivity,
        activity: AppCompatActivity, handler: RxErrorHandler
) : ProgressSubscriber<ShoppingCarOrder>(activity, handler) {

    override fun onNext(t: ShoppingCarOrder) {
        super.onNext(t)
        owner.shoppingCarOrder = t
        owner.updateUI()
        // mRemark is read at each product's index, so it needs at least as many entries as mList.
        // For example, 3 products with 2 remarks throws at index 2.
        owner.mList.forEachIndexed { index, product ->
            product.remark = owner.mRemark[index]
        }
        owner.mAdapter.notifyDataSetChanged()
        // If the money switch is already open, toggleToOn runs again against the new order.
        if (owner.findViewById<SwitchView>(R.id.proto_order_money_checkbox).isOpened) {
            owner.toggleToOn(owner.findViewById<SwitchView>(R.id.proto_order_money_checkbox))
        }
    }
}
