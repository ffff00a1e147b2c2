/*
 * Binds LuckType entries to sku_browser_item rows: name, properties, a description built from
 * optional fields, an image, and a product button whose taps go to the owner's child click
 * listener.
 */
package com.dralania.mokeng.module.newversion.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.LuckType

class SkuBrowserAdapter(data: List<LuckType>) : BaseQuickAdapter<LuckType, BaseViewHolder>(R.layout.sku_browser_item, data) {

    override fun convert(helper: BaseViewHolder, item: LuckType) {
        helper.setText(R.id.sku_browser_item_name, item.skuName)
        helper.setText(R.id.sku_browser_item_properties, item.skuProperties)
        // A part is skipped when its field is null or empty, and each part after the label starts
        // with a newline, so an empty skuLabel with remark "A" gives text that starts with a blank
        // line and then "A".
        helper.setText(R.id.sku_browser_item_desc, StringBuilder()
                .append(if (item.skuLabel.isNullOrEmpty()) "" else "${mContext.getString(R.string.specification)}：${item.skuLabel}")
                .append(if (item.remark.isNullOrEmpty()) "" else "\n${item.remark}")
                .append(if (item.marketPrice.isNullOrEmpty()) "" else "\n${mContext.getString(R.string.proposed_price)}：${item.marketPrice}元")
                .append(if (item.drawRate.isNullOrEmpty()) "" else "\n概率：${item.drawRate}")
                .toString())
        // The product button is shown only when protoId is not null or empty.
        helper.setGone(R.id.sku_browser_item_product, !item.protoId.isNullOrEmpty())
        helper.addOnClickListener(R.id.sku_browser_item_product)
        GlideArms.with(mContext).load(item.skuPicture).into(helper.getView(R.id.sku_browser_item_image) as ImageView)
    }
}
