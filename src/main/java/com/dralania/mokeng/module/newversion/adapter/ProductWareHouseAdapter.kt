/*
 * Binds one second-hand stock record to the shared trade-item layout, sorting each row into one of
 * three states. Zero availableStock gives a paying label, oneself 1 gives an edit label, and any
 * other row shows nowPrice. Text, text size, colour, button background and the unit's visibility
 * are all derived from these checks in the same order. A float line signed by floatType and a
 * rounded avatar complete the row, and the avatar and button are exposed as child-click targets.
 */
package com.dralania.mokeng.module.newversion.adapter

import android.util.TypedValue
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.newversion.SecondHand
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.removeZero

class ProductWareHouseAdapter(data: List<SecondHand>) :
    BaseQuickAdapter<SecondHand, BaseViewHolder>(R.layout.product_detail_item_trans, data) {
    override fun convert(helper: BaseViewHolder, item: SecondHand) {
        // The currency unit shows only when the price slot will hold nowPrice: stock not 0 and
        // oneself not 1.
        helper.setText(R.id.product_trans_item_sku, item.skuProperties)
            .setGone(
                R.id.product_trans_item_price_unit,
                item.availableStock != 0 && item.oneself != 1
            )
            .setText(R.id.product_trans_item_price, when {
                // Stock wins over ownership, so availableStock 0 with oneself 1 still yields
                // paying at 14dip.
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
        // Text turns black only for oneself 1 with availableStock above 0. Zero or negative stock
        // keeps it white even on an own listing.
        helper.setTextColor(
                R.id.product_trans_item_price,
                mContext.resources.getColor(if (item.oneself == 1 && item.availableStock > 0) R.color.custom_black else R.color.custom_white)
            )
            .setBackgroundRes(
                R.id.product_trans_item_button,
                when {
                    // The background follows the same order as the text: grey for zero stock,
                    // stroked for an own listing, filled black otherwise.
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

        // Cropping happens before corner rounding, with the 4dp radius converted to pixels.
        GlideArms.with(mContext).load(item.userAvatar)
            .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(4.dp2px())))
            .into(helper.getView<ImageView>(R.id.product_trans_item_avatar))
        // The avatar and button taps reach the adapter's item-child click listener, which
        // identifies them by view id.
        helper.addOnClickListener(R.id.product_trans_item_avatar, R.id.product_trans_item_button)
    }

}
