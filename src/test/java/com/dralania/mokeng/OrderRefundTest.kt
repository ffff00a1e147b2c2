package com.dralania.mokeng

import android.widget.EditText
import androidx.appcompat.app.AlertDialog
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
import com.dralania.mokeng.module.buy.OrderRefundActivity
import com.dralania.mokeng.module.buy.OrderDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * A refund asked for a shipped order from its detail: the reason is picked from the server's list
 * (submitting without one is refused), the remark goes with it, and the order list opens again.
 */
@RunWith(RobolectricTestRunner::class)
class OrderRefundTest : ServerTest() {

    /** From the launcher: 我的 → I bought → the order's detail, then its action button. */
    private fun openFromDetail(orderId: String, action: String) {
        val name = server.store().byId("orders", orderId)["pName"].asString
        tap(showRow(page(openOrderList(), 0), name).findViewById(R.id.buy_item_detail))
        val detail = Robolectric.buildActivity(OrderDetailActivity::class.java, nextStarted(OrderDetailActivity::class.java)).setup().get()
        assertTrue("$action button", idleUntil { findText(detail.window.decorView, action) != null })
        tap(findText(detail.window.decorView, action)!!)
    }

    @Test
    fun askARefundWithAPickedReason() {
        installProviders()
        logIn(server, "13800000002")
        openFromDetail("ob2", "Apply refund")
        val refund = Robolectric.buildActivity(OrderRefundActivity::class.java, nextStarted(OrderRefundActivity::class.java)).setup().get()
        val root = refund.window.decorView
        assertTrue("order and refund money", idleUntil { texts(root).contains("Labubu 盲盒 第三弹") && texts(root).contains("¥138.00") })
        tap(root.findViewById(R.id.btn_submit))
        assertTrue("refused", idleUntil { refund.getString(R.string.no_refund_reason_added) == toastText() })

        tap(root.findViewById(R.id.order_refund_reason))
        assertTrue("reasons", idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true })
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        list.performItemClick(list.adapter.getView(1, null, list), 1, 1)
        assertTrue("reason picked", idleUntil { texts(root).contains("商品信息描述不符") })
        root.findViewById<EditText>(R.id.order_refund_remark).setText("颜色和图片不一样")
        tap(root.findViewById(R.id.btn_submit))

        assertTrue("refund stored", idleUntil { server.store().first("refunds") { it["orderId"].asString == "ob2" } != null })
        val stored = server.store().first("refunds") { it["orderId"].asString == "ob2" }
        assertEquals("商品信息描述不符", stored["refundReason"].asString)
        assertEquals("颜色和图片不一样", stored["refundExplain"].asString)
        assertEquals(138.0, stored["refundMoney"].asDouble, 0.001)
        assertTrue("back to the orders", idleUntil { refund.isFinishing })
    }
}
