/*
 * Checks the cart tab against the server's store in two tests. The first follows a line from the
 * cart tab to the order page. It compares the placed order's balance payment with a total worked
 * out from the store: buy count times SKU price, less the user's best reachable unused coupon. The
 * second adds a second line, ticks it in one `MainActivity`, and checks that a newly built
 * `MainActivity` shows only that line ticked. The private helpers find shown TextViews by
 * predicate and tap text only where some ancestor handles clicks.
 */
package com.dralania.mokeng

import android.view.View
import android.widget.TextView
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.MineEntries.logIn
import com.dralania.mokeng.module.home.MainActivity
import com.dralania.mokeng.module.shoppingcar.ShoppingCarOrderActivity
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The cart tab: the user's cart lines come from the server; selecting one and submitting opens
 * the order page, which places the order paid from the account balance. The next start ticks
 * again only the lines that were ticked.
 */
@RunWith(RobolectricTestRunner::class)
class CartTest : ServerTest() {

    /**
     * Depth-first walk that collects shown TextViews matching pred into out, in tree order. The
     * shared out list carries results through the recursion.
     */
    private fun findAll(root: View, pred: (TextView) -> Boolean, out: MutableList<View> = mutableListOf()): List<View> {
        if (root is TextView && pred(root) && root.isShown) out += root
        if (root is android.view.ViewGroup) for (i in 0 until root.childCount) findAll(root.getChildAt(i), pred, out)
        return out
    }

    /**
     * Climbs from view through its parents to the first one with a click listener, returning null
     * when none has one.
     */
    private fun clickTarget(view: View): View? {
        var v: View? = view
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        return v
    }

    private fun tap(view: View) = AppStartTest.tap(view)

    /**
     * Taps the first shown TextView with exactly this text that has a clickable ancestor, skipping
     * same-text labels that don't respond. `first()` throws if none qualifies.
     */
    private fun tapText(root: View, text: String) = tap(findAll(root, { it.text.toString() == text }).first { clickTarget(it) != null })

    @Test
    fun selectLineCheckOutAndPayFromBalance() {
        installProviders()
        val uid = server.store().first("users") { it["mobile"].asString == "13800000002" }["id"].asString
        logIn(server, "13800000002")
        val line = server.store().first("carts") { it["userId"].asString == uid }
        val skuId = line["skuId"].asString
        val proto = server.store().first("prototypes") { p -> p["skuList"]?.asJsonArray?.any { it.asJsonObject["id"].asString == skuId } == true }
        val name = proto["name"].asString
        val moneyBefore = server.store().byId("users", uid)["money"].asDouble
        // Subtotal of the line is buyCount times the SKU's price; for example, 2 at 30.0 gives
        // 60.0.
        val sub = line["buyCount"].asInt * proto["skuList"].asJsonArray.first { it.asJsonObject["id"].asString == skuId }.asJsonObject["price"].asDouble
        // the line's best coupon comes off
        val coupon = server.store().find("coupons") { it["userId"].asString == uid && !it.has("usedOrderId") && it["totalMoney"].asDouble <= sub }.maxOfOrNull { it["discountAmount"].asDouble } ?: 0.0

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = main.window.decorView
        tapText(root, "购物车")
        // The row appears only once the cart has loaded from the server.
        assertTrue("the user's cart line", idleUntil { findAll(root, { it.id == R.id.shopping_car_item_name && it.text.toString() == name }).isNotEmpty() })

        // Climbs from the name text to the row's swipe_menu_layout, which holds that line's
        // checkbox.
        val row = generateSequence(findAll(root, { it.id == R.id.shopping_car_item_name && it.text.toString() == name }).first()) { it.parent as? View }
            .first { it.id == R.id.swipe_menu_layout }
        tap(row.findViewById(R.id.shopping_car_item_checkbox))
        // Selecting one line must show 1款，共N件, with N the line's buyCount.
        assertTrue("totals for the selected line", idleUntil { texts(root).any { it.startsWith("1款，共${line["buyCount"].asInt}件") } })

        tap(root.findViewById(R.id.shopping_car_bottom_submit))
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent: android.content.Intent? = null
        // `nextStartedActivity` removes each intent it returns, so earlier starts are drained
        // until the order page's intent comes up. That intent is kept for building the page.
        assertTrue("order page opened", idleUntil {
            intent = app.nextStartedActivity
            intent?.component?.className == ShoppingCarOrderActivity::class.java.name
        })
        // The order page is told the cart line by its id.
        assertEquals(line["id"].asString, intent!!.getStringExtra("KEY_ID"))

        // Robolectric only records started intents, so the order page is built by hand from the
        // captured one.
        val order = Robolectric.buildActivity(ShoppingCarOrderActivity::class.java, intent).setup().get()
        val address = server.store().first("addresses") { it["userId"].asString == uid }
        assertTrue("order page shows the line and the address", idleUntil {
            texts(order.window.decorView).let { t -> t.any { it.contains(name) } && t.any { it.contains(address["fullAddress"].asString) } }
        })
        // Ids of the user's orders before submitting; the placed order is whichever id is new.
        val before = server.store().find("orders") { it["userId"].asString == uid }.map { it["id"].asString }
        tap(order.findViewById(R.id.shopping_car_order_bottom_submit))
        assertTrue("order placed", idleUntil { server.store().find("orders") { it["userId"].asString == uid && it["id"].asString !in before }.isNotEmpty() })

        // `single()` fails if submitting placed more than one order.
        val placed = server.store().find("orders") { it["userId"].asString == uid && it["id"].asString !in before }.single()
        assertNotNull(placed)
        assertEquals("paid in full from the balance", 1, placed["state"].asInt)
        val paid = placed["balanceMoney"].asDouble
        // The balance paid sub less the coupon: a 60.0 subtotal with a 7 coupon gives 53.0.
        assertEquals(sub - coupon, paid, 0.001)
        // The balance dropped by exactly what the order records as paid from it.
        assertEquals(moneyBefore - paid, server.store().byId("users", uid)["money"].asDouble, 0.001)
        assertTrue("cart line gone", server.store().byId("carts", line["id"].asString) == null)
        assertTrue("order page closed", idleUntil { order.isFinishing })
    }

    @Test
    fun theNextStartTicksOnlyTheTickedLine() {
        installProviders()
        val uid = logIn(server, "13800000002").id.toString()
        val line = server.store().first("carts") { it["userId"].asString == uid }
        val proto = server.store().first("prototypes") { p -> p["skuList"].asJsonArray.any { it.asJsonObject["id"].asString == line["skuId"].asString } }
        // Splits the prototype's SKUs into the line's own, which must be single, and the first of
        // the others, which the new line uses.
        val (sku, other) = proto["skuList"].asJsonArray.map { it.asJsonObject }.partition { it["id"].asString == line["skuId"].asString }
            .let { it.first.single() to it.second.first() }
        // the new line's id holds the first line's id (cart1 in cart1001)
        val added = server.store().insert("carts", "cart", JsonObject().apply {
            addProperty("userId", uid); addProperty("skuId", other["id"].asString); addProperty("buyCount", 1); addProperty("createdHoursAgo", 1)
        })
        // the line leaves the store again, whatever the result, for the class's other test
        try {
            assertTrue(added["id"].asString.startsWith(line["id"].asString))
            // Finds a line's checkbox by its SKU text, climbing to the row as the first test does.
            val checkbox = { root: View, s: JsonObject ->
                generateSequence(findAll(root, { it.id == R.id.shopping_car_item_sku && it.text.toString() == s["skuProperties"].asString }).first()) { it.parent as? View }
                    .first { it.id == R.id.swipe_menu_layout }.findViewById<View>(R.id.shopping_car_item_checkbox)
            }
            // Each call builds a new `MainActivity`, so the second call's tick states can't come
            // from the first activity's views.
            val cartTab = {
                val root = Robolectric.buildActivity(MainActivity::class.java).setup().get().window.decorView
                tapText(root, "购物车")
                assertTrue("both lines", idleUntil { findAll(root, { it.id == R.id.shopping_car_item_sku }).size == 2 })
                root
            }
            val first = cartTab()
            tap(checkbox(first, other))
            // The checkbox's isSelected carries the ticked state.
            assertTrue("the new line ticked", idleUntil { checkbox(first, other).isSelected })

            val again = cartTab()
            assertTrue("the new line ticked again", idleUntil { checkbox(again, other).isSelected })
            // The first line, never ticked, stays unticked in the new activity.
            assertFalse("the first line left unticked", checkbox(again, sku).isSelected)
        } finally {
            // Removes the added line by comparing the stored id element with the inserted one.
            server.store().removeIf("carts") { it["id"] == added["id"] }
        }
    }
}
