/*
 * Shows one image per string in the list, loading each through GlideArms into the row's image
 * view; ShoppingCarCouponAdapter uses it for its coupon strips.
 */
package com.dralania.mokeng.module.shoppingcar.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R

class ShoppingCarCouponImageAdapter(data: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.shopping_car_item_coupon_image, data) {

    override fun convert(helper: BaseViewHolder, item: String) {

        GlideArms.with(mContext)
                .load(item)
                .into(helper.getView<ImageView>(R.id.image))
    }
}
