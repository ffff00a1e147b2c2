/*
 * Returns what WeChatPayEntry.getInstance() yields on each invoke, so it can be supplied as a
 * Function0.
 */
package com.dralania.mokeng.module.shoppingcar

internal object ShoppingCarOrderActivityWeChatPayEntryInitializer : Function0<com.dralania.mokeng.app.pay.WeChatPayEntry> {
  override fun invoke(): com.dralania.mokeng.app.pay.WeChatPayEntry =
      com.dralania.mokeng.app.pay.WeChatPayEntry.getInstance()
}
