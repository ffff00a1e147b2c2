/*
 * Lists the integer codes for 跳转 targets as compile-time constants in the companion of a
 * source-retention annotation. The annotation exists only at compile time and does not appear in
 * bytecode. The numbers are not contiguous: 6–9, 19, 33, 44 and 46 are unused, 49 and 99 are out
 * of sequence, and 404 means no jump. Only the number reaches the code that consumes a value, so
 * each one must stay unique in this class, or two targets become indistinguishable. Several
 * numbers are also reused by BannerType: 26, 28, 31, 34, 52, 53, 55 and 404.
 */
package com.dralania.mokeng.app.constant

import kotlin.annotation.AnnotationRetention

/**
 * 跳转类型
 */
@Retention(AnnotationRetention.SOURCE)
annotation class ActionType{
    companion object{
        /**
         * Codes 0–5 form the first contiguous block; the next block starts at 10.
         */
        const val ActionProduct = 0
        const val ActionOrder = 1
        const val ActionDynamic = 2
        /**
         * 拒绝订单
         */
        const val ActionOrderRefuse = 3
        const val ActionCommentInfo = 4
        /**
         * 个人信息
         */
        const val ActionUserInfo = 5

        /**
         * Codes 10–18 are contiguous; 19 is skipped before ActionNewsDetail at 20.
         */
        const val ActionCalendar = 10
        const val ActionNewProto = 11

        const val ActionBuyList = 12
        const val ActionStudioList = 13
        const val ActionFactoryNotice = 14
        const val ActionStudioHome = 15
        const val ActionProtoDetail = 16
        const val ActionAgentHome = 17
        const val ActionIPList = 18
        /**
         * 资讯
         */
        const val ActionNewsDetail = 20
        const val ActionLuck = 21
        const val ActionAuction = 22

        const val ActionAuctionBond = 23

        /**
         * 匹葛小游戏
         */
        const val ActionPitGame = 24

        /**
         * Naming switches from camel case to upper-snake case from here on, but the values
         * continue the sequence after 24.
         */
        const val ACTION_DYNAMIC_VIDEO=25
        /**
         * 模坑选卡的拍卖
         */
        const val ACTIONMKLUCK = 26
        /**
         * 梦想拍卖
         */
        const val  ACTIONAUCTIONSUBJECT = 27
        /**
         * 模坑列表
         */
        const val ACTIONMKLIST = 28

        /**
         * 模坑联盟
         */
        const val  ACTIONALLIANCE = 29
        /**
         * 模坑联盟专区
         */
        const val ACTIONALLIANCEAREA = 30
        /**
         * 钻石换冒光
         */
        const val ACTIONDIAMONDSCORE = 31
        /**
         * 二手求购详情
         */
        const val ACTIONBUYDORDERDETAIL = 32

        /**
         * 相框
         */
        const val ACTIONFRAME = 34
        /**
         * 修改用户资料界面
         */
        const val ACTION_USER_EDIT = 35
        /**
         * 图片编辑界面
         */
        const val ACTION_PUBLISH_IMG = 37
        /**
         * 视频编辑界面
         */
        const val ACTION_PUBLISH_VIDEO = 36
        /**
         * 边播边编视频
         */
        const val ACTION_DYNAMIC_EDIT = 49
        /**
         * 关注话题
         */
        const val ACTION_HOT_TOPIC = 38
        /**
         * 创作人周榜单
         */
        const val ACTION_CREATOR_WEEK = 39
        /**
         * 活跃人列表组件
         */
        const val ACTION_GRASS= 40
        /**
         * 创作人勋章
         */
        const val ACTION_BADGE= 41
        /**
         * 创作人视频管理
         */
        const val ACTION_CREATOR_VIDEO= 42
        /**
         * 创作人数据管理
         */
        const val ACTION_CREATOR_DATA= 43
        /**
         * 联盟抽奖
         */
        const val ACTIONALLIANCEPRIZE= 45

        /**
         * 大集市
         */
        const val ACTION_SALE = 47
        /**
         * Code 48 sits between ACTION_SALE (47) and ACTION_DYNAMIC_EDIT (49), both of which are
         * declared elsewhere in this list.
         */
        const val ACTION_Lab = 48
        /**
         * 抽卡模拟器
         */
        const val  ACTION_META = 99

        /**
         * 福袋
         */
        const val ACTION_LUCKYBAG = 50

        /**
         * 开心盒
         */
        const val ACTION_LUCKYBOX = 51

        /**
         * VIP
         */
        const val ACTION_VIPCENTER = 52
        /**
         * VIP打卡
         */
        const val ACTION_VIPCENTERPIT = 53
        /**
         *  溯源单品
         */
        const val ACTION_TRADINGDETAIL = 54
        /**
         * 小程序
         */
        const val ACTION_LAUNCHMINI = 55
        /**
         * 不跳转
         */
        const val ACTIONNOTJUMP = 404

    }
}
