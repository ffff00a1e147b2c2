/*
 * Binds each KeyValu to one auction_detail_item_kv row, the key into kv_item_key and the value
 * into kv_item_value.
 */
package com.dralania.mokeng.module.auction.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.newversion.KeyValu

/** A parameter table: one row per label and value. */
class AuctionDetailKVAdapter(data: List<KeyValu>) :
    BaseQuickAdapter<KeyValu, BaseViewHolder>(R.layout.auction_detail_item_kv, data) {
    override fun convert(helper: BaseViewHolder, item: KeyValu) {
        // Both texts are set on every bind, with null written as an empty string. A recycled row
        // therefore never keeps an earlier item's label or value.
        helper.setText(R.id.kv_item_key, item.key ?: "")
            .setText(R.id.kv_item_value, item.value ?: "")
    }
}
