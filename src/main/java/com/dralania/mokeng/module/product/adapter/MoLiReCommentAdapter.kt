package com.dralania.mokeng.module.product.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.LuckInfo
import com.dralania.mokeng.app.removeZero

/**
 * The endless carousel of recommended MoLi boxes: while it has items it reports a practically
 * endless count and binds position p to item p % size, so it can be scrolled both ways from the
 * middle.
 */
class MoLiReCommentAdapter(data: MutableList<LuckInfo>) : BaseQuickAdapter<LuckInfo, BaseViewHolder>(R.layout.moli_recomment_item, data) {

    override fun getItemCount(): Int = if (data.isEmpty()) 0 else Int.MAX_VALUE

    override fun getItemViewType(position: Int): Int = 0

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        convert(holder, data[position % data.size])
    }

    override fun convert(helper: BaseViewHolder, item: LuckInfo) {
        helper.setText(R.id.moli_recomment_item_name, item.name)
                .setText(R.id.moli_recomment_item_price, "¥${item.presentPrice}".removeZero())
                .setText(R.id.moli_recomment_item_stock, "${item.totalStock}/${item.totalStockAll}")
        GlideArms.with(mContext).load(item.coverPic).into(helper.getView<ImageView>(R.id.moli_recomment_item_image))
    }
}
