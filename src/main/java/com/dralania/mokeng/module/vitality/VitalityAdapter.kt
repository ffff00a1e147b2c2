/*
 * Binds each VitalityInfo to an exchange-list row and registers three tappable child views. What a
 * tap does is left to the item-child click listener that the adapter's owner sets.
 */
package com.dralania.mokeng.module.vitality

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.VitalityInfo

/** The vitality exchange rows: the sku, its stock, share (to gather vitality) and, once exchanged, the order. */
class VitalityAdapter(data: List<VitalityInfo>) : BaseQuickAdapter<VitalityInfo, BaseViewHolder>(R.layout.vitality_item_list, data) {
    override fun convert(helper: BaseViewHolder, item: VitalityInfo) {
        // A null stock is shown as "剩余 0", not as sold out. States 2 and 3 label the button 查看订单
        // and every other state 查看商品. The detail tips' visibility follows whether userVitalityId
        // is set.
        helper.setText(R.id.vitality_item_name, item.skuProperties)
            .setText(R.id.vitality_item_stock, if (item.stock == 0) "已兑完" else "剩余 ${item.stock ?: 0}")
            .setText(R.id.vitality_item_activation_code, if (item.state == 2 || item.state == 3) "查看订单" else "查看商品")
            .setGone(R.id.vitality_item_detail_tips, item.userVitalityId != null)
            .addOnClickListener(R.id.vitality_item_detail_tips)
            .addOnClickListener(R.id.vitality_item_no_activation_code)
            .addOnClickListener(R.id.vitality_item_activation_code)
        GlideArms.with(mContext)
            .load(item.coverPic)
            .placeholder(R.mipmap.img_default)
            .error(R.mipmap.img_error)
            .into(helper.getView<ImageView>(R.id.vitality_item_pic))
    }
}
