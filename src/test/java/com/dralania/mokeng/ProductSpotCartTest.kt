package com.dralania.mokeng

import android.view.View
import com.google.gson.JsonObject
import com.dralania.mokeng.AppStartTest.Companion.dragUpTo
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tab
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.MineEntries.logIn
import com.dralania.mokeng.MineEntries.nextStarted
import com.dralania.mokeng.MineEntries.opened
import com.dralania.mokeng.module.home.MainActivity
import com.dralania.mokeng.module.newversion.ProductActivity
import com.dralania.mokeng.module.newversion.ProductOperateActivity
import com.dralania.mokeng.module.newversion.fragment.ProtoSpotFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * A prototype's buy page: from its detail the buy button opens the operate page; on its spot tab
 * the user picks a sku and adds it to the cart, which the cart tab then lists.
 */
@RunWith(RobolectricTestRunner::class)
class ProductSpotCartTest : ServerTest() {

    @Test
    fun pickASpotSkuAndAddItToTheCart() {
        installProviders()
        val user = logIn(server, "13800000001")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = main.window.decorView

        // A prototype of the store tab's "原创预告" floor with a sku on sale and in stock.
        val proto = todaysPrototypes().first()
        val name = proto["name"].asString
        val sku = proto["skuList"].asJsonArray.map { it.asJsonObject }.first { it["availableStock"].asInt > 0 && it["state"].asInt == 2 }

        val (op, spot) = openSpotTab(root, proto, sku["skuProperties"].asString)
        // nothing picked yet: no add-to-cart bar
        assertTrue(!op.findViewById<View>(R.id.bottom_shopping_car).isShown)

        tap(findText(spot, sku["skuProperties"].asString)!!)
        assertTrue("picking a sku shows the bar", idleUntil { op.findViewById<View>(R.id.bottom_shopping_car).isShown })
        tap(op.findViewById(R.id.bottom_shopping_car))
        assertTrue("the cart line is stored", idleUntil {
            server.store().first("carts") { it["userId"].asString == user.id && it["skuId"].asString == sku["id"].asString } != null
        })
        op.finish()

        tap(findText(root, "购物车")!!)
        assertTrue("the cart tab lists it", idleUntil { texts(root).contains(name) && texts(root).contains(sku["skuProperties"].asString) })
    }

    companion object {
        /** The home page ([root]) → [proto]'s card → its detail → 购买 → the buy page's spot tab, once it lists [skuName]; the page and the tab's view. */
        fun openSpotTab(root: View, proto: JsonObject, skuName: String): Pair<ProductOperateActivity, View> {
            val name = proto["name"].asString
            assertTrue(idleUntil { findText(root, name) != null })
            tap(dragUpTo(root) { findText(root, name) })
            val detail = opened(ProductActivity::class.java, proto["id"].asString).get()
            assertTrue("detail loaded", idleUntil { texts(detail.window.decorView).contains(name) })

            tap(detail.findViewById(R.id.product_buy))
            val opIntent = nextStarted(ProductOperateActivity::class.java)!!
            assertEquals(proto["id"].asString, opIntent.getStringExtra("KEY_ID"))
            val op = Robolectric.buildActivity(ProductOperateActivity::class.java, opIntent).setup().get()

            tap(tab(op.window.decorView, op.getString(R.string.spot_goods))!!)
            // The pager keeps the reserve and pre-sell tabs beside it, which may list the same sku.
            val spotPage = { op.supportFragmentManager.fragments.firstOrNull { it is ProtoSpotFragment }?.view }
            assertTrue("the spot tab lists the sku", idleUntil { spotPage()?.let { findText(it, skuName) } != null })
            return op to spotPage()!!
        }
    }
}
