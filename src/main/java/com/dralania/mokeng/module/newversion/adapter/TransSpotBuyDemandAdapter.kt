/*
 * Binds each buy-demand entry to one list row from proto_buy_demand_item, filling in the price,
 * the days left, a sell or edit button, an optional price-float label and a rounded avatar. The
 * host only supplies the list. It then handles taps through the child clicks registered here.
 */
package com.dralania.mokeng.module.newversion.adapter

import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.newversion.BuyDemandDetail
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.removeZero

class TransSpotBuyDemandAdapter(
    data: List<BuyDemandDetail>
) : BaseQuickAdapter<BuyDemandDetail, BaseViewHolder>(
    R.layout.proto_buy_demand_item,data) {
    /**
     * Called for every row shown; since row views are recycled, each view state is set on every
     * call.
     */
    override fun convert(helper: BaseViewHolder, item:BuyDemandDetail) {
        helper.setText(R.id.product_trans_item_all_price,removeZero(item.price))
        helper.setText(R.id.product_trans_item_button,if(item.canSell == 2) mContext.getString(R.string.edit) else mContext.getString(
            R.string.sale))
        helper.setText(R.id.product_trans_item_limit_day,mContext.getString(R.string.left_day,item.dayLimit))
        helper.setBackgroundRes(R.id.product_trans_item_button,if (item.canSell == 2) R.drawable.shape_stroke_000000_12 else R.drawable.shape_c_ffffff_12)
        // Builds prefix (price_save when floatType is 2, otherwise price_up), then price_unit,
        // then floatPrice with zeros trimmed.
        helper.setText(R.id.product_trans_item_float,"${if (item.floatType == 2) mContext.getString(R.string.price_save) else mContext.getString(
            R.string.price_up)}${mContext.getString(R.string.price_unit)}${removeZero(item.floatPrice)}")
        // Here true means visible: the label shows for any nonzero floatType and is gone for 0.
        helper.setGone(R.id.product_trans_item_float,item.floatType != 0)
        helper.setTextColor(R.id.product_trans_item_float,mContext.resources.getColor(if (item.floatType==2) R.color.custom_green else R.color.custom_red))
        GlideArms.with(mContext).load(item.userAvatar)
            .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(dp2px(4))))//圆角面板
            .into(helper.getView<ImageView>(R.id.product_trans_item_avatar))
        // Avatar and button taps reach the adapter's item-child click listener, not the row click.
        helper.addOnClickListener(R.id.product_trans_item_avatar,R.id.product_trans_item_button)
    }
}
