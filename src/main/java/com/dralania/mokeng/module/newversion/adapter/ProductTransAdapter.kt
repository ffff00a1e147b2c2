/*
 * Binds one transaction record to the shared trade-item layout, choosing among three price-slot
 * states. Stock 0 shows a paying label, an own listing (oneself 1) shows an edit label, and
 * anything else shows the current price. Size, colour, background and the currency unit all follow
 * the same ordered checks, so they stay consistent for each state. A float line signed by
 * floatType and a rounded avatar complete the row, and the avatar and button report taps as child
 * clicks.
 */
package com.dralania.mokeng.module.newversion.adapter

import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.newversion.Trans
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.removeZero

class ProductTransAdapter(data: List<Trans>) :
    BaseQuickAdapter<Trans, BaseViewHolder>(R.layout.product_detail_item_trans, data) {
    override fun convert(helper: BaseViewHolder, item: Trans) {
        // The SKU view is marked selected on every bind and never unselected, so recycled rows all
        // keep that state.
        helper.getView<View>(R.id.product_trans_item_sku).isSelected = true
        // The unit's visibility flag is availableStock != 0 && oneself != 1, which is exactly the
        // numeric-price branch below.
        helper.setText(R.id.product_trans_item_sku, item.skuProperties)
            .setGone(
                R.id.product_trans_item_price_unit,
                item.availableStock != 0 && item.oneself != 1
            )
            .setText(R.id.product_trans_item_price, when {
                // Stock is checked before ownership, so an own listing with availableStock 0 shows
                // paying at 14dip, not edit at 16dip.
                item.availableStock == 0 -> mContext.getString(R.string.paying)
                item.oneself == 1 -> mContext.getString(R.string.edit)
                else -> removeZero(item.nowPrice.toString())
            }
            )
        helper.getView<TextView>(R.id.product_trans_item_price).setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            when {
                item.availableStock == 0 -> 14f
                item.oneself == 1 -> 16f
                else -> 18f
            }
        )
        // Black text needs both oneself 1 and positive stock. So oneself 1 with stock 0 stays
        // white, and so does oneself 1 with negative stock, even though that second case takes the
        // edit branch above.
        helper.setTextColor(
                R.id.product_trans_item_price,
                mContext.resources.getColor(if (item.oneself == 1 && item.availableStock > 0) R.color.custom_black else R.color.custom_white)
            )
            .setBackgroundRes(
                R.id.product_trans_item_button,
                when {
                    // Stock 0 gets the grey filled shape, an own listing gets the stroked shape,
                    // and every other row gets the black filled shape.
                    item.availableStock == 0 ->R.drawable.shape_c_c5c5c5_12
                    item.oneself == 1 -> R.drawable.shape_stroke_000000_12
                    else -> R.drawable.shape_c_000000_12
                }
            )
            .setText(R.id.product_trans_item_float,
                mContext.getString(if (item.floatType == 2) R.string.price_save else R.string.price_up) +
                        mContext.getString(R.string.price_unit) +
                        removeZero(item.floatPrice.toString()))
            .setGone(R.id.product_trans_item_float,item.floatType!=0)
            .setTextColor(R.id.product_trans_item_float,
                mContext.resources.getColor(
                    if (item.floatType == 2) R.color.custom_green else R.color.custom_red
                )
            )
        // The avatar is centre-cropped and then given 4dp rounded corners, converted to pixels.
        GlideArms.with(mContext).load(item.userAvatar)
            .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(4.dp2px())))
            .into(helper.getView<ImageView>(R.id.product_trans_item_avatar))
        // The avatar and button ids are registered for the item-child click listener.
        helper.addOnClickListener(R.id.product_trans_item_avatar, R.id.product_trans_item_button)

    }
}
