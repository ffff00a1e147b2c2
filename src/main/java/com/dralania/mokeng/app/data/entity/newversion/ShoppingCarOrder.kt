/*
 * Holds a shopping cart order: BigDecimal totals, the cart's products, and two offer lists that
 * share one nested coupon type. Nothing here computes the totals; they are carried alongside the
 * lists as given.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable
import java.math.BigDecimal

data class ShoppingCarOrder(
    val minusMoney: BigDecimal,
    val couponMoney: BigDecimal,
    val totalBaseMoney: BigDecimal,
    val shoppingCartList: List<ShoppingCarOrderProduct>,
    val couponList: List<ShoppingCarOrderCoupon>,
    val fullMinusList: List<ShoppingCarOrderCoupon>
){
    /**
     * Stock, buy count, limit, coupon choice, coupon state and remark are vars, so callers can
     * change a product in place while the other fields stay fixed.
     */
    data class ShoppingCarOrderProduct(
        val id:String,
        val pId:String,
        val protoId:String,
        val pName:String,
        val coverPic:String,
        val skuId: String,
        val skuPrice: BigDecimal,
        val skuProperties:String,
        var skuStock:Int,
        var buyCount:Int,
        var limitBuy:Int,
        val postType:Int,
        val state:Int,
        val type:Int,
        var couponId:String? =null,
        val couponMoney: String? =null,
        var remark:String? = null,
        var useCouponState: Int
    )

    /**
     * Unlike the order totals, money fields here are Strings. Only this nested type implements
     * java.io.Serializable.
     */
    data class ShoppingCarOrderCoupon(
        val couponId:String,
        val title:String,
        val typeName:String,
        val coverPic:List<String>,
        val totalMoney:String,
        val discountAmount:String,
        val type:Int
    ):Serializable
}
