/*
 * Puts each AboutUs result into its row and registers the copy button as a child click. Its taps
 * then go to the adapter's onItemChildClickListener, which decides what to copy.
 */
package com.dralania.mokeng.module.mine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.AboutUs

/** 关于我们 rows: one contact line each, with a copy button. */
class AboutUsAdapter(data: List<AboutUs>) : BaseQuickAdapter<AboutUs, BaseViewHolder>(R.layout.mine_about_item, data) {
    override fun convert(helper: BaseViewHolder, item: AboutUs) {
        helper.setText(R.id.about_item_text, item.result)
                .addOnClickListener(R.id.about_item_copy)
    }
}
