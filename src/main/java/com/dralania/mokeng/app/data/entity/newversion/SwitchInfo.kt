/*
 * Carries seven integer on/off switch values as one Java-serializable value object.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

/**
 * tradeSwitch codes run 1 to 3, unlike the 0/1 codes of the later switches.
 */
data class SwitchInfo(
    val wxPaySwitch: Int,
    //交易开关（1:开启 2:关闭 3:新手保护期关闭）
    //新手保护期仅为用户创建住后一定时间内交易功能关闭，用户可继续在平台购物等
    val tradeSwitch: Int,
    //沃启开关（0：关闭，1：开启）
    val wqkSwitch: Int,
    //摸客拍卖倒计时开关（0：关闭，1：开启）
    val auctionSwitch: Int,
    //摸客砍价开关（0：关闭，1：开启）
    val lotterySwitch: Int,
    //创客开关（0：关闭，1：开启）
    val creatorSwitch: Int,
    //联盟开关（0：关闭，1：开启）
    val unionSwitch: Int
) : Serializable
