/*
 * Binds each LuckRecord to a bounty record row and keeps no state of its own.
 */
package com.dralania.mokeng.module.mine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.LuckRecord

/** A lottery's draw records: who drew what, when. */
class LuckyRecordAdapter(data: MutableList<LuckRecord>) :
    BaseQuickAdapter<LuckRecord, BaseViewHolder>(R.layout.bounty_record_item, data) {

    override fun convert(helper: BaseViewHolder, item: LuckRecord) {
        // The middle line joins targetName and skuProperties with a space, with a null taken as
        // empty, and then trims. Only targetName "Cup" shows "Cup", not "Cup " or "Cup null".
        helper.setText(R.id.bounty_record_item_name, item.userName)
            .setText(R.id.bounty_record_item_sku, "${item.targetName ?: ""} ${item.skuProperties ?: ""}".trim())
            .setText(R.id.bounty_record_item_time, item.createTimeMinStr)
    }
}
