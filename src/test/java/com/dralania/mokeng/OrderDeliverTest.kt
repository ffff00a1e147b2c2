/*
 * Logs in, then reads from the store that user's order with state 142, the user's first address,
 * the balance and the order's postage, and opens the delivery page from the order's detail. With
 * the balance switch on, the submit text must end in ¥0.0. After the confirmation dialog, the
 * order must reach state 201 with the address copied onto it, the balance must drop by exactly the
 * postage, and the page must finish.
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
import com.dralania.mokeng.OrderListTest.Companion.openFromDetail
import com.dralania.mokeng.OrderListTest.Companion.page
import com.dralania.mokeng.module.buy.OrderDeliverActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * A deposited order shipped from its detail: the delivery page takes the user's address and pays
 * the postage from the balance; the order then waits for delivery on the server.
 */
@RunWith(RobolectricTestRunner::class)
class OrderDeliverTest : ServerTest() {

    @Test
    fun shipADepositedOrderPayingThePostageFromTheBalance() {
        installProviders()
        logIn(server, "13800000002")
        // Reading the uid by mobile makes every later lookup (order, address and balance) belong
        // to the account logged in above.
        val uid = server.store().first("users") { it["mobile"].asString == "13800000002" }["id"].asString
        val deposited = server.store().first("orders") { it["userId"].asString == uid && it["state"].asInt == 142 }
        val address = server.store().first("addresses") { it["userId"].asString == uid }
        // Captured before the page opens, so the final check compares against the balance the
        // payment started from.
        val moneyBefore = server.store().byId("users", uid)["money"].asDouble
        val postage = deposited["expressMoney"].asDouble

        openFromDetail(deposited["id"].asString, "Delivery")

        val deliver = opened(OrderDeliverActivity::class.java).get()
        val root = deliver.window.decorView
        assertTrue("product and address", idleRunning {
            texts(root).contains(deposited["pName"].asString) && texts(root).any { it.contains(address["fullAddress"].asString) }
        })
        // This wait's result is not asserted; it only lets the page load the user before the
        // switch is touched.
        idleRunning { deliver.userInfo != null }
        tap(root.findViewById<View>(R.id.proto_order_money_checkbox)) // the switch takes the tap itself
        // A submit label ending in ¥0.0 shows that nothing is left to pay once the balance covers
        // the postage.
        assertTrue("postage taken from the balance", idleRunning { root.findViewById<android.widget.TextView>(R.id.proto_order_submit).text.endsWith("¥0.0") })
        tap(root.findViewById(R.id.proto_order_submit))
        // The whole postage comes from the balance, so the page asks first.
        val confirm = ShadowDialog.getLatestDialog()
        tap(findText(confirm.window!!.decorView, "Confirm and pay")!!)

        assertTrue("order ships", idleRunning { server.store().byId("orders", deposited["id"].asString)["state"].asInt == 201 })
        assertEquals(address["fullAddress"].asString, server.store().byId("orders", deposited["id"].asString)["fullAddress"].asString)
        // The 0.001 tolerance absorbs floating-point error, so a balance of 100.0 less a postage
        // of 12.5 must read 87.5 within it.
        assertEquals(moneyBefore - postage, server.store().byId("users", uid)["money"].asDouble, 0.001)
        assertTrue("page closed", idleRunning { deliver.isFinishing })
    }
}
