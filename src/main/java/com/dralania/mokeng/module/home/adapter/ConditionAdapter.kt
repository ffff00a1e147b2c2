package com.dralania.mokeng.module.home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.ConditionSection

/**
 * The markets' filter drawer: a section's header (with 全部/收起 when it has more than nine
 * choices) and its choices, the first nine shown and the rest once the header shows all.
 */
class ConditionAdapter(data: MutableList<ConditionSection>) :
    BaseQuickAdapter<ConditionSection, BaseViewHolder>(R.layout.condition_adapter_item, data) {

    override fun convert(helper: BaseViewHolder, item: ConditionSection) {
        helper.setText(R.id.condition_item_name, if (item.isHeader) item.header else item.t.name)
            .setGone(R.id.condition_item_name, item.isHeader || item.t.scope || item.t.effect)
            .setGone(R.id.condition_item_more, item.isHeader && item.isOver9)
            .setText(R.id.condition_item_more, if (item.isShowAll) R.string.condition_less else R.string.condition_all)
            .addOnClickListener(R.id.condition_item_more)
        helper.getView<android.widget.TextView>(R.id.condition_item_name).isSelected = !item.isHeader && item.t.isSelected
    }
}
