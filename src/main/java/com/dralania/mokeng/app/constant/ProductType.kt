/*
 * Lists product-type codes 0–10, contiguous, as source-retention integer constants. These numbers
 * are independent of the other code sets: auctions are 7 here, 22 in ActionType and 8 in
 * BannerType. A product type therefore cannot be passed where an action or banner code is
 * expected.
 */
package com.dralania.mokeng.app.constant

import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
annotation class ProductType {
    companion object{
        /**
         *  绘本
         */
        const val Book = 0
        /**
         *  现货
         */
        const val Spot = 1
        /**
         *  官转
         */
        const val Transfer = 2
        /**
         *  110PV新品
         */
        const val NewProto = 3
        /**
         *  110PV模型
         */
        const val ProtoType = 4
        /**
         *  盲盒
         */
        const val BlindBox = 5
        /**
         *  抽赏
         */
        const val Luck = 6
        /**
         *  拍卖
         */
        const val Auction = 7
        /**
         *  定金
         */
        const val BugDemand = 8
        /**
         * 模坑
         */
        const val MKLuck = 9
        /**
         *  二手交易
         */
        const val TransSpot = 10
    }
}
