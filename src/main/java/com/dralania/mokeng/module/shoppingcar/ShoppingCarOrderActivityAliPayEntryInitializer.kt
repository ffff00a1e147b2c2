/*
 * Returns whatever AliPayEntry.getInstance() yields, each time it is invoked as a Function0.
 */
package com.dralania.mokeng.module.shoppingcar

internal object ShoppingCarOrderActivityAliPayEntryInitializer : Function0<com.dralania.mokeng.app.pay.AliPayEntry> {
  override fun invoke(): com.dralania.mokeng.app.pay.AliPayEntry =
      com.dralania.mokeng.app.pay.AliPayEntry.getInstance()
}
