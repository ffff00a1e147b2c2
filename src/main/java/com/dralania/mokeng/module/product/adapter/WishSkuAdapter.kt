/*
 * Binds one box cell for a wish product: box number with a suffix, remaining over total stock, a
 * selection marker, and an icon that changes when stock reaches zero.
 */
package com.dralania.mokeng.module.product.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.ShangBox

class WishSkuAdapter(data: MutableList<ShangBox>) : BaseQuickAdapter<ShangBox, BaseViewHolder>(R.layout.wish_item_sku, data) {

    override fun convert(helper: BaseViewHolder, item: ShangBox) {
        helper.setText(R.id.shang_box_no, "${item.num}箱")
        helper.setText(R.id.shang_box_count, "${item.totalStock}/${item.totalStockAll}")
        // setGone hides the marker from the layout for unselected boxes. The icon uses
        // ic_xiangzi_ena only when totalStock is exactly 0; other values, including negatives, get
        // ic_xiangzi_nor.
        helper.setGone(R.id.shang_box_select, item.selected)
        Glide.with(mContext)
                .load(if (item.totalStock == 0) R.mipmap.ic_xiangzi_ena else R.mipmap.ic_xiangzi_nor)
                .into(helper.getView<ImageView>(R.id.shang_box_image))
    }
}
