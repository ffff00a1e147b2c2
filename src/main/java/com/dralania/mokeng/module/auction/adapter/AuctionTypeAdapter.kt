/*
 * Draws each category chip from its item: the name as text, and the item's selected flag as the
 * view's selected state for the layout to style.
 */
package com.dralania.mokeng.module.auction.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.newversion.AuctionProductType

/** The auction's categories as chips; a selected one is drawn selected. */
class AuctionTypeAdapter(data: List<AuctionProductType>) :
    BaseQuickAdapter<AuctionProductType, BaseViewHolder>(R.layout.auction_item_type, data) {
    override fun convert(helper: BaseViewHolder, item: AuctionProductType) {
        helper.setText(R.id.auction_type_name, item.name ?: "")
        // The selected state is written on every bind, true or false, so a recycled chip never
        // carries another item's state. To change a chip's look, flip item.selected and notify the
        // adapter.
        helper.getView<android.view.View>(R.id.auction_type_name).isSelected = item.selected
    }
}
