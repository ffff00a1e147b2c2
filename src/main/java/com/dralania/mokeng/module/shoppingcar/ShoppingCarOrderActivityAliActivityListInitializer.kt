/*
 * Supplies a fresh, empty ArrayList of AliActivity on each invoke, so callers never share one
 * instance.
 */
package com.dralania.mokeng.module.shoppingcar

internal object ShoppingCarOrderActivityAliActivityListInitializer : Function0<List<com.dralania.mokeng.app.data.entity.newversion.AliActivity>> {
  override fun invoke(): List<com.dralania.mokeng.app.data.entity.newversion.AliActivity> =
      java.util.ArrayList<com.dralania.mokeng.app.data.entity.newversion.AliActivity>()
}
