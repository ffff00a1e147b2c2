/*
 * Lists the numbers for page floor (section) kinds as source-retention integer constants. The
 * codes run 1–5 and then 8–20. Values 6 and 7 are not assigned, so a floor carrying either number
 * matches none of these names.
 */
package com.dralania.mokeng.app.constant

import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
annotation class FloorType {
    companion object {
        /**
         * BannerType
         */
        const val Banner = 1
        /**
         * IconTextListType
         */
        const val IconText = 2
        /**
         * HorizontalSquareType
         */
        const val HorizontalSquare = 3
        /**
         * HorizontalRectangleType
         */
        const val HorizontalRectangle = 4
        /**
         * HorizontalViewpagerType
         */
        const val HorizontalViewpager = 5
        /**
         * Code 8 follows HorizontalViewpager at 5 because 6 and 7 are unused.
         */
        const val Tab = 8
        /**
         * hotSell
         */
        const val HotSell = 9

        /**
         * Vitality (10) has no doc comment; its meaning rests on the name alone.
         */
        const val Vitality = 10
        /**
         * 抽赏class
         */
        const val Lottery = 11
        /**
         * TodayNew
         */
        const val TodayNew = 12

        /**
         * NewPeopleWelfare
         */
        const val NewPeopleWelfare = 13

        /**
         * 热门专题
         */
        const val HotBanner = 14
        /**
         * 专题
         */
        const val Subject = 15
        /**
         * PopularSelection
         */
        const val PopularSelection = 16
        /**
         * 对玩都开始玩
         */
        const val PeoplePlaying = 17
        /**
         * DownLoad and IconTextHorizontal take 18 and 19 with no doc comment. IconTextHorizontal
         * is a separate code from IconText (2).
         */
        const val DownLoad = 18
        const val IconTextHorizontal = 19

        /**
         * Web
         */
        const val Web = 20

    }
}
