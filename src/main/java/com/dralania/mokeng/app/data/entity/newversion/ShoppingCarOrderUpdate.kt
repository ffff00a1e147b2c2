/*
 * Holds one order update: id and buy count are required, while the coupon fields and message are
 * optional.
 */
package com.dralania.mokeng.app.data.entity.newversion

data class ShoppingCarOrderUpdate(
    val id:String,
    val buyCount:Int,
    val couponId:String? = null,
    val message:String? = null,
    val useCouponState:Int = 0
)
