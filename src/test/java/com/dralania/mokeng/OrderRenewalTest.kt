/*
 * Checks renewing a deposited order's storage from the balance. The test reads a state 142 order's
 * depositDays, the user's balance and the fee. It opens the 寄存续费 action from the detail, turns on
 * the balance switch, submits and confirms. It then checks that the server added 30 days and took
 * the fee from the balance, and that the page shows Renewal success and finishes.
 */
package com.dralania.mokeng

import android.view.View
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.AppStartTest.Companion.idleRunning
import com.dralania.mokeng.MineEntries.logIn
import com.dralania.mokeng.AppStartTest.Companion.toastText
import com.dralania.mokeng.MineEntries.opened
import com.dralania.mokeng.OrderListTest.Companion.openFromDetail
import com.dralania.mokeng.module.buy.OrderDepositRenewalActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * A deposited order's deposit renewed from its detail, the month's fee paid from the balance.
 */
@RunWith(RobolectricTestRunner::class)
class OrderRenewalTest : ServerTest() {

    @Test
    fun renewTheDepositFromTheBalance() {
        installProviders()
        logIn(server, "13800000002")
        val uid = server.store().first("users") { it["mobile"].asString == "13800000002" }["id"].asString
        val deposited = server.store().first("orders") { it["userId"].asString == uid && it["state"].asInt == 142 }
        val daysBefore = deposited["depositDays"].asInt
        val moneyBefore = server.store().byId("users", uid)["money"].asDouble
        // The fee is the month's deposit plus any overdue money; with 20.0 and 5.0, the balance
        // must drop by 25.0.
        val fee = deposited["monthDepositMoney"].asDouble + deposited["overdueMoney"].asDouble

        openFromDetail(deposited["id"].asString, "寄存续费")

        val renewal = opened(OrderDepositRenewalActivity::class.java).get()
        val root = renewal.window.decorView
        // Also waits for userInfo, so the balance switch is tapped only after the page has the
        // user loaded.
        assertTrue("the order", idleRunning { texts(root).contains(deposited["pName"].asString) && renewal.userInfo != null })
        tap(root.findViewById<View>(R.id.proto_order_money_checkbox)) // the switch takes the tap itself
        tap(root.findViewById(R.id.proto_order_submit))
        tap(findText(ShadowDialog.getLatestDialog().window!!.decorView, "Confirm and pay")!!)

        // One renewal adds 30 days, so 60 stored days must become 90.
        assertTrue("renewed on the server", idleRunning { server.store().byId("orders", deposited["id"].asString)["depositDays"].asInt == daysBefore + 30 })
        assertEquals(moneyBefore - fee, server.store().byId("users", uid)["money"].asDouble, 0.001)
        assertTrue(idleRunning { toastText() == "Renewal success" && renewal.isFinishing })
    }
}
