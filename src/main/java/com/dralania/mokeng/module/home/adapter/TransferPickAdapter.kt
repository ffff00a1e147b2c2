/*
 * Binds each TransferInfo to a transfer_pick_item row showing name, quantity, price, cover image
 * and a selection marker. The presenter toggles isSelect and refreshes the rows.
 */
package com.dralania.mokeng.module.home.adapter

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.TransferInfo

import java.util.Locale

class TransferPickAdapter(data: List<TransferInfo>) : BaseQuickAdapter<TransferInfo,
        BaseViewHolder>(R.layout.transfer_pick_item, data) {

    override fun convert(helper: BaseViewHolder, item: TransferInfo) {
        // Example: buyCounts 3 and orderMoney 12.5 render as the count label plus "：3" and
        // "¥12.50". setGone shows the select marker only when isSelect is true and otherwise
        // removes it from layout.
        helper.setText(R.id.mall_home_product_item_name, item.pName)
                .setText(R.id.mall_home_product_item_count, String.format(Locale.getDefault(),
                        mContext.getString(R.string.count) + "：%d", item.buyCounts))
                .setText(R.id.mall_home_product_item_price, String.format(Locale.getDefault(),
                        "¥%.2f", item.orderMoney))
                .setGone(R.id.mall_home_product_item_select, item.isSelect)

        // Glide loads the cover asynchronously into the row's picture view.
        GlideArms.with(mContext).load(item.coverPic)
                .into(helper.getView<View>(R.id.mall_home_product_item_picture) as ImageView)
    }
}
