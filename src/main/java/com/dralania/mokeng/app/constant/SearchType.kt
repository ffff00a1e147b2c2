/*
 * Lists search category codes as source-retention integer constants. They are declared out of
 * numeric order and cover 1 and 3–10; 2 is unused.
 */
package com.dralania.mokeng.app.constant

import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
annotation class SearchType {
    companion object{
        const val Interaction = 1
        /**
         * The two Product_Luck codes are 9 and 10, declared ahead of the lower numbers.
         */
        const val Product_Luck = 9
        const val Product_Luck_MK = 10
        const val User = 3
        const val ProtoType = 4
        const val Studio = 5
        const val Agent = 6
        const val Product_SecondHand = 7
        const val Product_BlindBox = 8
    }
}
