/*
 * Binds ProtoInfo items to product_detail_item_recommend rows. convert writes the name as given
 * and the price with a ¥ prefix after passing the price string through removeZero. It loads avatar
 * through GlideArms into the picture view, so each bind starts a load for the row's current item.
 */
package com.dralania.mokeng.module.newversion.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.newversion.ProtoInfo
import com.dralania.mokeng.app.removeZero

/** Related prototypes in a two-column grid: cover, name and price. */
class ProductRecommendAdapter(data: List<ProtoInfo>) :
    BaseQuickAdapter<ProtoInfo, BaseViewHolder>(R.layout.product_detail_item_recommend, data) {
    override fun convert(helper: BaseViewHolder, item: ProtoInfo) {
        helper.setText(R.id.product_recommend_item_name, item.name)
            .setText(R.id.product_recommend_item_price, "¥" + item.price.removeZero())
        GlideArms.with(mContext).load(item.avatar).into(helper.getView<ImageView>(R.id.product_recommend_item_pic))
    }
}
