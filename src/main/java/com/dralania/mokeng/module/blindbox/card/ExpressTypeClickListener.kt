/*
 * Opens a two-option MenuDialog for the activity's shipping mode; list positions 0 and 1 are the
 * expressType values that ExpressTypeListener applies.
 */
package com.dralania.mokeng.module.blindbox.card

import android.view.View
import com.dralania.mokeng.R
import com.zbc.mwkdialog.MenuDialog

internal class ExpressTypeClickListener(
        val activity: CardDeliverActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        MenuDialog.Builder(activity)
                .setList(arrayListOf(activity.getString(R.string.cash_on_delivery), "消耗100能量包邮"))
                .setListener(ExpressTypeListener<Any>(this))
                .show()
    }
}
