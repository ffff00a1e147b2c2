/*
 * Shows LuckType cards as product rows with name, properties, count, price and picture.
 * getItemCount caps the list at five rows until isShowAll is set, without changing the data.
 */
package com.dralania.mokeng.module.blindbox.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.LuckType
import kotlin.math.min

/** The cards to ship, one product row each; only the first five until isShowAll is set. */
class CardDeliverAdapter(data: List<LuckType>) :
    BaseQuickAdapter<LuckType, BaseViewHolder>(R.layout.common_layout_product_item, data) {
    /**
     * Setting it does not redraw the list; notify the adapter afterwards so the count is read
     * again.
     */
    var isShowAll = false

    /**
     * E.g. eight cards show five rows, or all eight with isShowAll; three cards show three either
     * way.
     */
    override fun getItemCount(): Int = if (isShowAll) super.getItemCount() else min(super.getItemCount(), 5)

    override fun convert(helper: BaseViewHolder, item: LuckType) {
        // The count is shown as "x" plus selectedCount (2 gives "x2"), and the price is prefixed
        // with the price_unit string.
        helper.setText(R.id.product_name, item.skuName)
            .setText(R.id.product_sku, item.skuProperties)
            .setText(R.id.product_count, "x${item.selectedCount}")
            .setText(R.id.product_price, "${mContext.getString(R.string.price_unit)}${item.price}")
        GlideArms.with(mContext).load(item.skuPicture).into(helper.getView<ImageView>(R.id.product_avatar))
    }
}
