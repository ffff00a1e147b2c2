/*
 * Binds BlindBoxCabinet items into the shared product row for an order list, filling the name, SKU
 * text, an "x"-prefixed count, a formatted price and the cover image.
 */
package com.dralania.mokeng.module.blindbox.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.BlindBoxCabinet
import com.dralania.mokeng.app.utils.CommonUtils
import java.util.Locale

class BlindBoxOrderAdapter(data: MutableList<BlindBoxCabinet>) :
    BaseQuickAdapter<BlindBoxCabinet, BaseViewHolder>(R.layout.common_layout_product_item, data) {

    override fun convert(helper: BaseViewHolder, item: BlindBoxCabinet) {
        // The price is formatted to two decimals in the default locale and then handed to
        // CommonUtils.changTVsize with false. For example, orderMoney 12.5 becomes the unit
        // followed by "12.50", and some locales use a comma as the decimal separator.
        helper.setText(R.id.product_name, item.pName)
            .setText(R.id.product_sku, item.skuProperties)
            .setText(R.id.product_count, "x${item.selectCount}")
            .setText(
                R.id.product_price, CommonUtils.changTVsize(
                    String.format(
                        Locale.getDefault(),
                        "${mContext.getString(R.string.price_unit)}%.2f",
                        item.orderMoney
                    ), false
                )
            )
        // Unlike the other adapters, this load sets no size override and no transforms.
        GlideArms.with(mContext)
            .load(item.coverPic)
            .into(helper.getView<ImageView>(R.id.product_avatar))
    }
}
