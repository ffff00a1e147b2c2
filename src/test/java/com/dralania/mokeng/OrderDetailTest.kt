/*
 * From the logged-in user's orders in the store, takes the single one with state 101 and the
 * single one with state 211, gives the latter a postage of 12.5 and a balance payment of 6.5, and
 * opens both from the first page of the order list. The first detail must show its code, product,
 * +¥0.00, creation time and a countdown, and cancelling must move the order to 901 and show it as
 * closed. The second must show its latest tracking step and both amounts, and its express layout
 * must open a page that lists every step and shows the parcel code once.
 */
package com.dralania.mokeng

import android.view.View
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.AppStartTest.Companion.idleRunning
import com.dralania.mokeng.MineEntries.logIn
import com.dralania.mokeng.MineEntries.opened
import com.dralania.mokeng.OrderListTest.Companion.openOrderList
import com.dralania.mokeng.OrderListTest.Companion.page
import com.dralania.mokeng.module.buy.OrderDetailActivity
import com.dralania.mokeng.module.buy.OrderExpressActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * An order's detail from the order list: the unpaid order shows its number, product, postage and a
 * pay countdown, and cancelling it closes it on the server and on the screen; the shipped order's
 * parcel opens its tracking steps.
 */
@RunWith(RobolectricTestRunner::class)
class OrderDetailTest : ServerTest() {

    /**
     * Waits for the name to appear in the list, then takes the detail button from that order's
     * row, so another order's button is never tapped.
     */
    private fun openDetail(list: View, name: String): OrderDetailActivity {
        assertTrue("row of $name", idleRunning { texts(list).contains(name) })
        // generateSequence ends when a parent is not a View; first then throws if no ancestor has
        // the id buy_item_root, which fails the test.
        val row = generateSequence(findText(list, name)) { it.parent as? View }.first { it.id == R.id.buy_item_root }
        tap(row.findViewById(R.id.buy_item_detail))
        return opened(OrderDetailActivity::class.java).get()
    }

    @Test
    fun cancelTheUnpaidOrderAndTrackTheShippedOne() {
        installProviders()
        logIn(server, "13800000002")
        val uid = server.store().first("users") { it["mobile"].asString == "13800000002" }["id"].asString
        val mine = server.store().find("orders") { it["userId"].asString == uid }
        // single fails unless exactly one of the user's orders has each state, so the seed data
        // must hold one of each.
        val unpaid = mine.single { it["state"].asInt == 101 }
        val shipped = mine.single { it["state"].asInt == 211 }
        // Set before the list opens, so the detail reads these values; below they must appear with
        // two decimals, as +¥12.50 and -¥6.50.
        shipped.addProperty("expressType", 2); shipped.addProperty("expressMoney", 12.5); shipped.addProperty("balanceMoney", 6.5)
        val list = openOrderList()

        val detail = openDetail(page(list, 0), unpaid["pName"].asString)
        val root = detail.window.decorView
        assertTrue("number and product", idleRunning { texts(root).any { it.contains(unpaid["orderCode"].asString) } && texts(root).contains(unpaid["pName"].asString) && texts(root).contains("+¥0.00") })
        // The creation time line is the string resource, a full-width colon and the stored
        // createTime exactly as stored.
        assertEquals(detail.getString(R.string.order_create_time) + "：" + unpaid["createTime"].asString,
            root.findViewById<android.widget.TextView>(R.id.order_detail_order_create_time).text.toString())
        // Only the prefix is matched, so the countdown's later digits may change while the poll
        // runs.
        assertTrue("pay countdown", idleRunning { texts(root).any { it.startsWith("Pay now 00 : 2") } })
        tap(findText(root, "取消订单")!!)
        assertTrue("closed on the server", idleRunning { server.store().byId("orders", unpaid["id"].asString)["state"].asInt == 901 })
        assertTrue("closed on the screen", idleRunning { findText(root, "取消订单") == null && texts(root).contains(detail.getString(R.string.order_already_close)) })

        val tracked = openDetail(page(list, 0), shipped["pName"].asString)
        val troot = tracked.window.decorView
        val steps = shipped["expressSteps"].asJsonArray
        // steps[0] is taken as the latest step, the one the detail shows.
        assertTrue("latest step", idleRunning { texts(troot).contains(steps[0].asJsonObject["context"].asString) })
        assertTrue("postage and balance paid", texts(troot).containsAll(listOf("+¥12.50", "-¥6.50")))
        tap(troot.findViewById(R.id.order_detail_express_layout))
        val express = opened(OrderExpressActivity::class.java).get()
        assertTrue("all steps", idleRunning { texts(express.window.decorView).containsAll(steps.map { it.asJsonObject["context"].asString }) })
        // A count of 1 checks that the express code appears in exactly one text on the tracking
        // page.
        assertEquals(1, texts(express.window.decorView).count { it.contains(shipped["expressCode"].asString) })
    }
}
