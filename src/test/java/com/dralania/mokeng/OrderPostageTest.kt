/*
 * Checks paying a deposited order's postage ahead of time from the balance. The test reads a state
 * 142 order of the user and the balance before the payment. It opens the order's 寄售 action, turns
 * on the balance switch, submits and confirms in the dialog. It then checks on the server that the
 * postage is marked paid and taken from the balance.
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
import com.dralania.mokeng.module.buy.OrderPayExpressMoneyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * The postage of a deposited order paid ahead from its detail (寄售), from the balance.
 */
@RunWith(RobolectricTestRunner::class)
class OrderPostageTest : ServerTest() {

    @Test
    fun payThePostageAheadFromTheBalance() {
        installProviders()
        logIn(server, "13800000002")
        val uid = server.store().first("users") { it["mobile"].asString == "13800000002" }["id"].asString
        val deposited = server.store().first("orders") { it["userId"].asString == uid && it["state"].asInt == 142 }
        val moneyBefore = server.store().byId("users", uid)["money"].asDouble
        val postage = deposited["expressMoney"].asDouble

        // openFromDetail taps 寄售 on the detail, which opens OrderPayExpressMoneyActivity.
        openFromDetail(deposited["id"].asString, "寄售")

        val page = opened(OrderPayExpressMoneyActivity::class.java).get()
        val root = page.window.decorView
        assertTrue("the order", idleRunning { texts(root).contains(deposited["pName"].asString) })
        var n = 0
        // Keeps the idle loop going until its condition has been asked more than 30 times, so the
        // page settles before the switch is tapped; the result is not checked.
        idleRunning { ++n > 30 }
        tap(root.findViewById<View>(R.id.proto_order_money_checkbox)) // the switch takes the tap itself
        tap(root.findViewById(R.id.proto_order_submit))
        tap(findText(ShadowDialog.getLatestDialog().window!!.decorView, "Confirm and pay")!!)

        assertTrue("postage paid on the server", idleRunning { server.store().byId("orders", deposited["id"].asString)["exprIsPay"].asInt == 1 })
        // The balance must fall by exactly expressMoney, within 0.001.
        assertEquals(moneyBefore - postage, server.store().byId("users", uid)["money"].asDouble, 0.001)
        assertTrue(idleRunning { page.isFinishing })
    }
}
