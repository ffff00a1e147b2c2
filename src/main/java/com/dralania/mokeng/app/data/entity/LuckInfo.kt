/*
 * Holds one blind-box product's display, price, stock and flag values; implementing Serializable
 * lets a whole instance go through Java serialization.
 */
package com.dralania.mokeng.app.data.entity

import java.io.Serializable

/**
 * Only releasePrice, couponStr and coupon default to null and may be omitted; every other field
 * must be passed.
 */
data class LuckInfo(
        val id: String, //商品ID
        val type: Int, //盲盒类型
        val name: String, //盲盒名称
        val coverPic: String, //封面
        val presentPrice: Double, //现价
        val releasePrice: Double?=null, //原价
        val state: Int,
        val totalStock: Int,
        val stockState: Int,
        val totalStockAll: Int, //总库存
        val coverHeight:Int,
        val coverWidth:Int,
        val collNum:Int,
        val isDiamond:Int,
        val diamondPrice:Double, //魔币
        val isNew:Int,
        val isDsl:Int,
        val doubleLuckyLevel:Int,
        val isColl:Int,
        val orderNum:Int, //参与人数
        val num:Int,
        val isDiscount:Int,
        val couponStr:String?=null,
        val coupon: LuckCoupon? = null
) : Serializable {

}
