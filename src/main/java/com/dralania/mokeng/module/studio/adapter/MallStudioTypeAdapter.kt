/*
 * Shows each studio category as its name in one of two colours.
 */
package com.dralania.mokeng.module.studio.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.StudioCategory

/**
 * description: 工作室分类; the selected category is shown in blue.
 */
class MallStudioTypeAdapter(data: MutableList<StudioCategory>) :
    BaseQuickAdapter<StudioCategory, BaseViewHolder>(R.layout.mall_studio_item_type, data) {
    /**
     * select is nullable and only true counts as selected, so both null and false show gray.
     */
    override fun convert(helper: BaseViewHolder, item: StudioCategory) {
        helper.setText(R.id.mall_studio_type_name, item.name)
            .setTextColor(R.id.mall_studio_type_name, mContext.resources.getColor(
                if (item.select == true) R.color.custom_blue else R.color.custom_gray))
    }
}
