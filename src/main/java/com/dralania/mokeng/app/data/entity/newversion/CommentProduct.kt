/*
 * Holds one product record with six required fields: id, content, coverPic, coverWidth,
 * coverHeight and price. Every other field has a default, so callers pass only what they need.
 * labelList holds AdapterDataFactory.MKLabel items and may be null.
 */
package com.dralania.mokeng.app.data.entity.newversion

import com.dralania.mokeng.app.utils.commentAdapter.AdapterDataFactory

/**
 * As a data class, equals, hashCode and copy cover every constructor field, including the var
 * fields isSelect, praise and collNum. Changing those fields in place therefore changes equality
 * and hash.
 */
data class CommentProduct(
    val id: String, val content: String, val coverPic: String,
    val coverWidth: Int, val coverHeight: Int,
    val price: String, val labelList: MutableList<AdapterDataFactory.MKLabel>? = null,
    val pricePre: String? = null, val pricePost: String? = null, val extra: String? = null,
    val sellout: Boolean = false,  // 是否卖光
    val type: Int = 0,   // 类型
    val protoId: String? = null,   // 团购唯一标识
    val stateStr: String? = null,  // 状态文字
    val endTime: String? = null,   // 到期时间
    var isSelect: Boolean = false,

    val secondHand: Boolean = false, //是否是二手商品
    val isNew: Boolean = false, //是否新上货
    val isDsl: Boolean = false, // 是否为代数链
    val isMoli: Boolean = false, // 是否为摩力推荐
    val isDoubleLucky: Boolean = false,
    var praise: Boolean = false,
    var collNum: Int = 0,
    val studioPic: String? = "",
    val originPrice:String? = "",
    val couponStr:String? = "",
    val tag: String? = null,
    val isLiked: Boolean = false,
    val likeCount: Int? = null,
    val userAvatar: String? = null,
    val isNoStockNow: Boolean = false,
    val auctionStartTime: String? = null,
    val auctionEndTime: String? = null,
    val note: Boolean = false,
    val note1: Boolean = false,
    val ongoing: Boolean = false,
    val doubleLucky: Boolean = false
)
