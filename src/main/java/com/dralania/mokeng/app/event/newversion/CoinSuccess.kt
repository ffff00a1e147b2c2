/*
 * Event data pairing an id with a CoinResult; equality compares both fields.
 */
package com.dralania.mokeng.app.event.newversion

import com.dralania.mokeng.app.data.entity.newversion.CoinResult

data class CoinSuccess(val id: String,val result: CoinResult)
