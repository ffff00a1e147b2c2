package com.dralania.mokeng

import android.widget.EditText
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.OrderListTest.Companion.idleUntil
import com.dralania.mokeng.MineEntries.logIn
import com.dralania.mokeng.MineEntries.nextStarted
import com.dralania.mokeng.OrderListTest.Companion.openOrderList
import com.dralania.mokeng.OrderListTest.Companion.page
import com.dralania.mokeng.OrderListTest.Companion.showRow
import com.dralania.mokeng.AppStartTest.Companion.toastText
import com.dralania.mokeng.module.buy.OrderAfterSaleActivity
import com.dralania.mokeng.module.buy.OrderDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * After-sale service asked for a received order from its detail: an empty description is refused,
 * then the request is stored and the order's after-sale is in progress.
 */
@RunWith(RobolectricTestRunner::class)
class OrderAfterSaleTest : ServerTest() {

    /** From the launcher: 我的 → I bought → the order's detail, then its action button. */
    private fun openFromDetail(orderId: String, action: String) {
        val name = server.store().byId("orders", orderId)["pName"].asString
        tap(showRow(page(openOrderList(), 0), name).findViewById(R.id.buy_item_detail))
        val detail = Robolectric.buildActivity(OrderDetailActivity::class.java, nextStarted(OrderDetailActivity::class.java)).setup().get()
        assertTrue("$action button", idleUntil { findText(detail.window.decorView, action) != null })
        tap(findText(detail.window.decorView, action)!!)
    }

    @Test
    fun askAfterSaleServiceForAReceivedOrder() {
        installProviders()
        logIn(server, "13800000002")
        openFromDetail("ob4", "Apply for after sales")
        val page = Robolectric.buildActivity(OrderAfterSaleActivity::class.java, nextStarted(OrderAfterSaleActivity::class.java)).setup().get()
        val root = page.window.decorView
        assertTrue("the order", idleUntil { texts(root).contains(server.store().byId("orders", "ob4")["pName"].asString) })
        tap(root.findViewById(R.id.order_after_sale_submit))
        assertTrue("refused", idleUntil { page.getString(R.string.apply_desc_not_been_added) == toastText() })

        root.findViewById<EditText>(R.id.order_after_sale_reason).setText("手办底座断了 The base arrived broken")
        tap(root.findViewById(R.id.order_after_sale_submit))
        assertTrue("request stored", idleUntil { server.store().first("afterSales") { it["orderId"].asString == "ob4" } != null })
        assertEquals("手办底座断了 The base arrived broken", server.store().first("afterSales") { it["orderId"].asString == "ob4" }["reason"].asString)
        assertEquals(20, server.store().byId("orders", "ob4")["afterSaleState"].asInt)
        assertTrue("page closed", idleUntil { page.isFinishing })
    }
}
