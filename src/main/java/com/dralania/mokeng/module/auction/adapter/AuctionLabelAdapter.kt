package com.dralania.mokeng.module.auction.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralania.mokeng.R

/** The auction's labels as chips, each with a delete mark, then the "add label" chip (no mark). */
class AuctionLabelAdapter(data: List<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.auction_item_label, data) {
    override fun convert(helper: BaseViewHolder, item: String) {
        val add = item == mContext.getString(R.string.add_label)
        helper.setText(R.id.auction_label_name, item)
            .setGone(R.id.auction_label_delete, !add)
            .addOnClickListener(R.id.auction_label_delete)
    }
}
