package com.dralania.mokeng.module.blindbox.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.BlindBoxBanner

/** The part headers' indicator row: one numbered tab per banner page, the selected one marked, sold-out ones dimmed. */
class BlindBoxBannerAdapter(data: MutableList<BlindBoxBanner>) : BaseQuickAdapter<BlindBoxBanner, BaseViewHolder>(R.layout.blindbox_item_banner, data) {

    override fun convert(helper: BaseViewHolder, item: BlindBoxBanner) {
        helper.setText(R.id.blindbox_banner_item_label, (helper.layoutPosition + 1).toString())
        helper.getView<android.view.View>(R.id.blindbox_banner_item_label).isSelected = item.isSelect
        helper.itemView.alpha = if (item.stock == 0) 0.4f else 1f
    }
}
