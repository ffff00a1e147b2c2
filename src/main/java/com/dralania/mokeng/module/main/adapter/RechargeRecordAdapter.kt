/*
 * Binds recharge history rows, showing the description, time and amount, with type 1 marked "+" in
 * black and any other type marked "-" in red. The row background depends on the row's position, so
 * the first and last rows get their own drawables to close the list's card shape.
 */
package com.dralania.mokeng.module.main.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.RechargeRecord

class RechargeRecordAdapter(data: MutableList<RechargeRecord>) :
    BaseQuickAdapter<RechargeRecord, BaseViewHolder>(R.layout.recharge_item_record, data) {

    override fun convert(helper: BaseViewHolder, item: RechargeRecord) {
        // String templates render a null des or createTime as the text "null" rather than an empty
        // string.
        helper.setText(R.id.recharge_item_record_type, "${item.des}")
        helper.setText(R.id.recharge_item_record_time, "${item.createTime}")
        helper.setText(R.id.recharge_item_record_money_type, if (item.type == 1) "+" else "-")
        helper.setText(R.id.recharge_item_record_money, "${item.money}")
        helper.setTextColor(R.id.recharge_item_record_money, mContext.resources.getColor(if (item.type == 1) R.color.custom_black else R.color.custom_red))
        helper.setTextColor(R.id.recharge_item_record_money_type, mContext.resources.getColor(if (item.type == 1) R.color.custom_black else R.color.custom_red))

        // The when branches are checked in order. With one record, position 0 is also the last
        // position but only gets the top shape. With three records, positions 0, 1 and 2 get top,
        // plain white and bottom.
        when(helper.adapterPosition) {
            0 -> {
                helper.itemView.setBackgroundResource(R.drawable.shape_c_ffffff_top)
            }
            itemCount - 1 -> {
                helper.itemView.setBackgroundResource(R.drawable.shape_c_ffffff_bottom)
            }
            else -> {
                helper.itemView.setBackgroundResource(R.color.custom_white)
            }
        }

    }


}
