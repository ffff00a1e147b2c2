/*
 * Checks asking a refund for order ob2 from its detail. The test opens the refund page through
 * openFromDetail and submits once with no reason, which must be refused. It then picks the second
 * reason from the dialog list, adds a remark and submits again. Last, it checks the stored refund
 * record's reason, remark and money, and that the page finishes.
 */
package com.dralania.mokeng

import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.AppStartTest.Companion.idleRunning
import com.dralania.mokeng.MineEntries.logIn
import com.dralania.mokeng.MineEntries.opened
import com.dralania.mokeng.OrderListTest.Companion.openFromDetail
import com.dralania.mokeng.AppStartTest.Companion.toastText
import com.dralania.mokeng.module.buy.OrderRefundActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * A refund asked for a shipped order from its detail: the reason is picked from the server's list
 * (submitting without one is refused), the remark goes with it, and the order list opens again.
 */
@RunWith(RobolectricTestRunner::class)
class OrderRefundTest : ServerTest() {

    @Test
    fun askARefundWithAPickedReason() {
        installProviders()
        logIn(server, "13800000002")
        openFromDetail("ob2", "Apply refund")
        val refund = opened(OrderRefundActivity::class.java).get()
        val root = refund.window.decorView
        // The ¥138.00 shown here is the same amount that is checked at the end as refundMoney
        // 138.0 in the stored record.
        assertTrue("order and refund money", idleRunning { texts(root).contains("Labubu 盲盒 第三弹") && texts(root).contains("¥138.00") })
        tap(root.findViewById(R.id.btn_submit))
        assertTrue("refused", idleRunning { refund.getString(R.string.no_refund_reason_added) == toastText() })

        tap(root.findViewById(R.id.order_refund_reason))
        assertTrue("reasons", idleRunning { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true })
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // List children are numbered from the first visible row, so adapter position 1 is child 1
        // minus firstVisiblePosition; with nothing scrolled, that is child 1, the second reason.
        tap(list.getChildAt(1 - list.firstVisiblePosition))
        assertTrue("reason picked", idleRunning { texts(root).contains("商品信息描述不符") })
        root.findViewById<EditText>(R.id.order_refund_remark).setText("颜色和图片不一样")
        tap(root.findViewById(R.id.btn_submit))

        // The record is polled by orderId because it appears only after the server call from the
        // submit completes.
        assertTrue("refund stored", idleRunning { server.store().first("refunds") { it["orderId"].asString == "ob2" } != null })
        val stored = server.store().first("refunds") { it["orderId"].asString == "ob2" }
        assertEquals("商品信息描述不符", stored["refundReason"].asString)
        assertEquals("颜色和图片不一样", stored["refundExplain"].asString)
        assertEquals(138.0, stored["refundMoney"].asDouble, 0.001)
        assertTrue("back to the orders", idleRunning { refund.isFinishing })
    }
}
