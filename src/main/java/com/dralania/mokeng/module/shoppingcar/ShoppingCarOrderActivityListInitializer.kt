/*
 * Builds a fresh, empty ArrayList of ShoppingCarOrderProduct on each invoke, so every caller gets
 * its own list rather than a shared one.
 */
package com.dralania.mokeng.module.shoppingcar

internal object ShoppingCarOrderActivityListInitializer : Function0<List<com.dralania.mokeng.app.data.entity.newversion.ShoppingCarOrder.ShoppingCarOrderProduct>> {
  override fun invoke(): List<com.dralania.mokeng.app.data.entity.newversion.ShoppingCarOrder.ShoppingCarOrderProduct> =
      java.util.ArrayList<com.dralania.mokeng.app.data.entity.newversion.ShoppingCarOrder.ShoppingCarOrderProduct>()
}
