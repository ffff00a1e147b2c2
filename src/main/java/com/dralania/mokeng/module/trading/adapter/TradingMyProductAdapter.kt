/*
 * Binds the user's items with a picture, a name and a 已选/选择 label. The label depends only on
 * selectedIds, which the owner replaces; assigning it redraws nothing, so a notify call must
 * follow. An item with a null id always shows 选择.
 */
package com.dralania.mokeng.module.trading.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.module.trading.bean.TradingMyProduct

/** The user's items on the bid screen; a selected row shows 已选. */
class TradingMyProductAdapter(data: MutableList<TradingMyProduct>) :
        BaseQuickAdapter<TradingMyProduct, BaseViewHolder>(R.layout.trading_my_product_item, data) {
    var selectedIds: Set<String> = emptySet()

    override fun convert(helper: BaseViewHolder, item: TradingMyProduct) {
        GlideArms.with(mContext).load(item.avatar).into(helper.getView(R.id.trading_my_image))
        helper.setText(R.id.trading_my_name, item.name)
        helper.setText(R.id.trading_my_check, if (item.id in selectedIds) "已选" else "选择")
    }
}
