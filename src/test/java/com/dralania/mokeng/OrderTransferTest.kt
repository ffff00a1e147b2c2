/*
 * Checks putting the paid reserve order ob5 up for transfer. The test opens ob5's detail through
 * the order list and taps the transfer button. On ProductTransferActivity it first submits without
 * a price, then enters 260 and checks the rise and the payout the page computes. Publishing
 * through the price dialog must close the page, create a product for ob5 at 260 and move the order
 * to state 123. After it is resumed, the detail must show the order as on transfer.
 */
package com.dralania.mokeng

import android.widget.EditText
import android.widget.TextView
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleRunning
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.AppStartTest.Companion.toastText
import com.dralania.mokeng.MineEntries.logIn
import com.dralania.mokeng.MineEntries.opened
import com.dralania.mokeng.MineEntries.tapInDialog
import com.dralania.mokeng.OrderListTest.Companion.openOrderList
import com.dralania.mokeng.OrderListTest.Companion.page
import com.dralania.mokeng.OrderListTest.Companion.showRow
import com.dralania.mokeng.module.buy.OrderDetailActivity
import com.dralania.mokeng.module.product.productCreate.ProductTransferActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * 我的 → I bought → a paid reserve order's detail → its transfer button opens the transfer page with the item;
 * no price is refused; a price above the reserve shows the fee and payout, and publishing lists the item for sale
 * and puts the order on transfer, which its detail then shows.
 */
@RunWith(RobolectricTestRunner::class)
class OrderTransferTest : ServerTest() {

    @Test
    fun putAPaidReserveOrderUpForTransfer() {
        installProviders()
        logIn(server, "13800000002")
        val order = server.store().byId("orders", "ob5")
        tap(showRow(page(openOrderList(), 0), order["pName"].asString).findViewById(R.id.buy_item_detail))
        // The controller is kept, not only the activity, so the detail can be paused and resumed
        // at the end.
        val detail = opened(OrderDetailActivity::class.java)
        val droot = detail.get().window.decorView
        val transfer = detail.get().getString(R.string.trans_order)
        assertTrue("transfer button", idleRunning { findText(droot, transfer) != null })
        tap(findText(droot, transfer)!!)

        val page = opened(ProductTransferActivity::class.java).get()
        val root = page.window.decorView
        // ¥200.0 is the order's reserve price, the base that the rise below is taken from.
        assertTrue("the item", idleRunning { texts(root).containsAll(listOf(order["skuProperties"].asString, order["orderCode"].asString, "¥200.0")) })

        tap(root.findViewById(R.id.transfer_price_next))
        assertEquals(page.getString(R.string.not_input_trans_amount), toastText())

        root.findViewById<EditText>(R.id.transfer_price_sell).setText("260")
        // The rise is the price minus the reserve: 260 − 200 = 60.
        assertEquals("60", root.findViewById<EditText>(R.id.transfer_price_float).text.toString())
        // The payout of 247 is 13 less than the 260 asked, the fee the page takes.
        assertEquals("247", root.findViewById<TextView>(R.id.transfer_price_real).text.toString())
        tap(root.findViewById(R.id.transfer_price_next))
        // The dialog text is built from the same format string with the price, the rise label, its
        // sign and the rise as 60.0.
        val confirm = page.getString(R.string.price_confirm, "260", page.getString(R.string.rise), "+", "60.0")
        assertTrue(confirm, idleRunning { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.window?.decorView?.let { findText(it, confirm) } != null })
        tapInDialog(page.getString(R.string.confirm_publish))

        assertTrue("published", idleRunning { page.isFinishing })
        assertEquals(page.getString(R.string.publish_success), toastText())
        // The ?. turns product records without oldOrderId into null, which never equals ob5.
        val listed = server.store().first("products") { it["oldOrderId"]?.asString == "ob5" }
        assertEquals(260.0, listed["presentPrice"].asDouble, 0.001)
        assertEquals(4, listed["type"].asInt)
        assertEquals(123, server.store().byId("orders", "ob5")["state"].asInt)

        // Pausing and resuming the detail makes it show the order again, now in its transfer
        // state.
        detail.pause().resume()
        assertTrue("on transfer", idleRunning { findText(droot, detail.get().getString(R.string.order_transfering)) != null })
    }
}
