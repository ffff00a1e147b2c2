package com.dralania.mokeng.app.event.newversion

/** Asks the buy-demand lists to reload; carries nothing. */
class BuyDemandRefreshEvent
