/*
 * Binds each recharge amount option into a recharge_item row, where the item's check flag switches
 * the text colors and background between a selected look (white text on shape_c_000000_12) and an
 * unselected one (black text on shape_c_ffffff_12). The entry whose money equals the localized
 * custom string is styled apart, with its tips view shown and smaller amount text.
 */
package com.dralania.mokeng.module.main.adapter

import android.util.TypedValue
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralania.mokeng.R
import com.dralania.mokeng.app.removeZero
import com.dralania.mokeng.app.data.entity.RechargeAmount

class RechargeAmountAdapter(data: MutableList<RechargeAmount>) :
    BaseQuickAdapter<RechargeAmount, BaseViewHolder>(R.layout.recharge_item, data) {

    override fun convert(helper: BaseViewHolder, item: RechargeAmount) {
        helper.setText(R.id.recharge_item_money, item.money.removeZero())
        helper.setTextColor(
            R.id.recharge_item_money,
            mContext.resources.getColor(if (item.check) R.color.custom_white else R.color.custom_black)
        )
        helper.setTextColor(
            R.id.recharge_item_money_tips,
            mContext.resources.getColor(if (item.check) R.color.custom_white else R.color.custom_black)
        )
        helper.setBackgroundRes(
            R.id.recharge_item_root, if (item.check) R.drawable.shape_c_000000_12
            else R.drawable.shape_c_ffffff_12
        )
        // setGone shows the view when its second argument is true, so the tips view is visible
        // only on the custom entry.
        helper.setGone(
            R.id.recharge_item_money_tips, mContext.getString(R.string.custom) == item.money
        )
        // The size is set on every bind because rows are recycled: a row reused from the custom
        // entry (16dip) for a fixed amount goes back to 28dip.
        helper.getView<TextView>(R.id.recharge_item_money).setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            (if (mContext.getString(R.string.custom) == item.money) 16f else 28f)
        )
    }


}
