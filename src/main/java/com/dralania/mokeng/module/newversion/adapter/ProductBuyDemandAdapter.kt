/*
 * Binds one buy-demand record to a row of the shared trade-item layout. canSell decides whether
 * the price slot shows an edit label or a price, and floatType decides the sign, colour and
 * visibility of a float amount. Every view is set on each convert call because BaseQuickAdapter
 * reuses row views, so a view left unset would keep the previous record's state.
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
import com.dralania.mokeng.app.data.entity.newversion.BuyDemandDetail
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.removeZero

class ProductBuyDemandAdapter(data: List<BuyDemandDetail>) :
    BaseQuickAdapter<BuyDemandDetail, BaseViewHolder>(R.layout.product_detail_item_trans, data) {
    override fun convert(helper: BaseViewHolder, item: BuyDemandDetail) {
        // setGone gets canSell != 2, so the currency unit beside the price is hidden exactly when
        // the slot holds the edit label rather than a number.
        helper.setText(R.id.product_trans_item_sku, item.skuProperties)
            .setGone(R.id.product_trans_item_price_unit, item.canSell != 2)
            .setText(R.id.product_trans_item_price, when (item.canSell) {
                    // canSell 2 gives the edit string at 16dip in custom_black on the stroked
                    // background. Any other value, for example 1, gives removeZero(price) at 18dip
                    // in custom_white on the filled background.
                    2 -> mContext.getString(R.string.edit)
                    else -> removeZero(item.price)
                }
            )
        helper.getView<TextView>(R.id.product_trans_item_price).setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            if (item.canSell == 2) 16f else 18f
        )
        // The float text is the prefix, then the unit, then removeZero(floatPrice). floatType 2
        // picks price_save in custom_green, any other value picks price_up in custom_red, and
        // floatType 0 hides the view entirely.
        helper.setTextColor(
                R.id.product_trans_item_price,
                mContext.resources.getColor(if (item.canSell == 2) R.color.custom_black else R.color.custom_white)
            )
            .setBackgroundRes(
                R.id.product_trans_item_button,
                if (item.canSell == 2) R.drawable.shape_stroke_000000_12
                else R.drawable.shape_c_000000_12
            )
            .setText(R.id.product_trans_item_float,
                mContext.getString(if (item.floatType == 2) R.string.price_save else R.string.price_up) +
                        mContext.getString(R.string.price_unit) +
                        removeZero(item.floatPrice.toString()))
            .setGone(R.id.product_trans_item_float, item.floatType != 0)
            .setTextColor(R.id.product_trans_item_float,
                mContext.resources.getColor(
                    if (item.floatType == 2) R.color.custom_green else R.color.custom_red
                )
            )

        // CenterCrop runs before RoundedCorners with a 4dp radius converted to pixels, so the
        // corners are rounded on the already-cropped image.
        GlideArms.with(mContext).load(item.userAvatar)
            .apply(
                RequestOptions().transform(CenterCrop(), RoundedCorners(4.dp2px()))
            )
            .into(helper.getView<ImageView>(R.id.product_trans_item_avatar))
        // Taps on the avatar and on the button go to the adapter's item-child click listener,
        // which has to tell them apart by view id.
        helper.addOnClickListener(R.id.product_trans_item_avatar, R.id.product_trans_item_button)
    }
}
