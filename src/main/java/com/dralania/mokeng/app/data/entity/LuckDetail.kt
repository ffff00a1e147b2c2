/*
 * Holds the detail of one luck item as a single value: prices, stock and issue counts, the user's
 * money and diamond balances, share and sign-in settings, SKU, card type and pit lists, and an
 * optional coupon and king user. As a data class it gets equals, hashCode, copy and toString from
 * these constructor properties. Being Serializable lets it pass through Java object serialization,
 * which at runtime also needs every nested type stored here to be serializable.
 */
package com.dralania.mokeng.app.data.entity

import com.dralania.mokeng.app.data.entity.newversion.AuctionProductType
import java.io.Serializable

/**
 * Only isColl and isFree are var, so they can change in place, which also changes equals and
 * hashCode results; any other field needs copy. Flags are Int codes whose sense differs per field:
 * isFree 1 means free, but isShowRecord 1 means hidden. Kotlin callers may omit parameters with
 * defaults (the nullable ones and the diamond and king ones), while all others must be given.
 */
data class LuckDetail(val id: String? = null,
                      val userId: String? = null,
                      val userName: String? = null,
                      val coverPic: String,
                      val name: String? = null,
                      val totalStock: Int,
                      val totalStockAll: Int,
                      val presentPrice: Double,
                      val releasePrice: Double,
                      var isColl: Int,
                      val userMoney: Double,
                      val fragmentNum: Int,
                      val skuList: List<LuckType>,
                      val cardTypeList: List<AuctionProductType>,
                      val title: String,
                      val subTitle: String,
                      val description: String,
                      val isTicket: Int,
                      val state: Int,
                      val ticketTemplateId: String,
                      val type: Int,
                      var isFree: Int,//0不免费  1免费
                      val isDsl: Int,//0 未开启签到  1 开启签到
                      val doubleLucky1: Int,//1开启  0 非开启
                      val doubleLucky2: Int,//1开启  0 非开启
                      val doubleLuckyLevel: Int,
                      val doubleLuckyText: String,
                      val isShowRecord: Int,//1 不显示 0 显示
                      val shareRule: String? = null,//0 不开启 3是一级返现 4是二级返现 5是三级返现
                      val shareText: String,//分享文案
                      val magicNum: String,//魔法值
                      val shareUrl: String,
                      val pitList: List<PitInfo>,
                      val product: TreeProduct,
                      val showRecord: Int,
                      val luckNum: Int,//最后一次幸运期号
                      val totalLuckNum: Int,//总共期数
                      val surplusBoxNum: Int,
                      val nowBoxNum: Int,
                      val childType: Int,//1是普通魔盒  2是小卡  3是魔盒礼券   4绑定账号  8号转售
                      val coupon: LuckCoupon? = null,
                      val isDiscount: Int, // 0 不开启 1 开启
                      val isDiamond: Int = 0, // 1 以钻石开启
                      val diamondPrice: Double = 0.0,
                      val diamondNum: Int = 0,
                      val isKing: Int = 0,
                      val kingUser: KingUser? = null,
                      val userDiamond: Double = 0.0
) : Serializable
