/*
 * Binds each ReserveInfo to a reserve row and loads its cover picture into the row with GlideArms.
 */
package com.dralania.mokeng.module.mine.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.ReserveInfo

/** 我的预留 rows: cover, name, the reserved SKU and its price. */
class MineReserveAdapter(data: List<ReserveInfo>) : BaseQuickAdapter<ReserveInfo, BaseViewHolder>(R.layout.mine_reserve_item, data) {
    override fun convert(helper: BaseViewHolder, item: ReserveInfo) {
        // presentPrice is formatted to two decimals, so 12.5 shows "¥12.50". A null price passes
        // null to setText rather than a text with a "¥".
        helper.setText(R.id.reserve_item_name, item.name)
                .setText(R.id.reserve_item_sku, item.shopSku)
                .setText(R.id.reserve_item_price, item.presentPrice?.let { "¥%.2f".format(it) })
        GlideArms.with(mContext).load(item.coverPic).into(helper.getView<ImageView>(R.id.reserve_item_pic))
    }
}
