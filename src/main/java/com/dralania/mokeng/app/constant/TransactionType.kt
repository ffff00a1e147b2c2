/*
 * Lists transaction categories as string constants instead of integers.
 */
package com.dralania.mokeng.app.constant

import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
annotation class TransactionType {
    companion object {
        /**
         * Casing differs between entries: the AI codes are all upper case, while the others are
         * capitalized words. Exact string comparisons must match that casing.
         */
        const val AiDraw = "AIDRAW" // AI抽象画
        const val AiAvatar = "AIAVATAR" // AI真人头像
        const val Product = "Product" // 商品
        const val Dynamic = "Dynamic" // 动态
        const val Other = "Other" // 其他
    }
}
