/*
 * Binds a box cell with the same number, stock count, selection marker and empty-stock icon rules
 * as WishSkuAdapter, but inflates the wish_item_sku1 layout, so both layouts need the same view
 * ids.
 */
package com.dralania.mokeng.module.product.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.ShangBox

class WishSkuAdapter1(data: MutableList<ShangBox>) : BaseQuickAdapter<ShangBox, BaseViewHolder>(R.layout.wish_item_sku1, data) {

    override fun convert(helper: BaseViewHolder, item: ShangBox) {
        helper.setText(R.id.shang_box_no, "${item.num}箱")
        helper.setText(R.id.shang_box_count, "${item.totalStock}/${item.totalStockAll}")
        helper.setGone(R.id.shang_box_select, item.selected)
        // The icon is chosen on totalStock being exactly 0, so a stock count like 0/5 gives
        // ic_xiangzi_ena and 3/5 gives ic_xiangzi_nor.
        Glide.with(mContext)
                .load(if (item.totalStock == 0) R.mipmap.ic_xiangzi_ena else R.mipmap.ic_xiangzi_nor)
                .into(helper.getView<ImageView>(R.id.shang_box_image))
    }
}
