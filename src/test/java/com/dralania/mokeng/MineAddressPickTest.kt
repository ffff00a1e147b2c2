/*
 * Runs checkout from the cart after a second, non-default address is added to the store for the
 * logged-in user. The order page first shows the default address. Tapping it queues the picker,
 * which the test builds from the intent; it taps the added address there and hands the picker's
 * result back to the order page with receiveResult. The store then has to show exactly one new
 * order carrying the picked address id, with the cart line removed.
 */
package com.dralania.mokeng

import android.app.Activity
import android.view.View
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.MineEntries.logIn
import com.dralania.mokeng.MineEntries.nextStarted
import com.dralania.mokeng.MineEntries.opened
import com.dralania.mokeng.module.home.MainActivity
import com.dralania.mokeng.module.mine.MineAddressPickActivity
import com.dralania.mokeng.module.shoppingcar.ShoppingCarOrderActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Checkout picks a shipping address: the order page's address opens the picker with the user's
 * addresses; the one tapped comes back to the order page, and the order is placed with it.
 */
@RunWith(RobolectricTestRunner::class)
class MineAddressPickTest : ServerTest() {

    @Test
    fun checkoutPicksAnotherAddress() {
        installProviders()
        logIn(server, "13800000002")
        val uid = server.store().first("users") { it["mobile"].asString == "13800000002" }["id"].asString
        // isDefault 0 keeps this address off the order page until it is picked.
        val other = server.store().insert("addresses", "addr", com.google.gson.JsonObject().apply {
            addProperty("userId", uid); addProperty("reciver", "Carol"); addProperty("mobile", "13900000003")
            addProperty("fullAddress", "江苏省 南京市 玄武区 中山路 8 号"); addProperty("isDefault", 0)
        })
        // The user's first cart line, which is expected to be deleted once the order is placed.
        val line = server.store().first("carts") { it["userId"].asString == uid }

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = main.window.decorView
        assertTrue(idleUntil { findText(root, "购物车") != null })
        tap(findText(root, "购物车")!!)
        // Waits for the item checkbox to be shown before ticking it; submit then opens the order
        // page with that line.
        assertTrue("cart line", idleUntil { root.findViewById<View>(R.id.shopping_car_item_checkbox)?.isShown == true })
        tap(root.findViewById(R.id.shopping_car_item_checkbox))
        tap(root.findViewById(R.id.shopping_car_bottom_submit))
        val order = opened(ShoppingCarOrderActivity::class.java).get()
        // 世纪大道 belongs to the default address, not to the added one.
        assertTrue("default address first", idleUntil { texts(order.window.decorView).any { it.contains("世纪大道") } })

        tap(order.findViewById(R.id.proto_order_address_layout))
        val pickIntent = nextStarted(MineAddressPickActivity::class.java)!!
        val picker = Robolectric.buildActivity(MineAddressPickActivity::class.java, pickIntent).setup().get()
        assertTrue("the user's addresses", idleUntil { findText(picker.window.decorView, other["fullAddress"].asString) != null })
        tap(findText(picker.window.decorView, other["fullAddress"].asString)!!)
        // Picking finishes the picker with RESULT_OK.
        assertTrue(picker.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        // Robolectric does not pass results between activities on its own, so the picker's code
        // and intent are delivered to the order page by hand.
        shadowOf(order).receiveResult(pickIntent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        assertTrue("picked address on the order page", idleUntil { texts(order.window.decorView).any { it.contains(other["fullAddress"].asString) } })

        // The user's order ids before submitting, so the new order can be told apart from the
        // existing ones.
        val before = server.store().find("orders") { it["userId"].asString == uid }.map { it["id"].asString }
        tap(order.findViewById(R.id.shopping_car_order_bottom_submit))
        val placed = { server.store().find("orders") { it["userId"].asString == uid && it["id"].asString !in before } }
        assertTrue("order placed", idleUntil { placed().isNotEmpty() })
        // single() fails unless the submit placed exactly one new order.
        assertEquals(other["id"].asString, placed().single()["addressId"].asString)
        assertTrue(server.store().byId("carts", line["id"].asString) == null)
    }
}
