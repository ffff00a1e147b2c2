/*
 * Applies the shipping option chosen in the MenuDialog to the activity's expressType and its
 * label.
 */
package com.dralania.mokeng.module.blindbox.card

import com.dralania.mokeng.R
import com.dralania.mokeng.app.showToast
import com.zbc.mwkdialog.MenuDialog
import com.zbc.mwkdialog.base.BaseDialog
import kotlinx.android.synthetic.main.blindbox_moli_deliver_activity.*

internal class ExpressTypeListener<T>(
        val parent: ExpressTypeClickListener
)  : MenuDialog.OnListener<Any>{
    // Position 1 is refused with a toast unless activity.full is true; otherwise the position
    // becomes expressType directly, so the dialog's list order must match.
    override fun onSelected(dialog: BaseDialog?, position: Int, item: Any?) {
        if(!parent.activity.full && position == 1){
            showToast(parent.activity,"能量不足")
            return
        }
        parent.activity.expressType = position
        parent.activity.proto_order_express.text = if (parent.activity.expressType == 1) "消耗100能量包邮" else  parent.activity.getString(R.string.cash_on_delivery)
    }
}
