/*
 * Binds one draw record per row of the bounty page's right-hand list: the time, the user's name,
 * the won sku's properties and the target's name without its last character, with both text fields
 * of the row tinted by the record's childType.
 */
package com.dralania.mokeng.module.product.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.LuckRecord
import com.dralania.mokeng.app.utils.TimeUtils

/**
 * The list given here is the same activity-scoped instance that BountyModule hands to
 * BountyPresenter, which fills it and then notifies this adapter.
 */
class BountyRightAdapter(data: MutableList<LuckRecord>) :
    BaseQuickAdapter<LuckRecord, BaseViewHolder>(R.layout.bounty_item_right1, data) {

    override fun convert(helper: BaseViewHolder, item: LuckRecord) {
        // Uses the formatted timestamp when one is present and falls back to createTimeMinStr
        // otherwise.
        helper.setText(
            R.id.bounty_record_time,if(item.createTimeStamp!=null) TimeUtils.format1(item.createTimeStamp!!) else item.createTimeMinStr)
            .setText(R.id.bounty_record_name,item.userName)
            .setText(R.id.bounty_record_sku,item.skuProperties)
            .setText(R.id.bounty_record_normal_text1,item.targetName?.subSequence(0,item.targetName!!.length-1))
            .setTextColor(R.id.bounty_record_normal_text1,mContext.resources.getColor(
                when (item.childType) {
                    // childType 2 and 3 share orange and 4 and 5 share gold; any type not listed,
                    // for example 7, falls to white.
                    2, 3 -> R.color.app_color_orange
                    4, 5 -> R.color.moli_color_gold
                    10 -> R.color.moli_color_purple
                    11 -> R.color.moli_color_blue
                    else -> R.color.white
                })
            )
            .setTextColor(R.id.bounty_record_normal_text2,
                mContext.resources.getColor(
                    when (item.childType) {
                        // This is the same mapping as above, so the two texts of a row always
                        // share one color; change both together.
                        2, 3 -> R.color.app_color_orange
                        4, 5 -> R.color.moli_color_gold
                        10 -> R.color.moli_color_purple
                        11 -> R.color.moli_color_blue
                        else -> R.color.white
                    })
            )
    }
}
