package com.dralania.mokeng.module.mine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.RechargeAmount
import com.dralania.mokeng.app.removeZero

/**
 * Diamond amounts in the recharge grid: each shows the diamonds it buys and its price; the checked
 * one is drawn dark. The trailing custom entry shows only its label and a hint.
 */
class DiamondRechargeAmountAdapter(data: MutableList<RechargeAmount>) :
    BaseQuickAdapter<RechargeAmount, BaseViewHolder>(R.layout.recharge_item, data) {

    override fun convert(helper: BaseViewHolder, item: RechargeAmount) {
        val custom = mContext.getString(R.string.custom) == item.money
        helper.setText(R.id.recharge_item_money, if (custom) item.money else "${item.name ?: ""}")
        helper.setText(R.id.recharge_item_money_tips, if (custom) mContext.getString(R.string.fill_in_recharge_amount) else "¥${item.money.removeZero()}")
        val color = mContext.resources.getColor(if (item.check) R.color.custom_white else R.color.custom_black)
        helper.setTextColor(R.id.recharge_item_money, color)
        helper.setTextColor(R.id.recharge_item_money_tips, color)
        helper.setBackgroundRes(R.id.recharge_item_root, if (item.check) R.drawable.shape_c_000000_12 else R.drawable.shape_c_ffffff_12)
    }
}
