package com.dralania.mokeng.app.event

/** Asks the trading lists to reload; carries nothing. */
class TradingRefreshEvent
