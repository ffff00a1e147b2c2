package com.dralania.mokeng.app.event

/** Asks the store page to reload; carries nothing. */
class StoreRefreshEvent
