/*
 * Logs in, opens order ob4's detail, taps its after-sale action and then works the after-sale
 * page. Submitting with an empty reason must show the apply_desc_not_been_added toast. After a
 * reason is typed, submitting must store an afterSales row for ob4 with that exact text, set the
 * order's afterSaleState to 20 and finish the page.
 */
package com.dralania.mokeng

import android.widget.EditText
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.AppStartTest.Companion.idleRunning
import com.dralania.mokeng.MineEntries.logIn
import com.dralania.mokeng.MineEntries.opened
import com.dralania.mokeng.OrderListTest.Companion.openFromDetail
import com.dralania.mokeng.OrderListTest.Companion.page
import com.dralania.mokeng.AppStartTest.Companion.toastText
import com.dralania.mokeng.module.buy.OrderAfterSaleActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * After-sale service asked for a received order from its detail: an empty description is refused,
 * then the request is stored and the order's after-sale is in progress.
 */
@RunWith(RobolectricTestRunner::class)
class OrderAfterSaleTest : ServerTest() {

    @Test
    fun askAfterSaleServiceForAReceivedOrder() {
        installProviders()
        logIn(server, "13800000002")
        openFromDetail("ob4", "Apply for after sales")
        val page = opened(OrderAfterSaleActivity::class.java).get()
        val root = page.window.decorView
        // The product name is read from the stored order, so the page must show what the server
        // holds for ob4.
        assertTrue("the order", idleRunning { texts(root).contains(server.store().byId("orders", "ob4")["pName"].asString) })
        tap(root.findViewById(R.id.order_after_sale_submit))
        assertTrue("refused", idleRunning { page.getString(R.string.apply_desc_not_been_added) == toastText() })

        root.findViewById<EditText>(R.id.order_after_sale_reason).setText("手办底座断了 The base arrived broken")
        tap(root.findViewById(R.id.order_after_sale_submit))
        // The poll only waits for a row to appear; the assertion after it checks that the stored
        // reason matches the typed text exactly, including its mixed Chinese and English.
        assertTrue("request stored", idleRunning { server.store().first("afterSales") { it["orderId"].asString == "ob4" } != null })
        assertEquals("手办底座断了 The base arrived broken", server.store().first("afterSales") { it["orderId"].asString == "ob4" }["reason"].asString)
        assertEquals(20, server.store().byId("orders", "ob4")["afterSaleState"].asInt)
        assertTrue("page closed", idleRunning { page.isFinishing })
    }
}
