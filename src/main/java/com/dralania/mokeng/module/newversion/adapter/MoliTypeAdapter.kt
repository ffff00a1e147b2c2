/*
 * Binds category chips of the moli_type_item layout. For each row, convert sets the name, picks
 * full white when item.selected is true and partly transparent white otherwise, and copies the
 * flag into the view's selected state. Both outcomes are written on every bind, so a recycled row
 * never keeps an earlier item's look. The flag is read only in convert, so a selection change
 * appears once the row is rebound.
 */
package com.dralania.mokeng.module.newversion.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.newversion.AuctionProductType

/** Category chips of the MoLi list: the name, highlighted while the chip is selected. */
class MoliTypeAdapter(data: MutableList<AuctionProductType>) : BaseQuickAdapter<AuctionProductType, BaseViewHolder>(R.layout.moli_type_item, data) {

    override fun convert(helper: BaseViewHolder, item: AuctionProductType) {
        helper.setText(R.id.moli_type_item_name, item.name)
                .setTextColor(R.id.moli_type_item_name, if (item.selected) Color.WHITE else Color.parseColor("#99FFFFFF"))
        helper.getView<android.view.View>(R.id.moli_type_item_name).isSelected = item.selected
    }
}
