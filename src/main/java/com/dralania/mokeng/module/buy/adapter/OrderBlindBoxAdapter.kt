/*
 * Lists the children of a blind-box order, each with its name, sku, count, price and cover. Every
 * row past the fifth is hidden until isShowAll is true. BuyListAdapter flips that flag and calls
 * notifyDataSetChanged, so each row re-runs convert.
 */
package com.dralania.mokeng.module.buy.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.OrderDetail
import com.dralania.mokeng.app.utils.CommonUtils
import java.util.Locale

class OrderBlindBoxAdapter(data: List<OrderDetail.BlindBox>) : BaseQuickAdapter<OrderDetail.BlindBox, BaseViewHolder>(R.layout.common_layout_product_item, data) {

    /**
     * This flag is read only in convert, so changing it has no visible effect until the rows are
     * rebound.
     */
    var isShowAll = false //是否全部展开

    override fun convert(helper: BaseViewHolder, item: OrderDetail.BlindBox) {
        // The price uses a fixed ¥ sign with two decimals before changTVsize. Positions 0–4 are
        // always visible; position 5 and later are gone while the list is collapsed.
        helper.setText(R.id.product_name, item.pName)
                .setText(R.id.product_sku, item.skuProperties)
                .setText(R.id.product_count, "x" + item.buyCounts)
                .setText(R.id.product_money, CommonUtils.changTVsize(String.format(Locale.getDefault(), "\u00a5%.2f", item.orderMoney), false))
                .setGone(R.id.content, isShowAll || helper.adapterPosition < 5) //前5个显示
        GlideArms.with(mContext).load(item.coverPic).into(helper.getView<ImageView>(R.id.product_avatar))
        // An avatar tap is reported as an item-child click, not as the row's item click.
        helper.addOnClickListener(R.id.product_avatar)
    }
}
