/*
 * Lists payment-type codes 0–8 as source-retention integer constants. The names spell out numbers
 * instead of meanings, so each doc comment is the only guide to what a code pays for.
 */
package com.dralania.mokeng.app.constant

import kotlin.annotation.AnnotationRetention

/**
 * 支付类型
 */
@Retention(AnnotationRetention.SOURCE)
annotation class PayType {
    companion object {
        /**
         * 团队充值余额支付
         */
        const val Zero = 0
        /**
         * 商品大货支付
         */
        const val One = 1
        /**
         * 商品已发货翻为定金尾款支付
         */
        const val Two = 2
        /**
         * vip支付
         */
        const val Three = 3
        /**
         * 设计图定制+ps加急改图+后期调色+隐藏印章费用支付
         */
        const val Four = 4
        /**
         * 抽赏
         */
        const val Five = 5
        /**
         * 一番赏
         */
        const val Six = 6
        /**
         * 拍卖
         */
        const val Seven = 7
        /**
         * 二手集市
         */
        const val Eight = 8
    }
}
