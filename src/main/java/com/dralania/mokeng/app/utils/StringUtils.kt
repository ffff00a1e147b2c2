package com.dralania.mokeng.app.utils

import com.dralania.mokeng.app.constant.MKTab

/** Text helpers. */
object StringUtils {

    /**
     * Tag text of a product type, the same labels as [MKTab]: 0 预售, 1 现货, 2 官转, 3 预留,
     * 5 抽 (blind box), 7 拍卖; other types give "".
     */
    @JvmStatic
    fun getProductType(type: Int): String = when (type) {
        0 -> MKTab.PRESELL.label
        1 -> MKTab.SPOT.label
        2 -> MKTab.TRANSFER.label
        3 -> MKTab.RESERVE.label
        5 -> MKTab.BLINDBOX.label
        7 -> MKTab.AUCTION.label
        else -> ""
    }
}
