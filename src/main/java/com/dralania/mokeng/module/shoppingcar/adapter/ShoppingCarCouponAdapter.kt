/*
 * Binds a coupon card with its type, title, and a line of subtotal and discount. It also fills a
 * horizontal strip of cover images from coverPic, which a nested ShoppingCarCouponImageAdapter
 * draws.
 */
package com.dralania.mokeng.module.shoppingcar.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralania.mokeng.R
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.data.entity.newversion.ShoppingCarOrder
import com.dralania.mokeng.app.removeZero
import com.dralania.mokeng.app.utils.decoration.HorizontalSpacingItemDecoration1

class ShoppingCarCouponAdapter(data: List<ShoppingCarOrder.ShoppingCarOrderCoupon>) : BaseQuickAdapter<ShoppingCarOrder.ShoppingCarOrderCoupon, BaseViewHolder>(R.layout.shopping_car_item_coupon, data) {

    override fun convert(helper: BaseViewHolder, item: ShoppingCarOrder.ShoppingCarOrderCoupon) {
        helper.setText(R.id.shopping_car_coupon_tv1,item.typeName)
        helper.setText(R.id.shopping_car_coupon_tv2,item.title)
        helper.setText(R.id.shopping_car_coupon_tv3,"小计¥ ${item.totalMoney.removeZero()}，减¥ ${item.discountAmount.removeZero()}")
        helper.setText(R.id.shopping_car_coupon_tv4,"减${item.discountAmount.removeZero()}元")

        val recyclerView : RecyclerView = helper.getView(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(mContext,RecyclerView.HORIZONTAL, false)


        // Recycled views keep their decorations, so this check stops spacing from stacking up on
        // each bind. The layout manager, by contrast, is replaced every time.
        if(recyclerView.itemDecorationCount == 0){
            recyclerView.addItemDecoration(HorizontalSpacingItemDecoration1(16.dp2px(), 0))
        }

        // A fresh nested adapter is created on every bind, replacing whatever the recycled strip
        // showed before.
        ShoppingCarCouponImageAdapter(item.coverPic).bindToRecyclerView(recyclerView)

    }
}
