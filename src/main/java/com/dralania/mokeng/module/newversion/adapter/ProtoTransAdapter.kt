/*
 * Binds each TransferInfo to a transfer_pick_item row showing title, specification, price and
 * cover image, with the selection control hidden.
 */
package com.dralania.mokeng.module.newversion.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.TransferInfo
import java.util.Locale

/**
 * 转让或领取信息
 */

class ProtoTransAdapter(data: List<TransferInfo>) : BaseQuickAdapter<TransferInfo, BaseViewHolder>(R.layout.transfer_pick_item, data) {
    override fun convert(helper: BaseViewHolder, item: TransferInfo) {
        helper.setText(R.id.tv_title, item.pName)
        helper.setText(R.id.tv_content, item.skuProperties)
        // Uses two decimals in the default locale, so 12.5 shows as ¥12.50, or as ¥12,50 where the
        // locale uses a decimal comma.
        helper.setText(R.id.tv_price, String.format(Locale.getDefault(), "¥%.2f", item.orderMoney))
        // The selection control is hidden on every row.
        helper.setGone(R.id.mall_home_product_item_select, false)
        // The view with this raw id is shown only when reserveCard is 1.
        helper.setGone(2131365264, item.reserveCard == 1)
        GlideArms.with(mContext)
                .load(item.coverPic)
                .into(helper.getView(R.id.iv_image) as ImageView)
    }


}
