/*
 * Logs in as a user with no item of the demand's sku and opens a demand published by u3. The first
 * 出售 tap must give a toast and start no ProductSellFastActivity. After an order row of sku11 in
 * state 301 is added for the user, the same button opens the fast-sell page. Its title-bar confirm
 * must create u3's 780 order in state 0, set the demand to state 2 with that order's id, and move
 * the user's row to state 312.
 */
package com.dralania.mokeng

import android.widget.TextView
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.AppStartTest.Companion.toastText
import com.dralania.mokeng.module.newversion.ProductSellFastActivity
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Another user's open buy demand → 出售: without an item of its sku the viewer is refused; with a received one the
 * fast-sell page shows the demand and the item, and 确认出售 makes the publisher's unpaid order, the demand met (state 2)
 * and the item sold.
 */
@RunWith(RobolectricTestRunner::class)
class TradingBuyDemandSellTest : ServerTest() {

    @Test
    fun anOwnItemIsSoldToAnotherUsersDemand() {
        installProviders()
        val user = MineEntries.logIn(server, "13800000183")
        val (demand, _, page) = TradingEntries.openWantedDemand(server, user, "u3", "张三工作室")
        val button = page.findViewById<TextView>(R.id.buy_demand_detail_bottom_btn)
        assertTrue(idleUntil { button.text.toString() == page.getString(R.string.sale) })

        tap(button)
        assertTrue("refused", idleUntil { toastText() == "您没有可出售给该求购的商品" })
        assertNull(MineEntries.nextStarted(ProductSellFastActivity::class.java))

        // The item is an order row of this user with the demand's sku11 and p1 and state 301;
        // before it existed the tap above was refused.
        val mine = server.store().insert("orders", "o", JsonObject().apply {
            addProperty("userId", user.id); addProperty("orderCode", "MK20261210009"); addProperty("orderType", 0); addProperty("state", 301)
            addProperty("skuId", "sku11"); addProperty("protoId", "p1"); addProperty("pName", "初音未来 1/7 Racing ver."); addProperty("skuProperties", "普通版 Standard")
        })
        tap(button)
        val sell = MineEntries.opened(ProductSellFastActivity::class.java).get()
        assertTrue("demand and item", idleUntil {
            texts(sell.window.decorView).containsAll(listOf("求购 初音未来 Racing 普通版", "普通版 Standard", "¥780", "初音未来 1/7 Racing ver.", "MK20261210009"))
        })
        tap(sell.findViewById(R.id.titlebar_right_text))
        assertTrue("sold", idleUntil { toastText() == sell.getString(R.string.sold_success) && sell.isFinishing })
        // The new order is found by a pId equal to the demand's id, and single fails on none or
        // several.
        val order = server.store().table("orders").single { it["pId"]?.asString == demand["id"].asString }
        assertEquals("u3", order["userId"].asString)
        assertEquals(0, order["state"].asInt)
        assertEquals(780.0, order["orderMoney"].asDouble, 0.001)
        assertEquals(2, demand["state"].asInt)
        assertEquals(order["id"].asString, demand["orderId"].asString)
        assertEquals(312, mine["state"].asInt)
    }
}
