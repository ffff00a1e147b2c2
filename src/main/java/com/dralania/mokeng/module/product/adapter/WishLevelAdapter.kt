/*
 * Binds one level tab for a wish selection: a selection indicator, a letter grade from the item's
 * sort value, and a colour from sort applied to two text views. The letter mapping and the colour
 * mapping are separate switches, so they group sort values differently.
 */
package com.dralania.mokeng.module.product.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.LuckTypeSingle

class WishLevelAdapter(data: MutableList<LuckTypeSingle>) : BaseQuickAdapter<LuckTypeSingle, BaseViewHolder>(R.layout.wish_item_level, data) {
    override fun convert(helper: BaseViewHolder, item: LuckTypeSingle) {
        // setVisible uses INVISIBLE for unselected tabs, so the indicator keeps its space and tabs
        // do not shift when selection changes.
        helper.setVisible(R.id.wish_item_indicator, item.selected)
        // Every value not listed, such as 2, 3 or 12, shows "C"; sort 4 shows "SP" and sort 13
        // shows "D".
        when (item.sort) {
            4 -> helper.setText(R.id.wish_item_level, "SP")
            5 -> helper.setText(R.id.wish_item_level, "S")
            10 -> helper.setText(R.id.wish_item_level, "A")
            11 -> helper.setText(R.id.wish_item_level, "B")
            13 -> helper.setText(R.id.wish_item_level, "D")
            else -> helper.setText(R.id.wish_item_level, "C")
        }
        val resources = mContext.resources
        // The colours group values differently from the letters: sort 2 shows "C" in orange, sort
        // 13 shows "D" in white, and sort 4 shows "SP" in gold. The shang view gets the same
        // colour as the level view.
        helper.setTextColor(R.id.wish_item_level,
                when (item.sort) {
                    2, 3 -> resources.getColor(R.color.app_color_orange)
                    4, 5 -> resources.getColor(R.color.moli_color_gold)
                    10 -> resources.getColor(R.color.moli_color_purple)
                    11 -> resources.getColor(R.color.moli_color_blue)
                    else -> resources.getColor(R.color.white)
                }
        )
        helper.setTextColor(R.id.wish_item_shang,
                when (item.sort) {
                    2, 3 -> resources.getColor(R.color.app_color_orange)
                    4, 5 -> resources.getColor(R.color.moli_color_gold)
                    10 -> resources.getColor(R.color.moli_color_purple)
                    11 -> resources.getColor(R.color.moli_color_blue)
                    else -> resources.getColor(R.color.white)
                }
        )
    }
}
