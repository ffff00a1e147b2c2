/*
 * Groups balances, share rule, text and image, and the product list in one object; only
 * magicRollList may be omitted, defaulting to null.
 */
package com.dralania.mokeng.app.data.entity

data class LuckListInfo(
        val firstTry: Int,
        val shareRule: String,  //分享规则
        val diamondNum: String, //钻石数量
        val userMoney: String,//余额
        val shareText: String, //分享文案
        val shareImg: String,//分享图片
        val magicNum: String,
        val productList: List<LuckInfo>,
        val magicRollList: List<MoLiRoll>? = null,

        )
