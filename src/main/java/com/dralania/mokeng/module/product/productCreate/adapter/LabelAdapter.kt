package com.dralania.mokeng.module.product.productCreate.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralania.mokeng.R

/** The labels given to a new product, each with its delete button. */
class LabelAdapter(data: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.product_new_item_label, data) {
    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.product_new_label_name, item)
            .addOnClickListener(R.id.product_new_label_delete)
    }
}
