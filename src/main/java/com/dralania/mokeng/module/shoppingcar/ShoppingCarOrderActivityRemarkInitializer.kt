/*
 * Returns a new, empty ArrayList of String on every invoke.
 */
package com.dralania.mokeng.module.shoppingcar

internal object ShoppingCarOrderActivityRemarkInitializer : Function0<List<String>> {
  override fun invoke(): List<String> = java.util.ArrayList<String>()
}
