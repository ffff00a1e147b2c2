/*
 * Checks paying an unpaid order from its detail page under Robolectric. The test finds the user's
 * first order in state 101 and opens it through the shared OrderListTest helpers. It then taps the
 * Pay now button and works the payment dialog: the amount is checked, Alipay is confirmed first,
 * then 微信支付 is picked and confirmed. Each attempt must end in its own failure toast, and the
 * server order must keep state 101.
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
import com.dralania.mokeng.OrderListTest.Companion.openOrderList
import com.dralania.mokeng.OrderListTest.Companion.page
import com.dralania.mokeng.module.buy.OrderDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * Paying an unpaid order from its detail: the pay sheet shows the amount, asks the server for the
 * Alipay or WeChat sign and hands it to the payment SDK; neither app is here, so each attempt ends
 * in its failure message and the order stays unpaid.
 */
@RunWith(RobolectricTestRunner::class)
class OrderPayTest : ServerTest() {

    @Test
    fun payByAlipayThenWeChatBothUnpaid() {
        installProviders()
        logIn(server, "13800000002")
        val uid = server.store().first("users") { it["mobile"].asString == "13800000002" }["id"].asString
        val unpaid = server.store().first("orders") { it["userId"].asString == uid && it["state"].asInt == 101 }

        val list = page(openOrderList(), 0)
        assertTrue(idleRunning { texts(list).contains(unpaid["pName"].asString) })
        // Walks up from the product name to the row root so the tap hits that row's own detail
        // button.
        val row = generateSequence(findText(list, unpaid["pName"].asString)) { it.parent as? View }.first { it.id == R.id.buy_item_root }
        tap(row.findViewById(R.id.buy_item_detail))
        val detail = opened(OrderDetailActivity::class.java).get()
        // The button text only starts with Pay now, so it is matched by prefix and its full text
        // is reused for findText.
        val pay = { texts(detail.window.decorView).firstOrNull { it.startsWith("Pay now") } }
        assertTrue("pay button", idleRunning { pay() != null })
        tap(findText(detail.window.decorView, pay()!!)!!)

        assertTrue("pay sheet", idleRunning { ShadowDialog.getLatestDialog()?.isShowing == true })
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        // The amount shows with two decimals, so a realOrderMoney of 138.0 must appear as 138.00.
        assertTrue("amount", idleRunning { texts(sheet).contains(String.format("%.2f", unpaid["realOrderMoney"].asDouble)) })
        // No method has been picked yet, so this first confirm is expected to go through Alipay.
        tap(findText(sheet, "确认支付")!!)
        assertTrue("Alipay answers unpaid", idleRunning { toastText() == "Ali pay failed" })

        tap(findText(sheet, "微信支付")!!)
        tap(findText(sheet, "确认支付")!!)
        assertTrue("WeChat answers unpaid", idleRunning { toastText() == "Wechat pay failed" })
        assertEquals(101, server.store().byId("orders", unpaid["id"].asString)["state"].asInt)
    }
}
