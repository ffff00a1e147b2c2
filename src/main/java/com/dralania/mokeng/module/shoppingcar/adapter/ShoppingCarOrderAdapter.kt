/*
 * Binds each product row of an order summary, wiring child clicks for the product, count stepper,
 * remark and coupon. Each row shows name, SKU, price, count, delivery text, coupon state, remark
 * and a cropped, rounded cover image. A bind with a non-empty payload rewrites only the count, so
 * count changes can be pushed without reloading the image or rebinding the rest.
 */
package com.dralania.mokeng.module.shoppingcar.adapter

import android.text.TextUtils
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralania.mokeng.R
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.data.entity.newversion.ShoppingCarOrder
import com.dralania.mokeng.app.removeZero

class ShoppingCarOrderAdapter(data: List<ShoppingCarOrder.ShoppingCarOrderProduct>) : BaseQuickAdapter<ShoppingCarOrder.ShoppingCarOrderProduct, BaseViewHolder>(R.layout.shopping_car_item_order, data) {

    override fun convert(helper: BaseViewHolder, item: ShoppingCarOrder.ShoppingCarOrderProduct) {
        helper.setText(R.id.shopping_car_item_name, item.pName)
        helper.setText(R.id.shopping_car_item_sku, item.skuProperties)
        helper.setText(R.id.shopping_car_item_price, ("¥" + item.skuPrice).removeZero())
        helper.setText(R.id.shopping_car_item_count, item.buyCount.toString())

        // postType 0 shows the free-postage string, and every other value shows the
        // cash-on-delivery string.
        helper.setText(R.id.shopping_car_item_delivery, mContext!!.getString(if (item.postType == 0) R.string.free_postage else R.string.cash_on_delivery))

        // The order of checks matters. useCouponState 1 shows the choose-a-coupon prompt even when
        // couponMoney is set. Otherwise, an empty couponMoney shows the none-available text, and
        // anything else shows the amount with a minus sign.
        helper.setText(R.id.shopping_car_item_coupon, if (item.useCouponState == 1) "请选择优惠券" else if (TextUtils.isEmpty(item.couponMoney)) "暂无可用" else ("- ¥" + item.couponMoney).removeZero())
        // Colour depends only on couponMoney, not on useCouponState, so a row showing the choose
        // prompt still turns red when couponMoney is non-empty.
        helper.setTextColor(R.id.shopping_car_item_coupon, mContext.getResources().getColor(if (TextUtils.isEmpty(item.couponMoney)) R.color.custom_gray_light else R.color.custom_red))

        // An empty remark shows the leave-a-message placeholder.
        helper.setText(R.id.shopping_car_item_remark, if (TextUtils.isEmpty(item.remark)) "请输入留言" else item.remark)

        Glide.with(mContext)
                .load(item.coverPic)
                .apply(RequestOptions().override(80.dp2px())
                        .transform(CenterCrop(), RoundedCorners(4.dp2px())))
                .into(helper.getView<ImageView>(R.id.shopping_car_item_image))


        helper.addOnClickListener(R.id.shopping_car_item_product, R.id.shopping_car_item_count_reduce, R.id.shopping_car_item_count_add, R.id.shopping_car_item_remark, R.id.shopping_car_item_coupon, R.id.shopping_car_item_count)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: List<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // Subtracting headerLayoutCount maps the adapter position to a data index; a null item
            // leaves the row as it was.
            val item = getItem(position - headerLayoutCount) ?: return
            holder.setText(R.id.shopping_car_item_count, item.buyCount.toString())
        }
    }
}
