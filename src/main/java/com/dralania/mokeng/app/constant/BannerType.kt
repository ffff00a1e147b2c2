package com.dralania.mokeng.app.constant

import kotlin.annotation.AnnotationRetention

/**
 * Banner类型
 */

@Retention(AnnotationRetention.SOURCE)
annotation class BannerType{
    /**
     * Lists the banner link types as integer constants under a source-retention annotation. Values
     * 0, 1 and 3–15 are dense, and 2 is unused. The values from 26 upward reuse the matching
     * ActionType numbers for MkLuck, MKList, Diamond2Score, Frame, VipCenter, VipCenterPit,
     * LaunchMini and NotJump.
     */
    companion object{
        const val OpusDetail = 0
        const val ProductDetail = 1
        /**
         * Code 2 is skipped, so HyperLink follows ProductDetail at 3.
         */
        const val HyperLink = 3
        const val AgentHome = 4
        const val StudioHome = 5
        const val Search = 6
        const val Luck = 7
        const val Auction = 8
        const val AuctionList = 9
        const val Interaction = 10
        const val Topic = 11
        const val Ip = 12
        const val SubjectList = 13
        const val Subject = 14
        /**
         * HyperLinkFull (15) is a separate code from HyperLink (3), so a check for one does not
         * match the other.
         */
        const val HyperLinkFull = 15

        /**
         * 二手求购详情
         */
        const val BuyList = 29
        /**
         * 钻石换冒光
         */
        const val Diamond2Score = 31
        /**
         * 相框
         */
        const val Frame = 34
        //抽奖中心
        const val  MkLuck = 26
        /**
         *大集市
         */
        const val MKList = 28

        /**
         * VIP
         */
        const val VipCenter = 52
        /**
         * VIP打卡
         */
        const val VipCenterPit = 53
        /**
         * 不跳转
         */
        const val NotJump = 404

        /**
         * 小程序
         */
        const val LaunchMini = 55

    }
}
