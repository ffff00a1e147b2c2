/*
 * Binds each StudioPrototype to a search result row: the name is parsed as HTML, price and release
 * date form one detail line, and the avatar is loaded with Glide.
 */
package com.dralania.mokeng.module.home.adapter

import android.text.Html
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.StudioPrototype
import java.util.Locale

class SearchPrototypeAdapter(data: List<StudioPrototype>) : BaseQuickAdapter<StudioPrototype, BaseViewHolder>(R.layout.search_item_prototype, data) {

    override fun convert(helper: BaseViewHolder, item: StudioPrototype) {
        helper.setText(R.id.name, Html.fromHtml(item.name ?: ""))
                .setText(R.id.detail, "发售价格：" + String.format(Locale.getDefault(), "¥%.2f", item.price) + " · 发售日期：" + item.releaseDate)
        GlideArms.with(mContext)
                .load(item.avatar)
                .into(helper.getView(R.id.avatar))
    }

}
