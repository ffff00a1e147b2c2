package com.dralania.mokeng.module.trading.utils

import com.dralania.mokeng.module.trading.bean.TradingProductShow

/** Opens a trade item's pictures. */
interface ShowProductListener {
    fun showProduct(product: TradingProductShow)
}
