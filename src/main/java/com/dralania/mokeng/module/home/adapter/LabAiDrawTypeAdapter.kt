/*
 * Lists style names, coloring one row blue and the rest gray.
 */
package com.dralania.mokeng.module.home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralania.mokeng.R

/**
 * AI 绘画 styles; the one at selectedPosition is shown in blue.
 */
class LabAiDrawTypeAdapter(data: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(
    R.layout.lab_ai_draw_item_type, data) {
    /**
     * An index into data, not an adapter position; after changing it, rows recolor only when a
     * notify call rebinds them.
     */
    var selectedPosition = 0

    override fun convert(helper: BaseViewHolder, item: String) {
        // adapterPosition counts header rows, so headerLayoutCount is subtracted. With one header,
        // adapter position 3 is data index 2.
        helper.setText(R.id.item_ai_draw_type_name, item)
            .setTextColor(R.id.item_ai_draw_type_name, mContext.resources.getColor(
                if (helper.adapterPosition - headerLayoutCount == selectedPosition) R.color.custom_blue else R.color.custom_gray))
    }
}
