/*
 * Binds each linked product's name and price text to a row, with missing values shown as empty
 * text, and loads its cover picture into the row's ImageView through GlideArms.
 */
package com.dralania.mokeng.module.tiktok

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.InteractionInfo

/** The products a short video links to: cover, name and price. */
class TitTokProductAdapter(data: List<InteractionInfo.InteractionProduct>) :
    BaseQuickAdapter<InteractionInfo.InteractionProduct, BaseViewHolder>(R.layout.tiktok_item_product, data) {

    override fun convert(helper: BaseViewHolder, item: InteractionInfo.InteractionProduct) {
        helper.setText(R.id.tiktok_product_name, item.name ?: "")
            .setText(R.id.tiktok_product_price, item.price ?: "")
        GlideArms.with(mContext).load(item.coverPic).into(helper.getView<ImageView>(R.id.tiktok_product_cover))
    }
}
