/*
 * Drives one presale purchase end to end against the test server. The prototype, sku and balance
 * are read from the server before any UI step: a prototype in state 1 whose sellTime is within a
 * day of now and that has a sku the user's balance covers. The test then goes from the home page
 * through the detail and the presell tab to the order page. That page is submitted once with the
 * agreement unticked to check the refusal, then ticked, submitted and confirmed, and the mine
 * lambda re-queries the orders table after each step.
 */
package com.dralania.mokeng

import android.widget.TextView
import com.dralania.mokeng.AppStartTest.Companion.dragUpTo
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.AppStartTest.Companion.toastText
import com.dralania.mokeng.module.home.MainActivity
import com.dralania.mokeng.module.newversion.OperateOrderActivity
import com.dralania.mokeng.module.newversion.ProductActivity
import com.dralania.mokeng.module.newversion.ProductOperateActivity
import com.dralania.mokeng.module.newversion.fragment.ProtoPresellFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Pre-selling: a prototype on first sale (state 1) from the store tab's floor opens its buy page on
 * the presell tab; the picked sku's order asks for the presale agreement, then is paid from the
 * balance.
 */
@RunWith(RobolectricTestRunner::class)
class ProductPresellTest : ServerTest() {

    @Test
    fun presellASkuPaidFromTheBalance() {
        installProviders()
        val user = MineEntries.logIn(server, "13800000002")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val money = server.store().byId("users", user.id)["money"].asDouble
        // The window is plus or minus 24 * 3,600,000 = 86,400,000 ms, so a sellTime up to a day
        // before or after now qualifies. If no prototype matches, first throws
        // NoSuchElementException and the test fails before the UI starts.
        val proto = server.store().table("prototypes").first { p ->
            p["state"].asInt == 1 && Math.abs(p["sellTime"].asLong - System.currentTimeMillis()) <= 24 * 3600_000L &&
                p["skuList"].asJsonArray.any { it.asJsonObject["price"].asDouble <= money }
        }
        val name = proto["name"].asString
        // Repeats the price filter used above so the picked sku is one the balance covers. Its
        // skuProperties text is what the presell tab and the order page are searched for.
        val sku = proto["skuList"].asJsonArray.map { it.asJsonObject }.first { it["price"].asDouble <= money }
        val skuName = sku["skuProperties"].asString

        assertTrue(idleUntil { findText(main.window.decorView, name) != null })
        tap(dragUpTo(main.window.decorView) { findText(main.window.decorView, name) })
        val detail = MineEntries.opened(ProductActivity::class.java, proto["id"].asString).get()
        assertTrue("detail loaded", idleUntil { texts(detail.window.decorView).contains(name) })
        tap(detail.findViewById(R.id.product_buy))
        val op = MineEntries.opened(ProductOperateActivity::class.java, proto["id"].asString).get()
        val presell = op.supportFragmentManager.fragments.first { it is ProtoPresellFragment }.requireView()
        val list = presell.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
        // the studio opens into its skus; the user scrolls down to the sku
        assertTrue("the presell tab lists the sku", idleUntil {
            // Each pass either finds the sku's text or scrolls the list to the sku's adapter
            // position and returns false, so idleUntil retries once the row can be laid out. With
            // no adapter or no matching sku, the lambda just returns false.
            findText(presell, skuName) != null || run {
                (list.adapter as? com.chad.library.adapter.base.BaseQuickAdapter<*, *>)?.data
                    ?.indexOfFirst { (it as? com.dralania.mokeng.app.data.entity.newversion.Sku)?.id == sku["id"].asString }
                    ?.takeIf { it >= 0 }?.let { list.scrollToPosition(it) }
                false
            }
        })
        tap(findText(presell, skuName)!!)
        tap(presell.findViewById(R.id.bottom_text))

        val order = MineEntries.opened(OperateOrderActivity::class.java).get()
        val submit = order.findViewById<TextView>(R.id.proto_order_submit)
        // Waiting for the amount due to end in ¥0 makes sure the balance is applied before the
        // first submit.
        assertTrue("presale order of the sku", idleUntil { texts(order.window.decorView).contains(skuName) && submit.text.endsWith("¥0") })
        // Matches this user's orders that hold an item with the picked skuId. It is a lambda so
        // each call sees the server's current rows.
        val mine = { server.store().find("orders") { it["userId"].asString == user.id && it["items"]?.asJsonArray?.any { i -> i.asJsonObject["skuId"].asString == sku["id"].asString } == true } }
        // the presale agreement not accepted: refused
        tap(submit)
        assertEquals(order.getString(R.string.agree_agreement_first), toastText())
        assertTrue(mine().isEmpty())
        tap(order.findViewById<android.view.View>(R.id.proto_order_agreement_checkbox)) // the switch takes the tap itself
        tap(submit)
        MineEntries.tapInDialog(order.getString(R.string.confirm_and_pay))
        assertTrue("order placed", idleUntil { mine().isNotEmpty() })
        assertEquals(1, mine().single()["state"].asInt)
        assertTrue("no remark", mine().single()["remark"]?.takeUnless { it.isJsonNull }?.asString.isNullOrEmpty())
        // The balance must drop by exactly the sku's price, within 0.001 for double rounding. For
        // example, 500.0 with a 199.0 sku must leave 301.0.
        assertEquals(money - sku["price"].asDouble, server.store().byId("users", user.id)["money"].asDouble, 0.001)
    }
}
