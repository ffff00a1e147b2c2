/*
 * Drives a bounty box purchase through the UI with the fake server behind it, from the home page's
 * store tab to box l3's page and then to the order screen twice. Ordering the whole box must raise
 * the insufficient-balance dialog and leave the user's cabinet empty. Ordering one must open
 * BountyDialog1Activity, add exactly one cabinet row for l3, show its prize name and take the
 * box's presentPrice off the stored balance. The local order helper ticks the agreement only when
 * it is not yet selected, so it works on both passes.
 */
package com.dralania.mokeng

import android.view.View
import android.widget.TextView
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleRunning
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.MineEntries.opened
import com.dralania.mokeng.module.home.MainActivity
import com.dralania.mokeng.module.product.BountyActivity
import com.dralania.mokeng.module.product.BountyDialog1Activity
import com.dralania.mokeng.module.product.BountyOrderActivity
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog

/**
 * The store's 一番赏 tab → a bounty (赏金) box's page: the whole box costs more than the balance
 * (the order is refused, nothing drawn), one draw is paid from the balance and its prize shows on
 * the result screen and lands in the cabinet.
 */
@RunWith(RobolectricTestRunner::class)
class BlindBoxBountyDrawTest : ServerTest() {

    companion object {
        /** From the home page: the store's draw tab, then the bounty box's page. */
        fun openBox(box: JsonObject): BountyActivity {
            val root = Robolectric.buildActivity(MainActivity::class.java).setup().get().window.decorView
            // The tab label is read from the first floors row whose type is 4 instead of being
            // written out, so the test follows whatever name the store holds; first throws if no
            // such row exists.
            val tab = server.store().table("floors").first { it["type"].asInt == 4 }["name"].asString
            assertTrue("the draw tab", idleRunning { findText(root, tab) != null })
            tap(findText(root, tab)!!)
            assertTrue("the bounty box in the tab", idleRunning { findText(root, box["name"].asString) != null })
            tap(findText(root, box["name"].asString)!!)
            return opened(BountyActivity::class.java, clockRuns = true).get()
        }
    }

    @Test
    fun drawOnePaidFromTheBalance() {
        // With the choreographer paused, frames are drawn only as the looper clock advances, which
        // is why each wait below goes through idleRunning.
        ShadowChoreographer.setPaused(true)
        installProviders()
        val uid = MineEntries.logIn(server, "13800000002").id.toString()
        val money = server.store().byId("users", uid)["money"].asDouble
        val box = server.store().byId("bountyBoxes", "l3")
        val page = openBox(box)
        val top = box["skuList"].asJsonArray[0].asJsonObject
        // The expected texts come from the box and its first sku, plus the stock label x4.
        assertTrue("the box, its top prize and stock", idleRunning {
            texts(page.window.decorView).containsAll(listOf(box["name"].asString, top["skuProperties"].asString, top["marketPrice"].asString, "x4"))
        })

        fun order(button: Int) {
            tap(page.findViewById<View>(button))
            val order = opened(BountyOrderActivity::class.java, clockRuns = true).get()
            // The checkbox is tapped only when not selected, because a second tap on the later
            // order would clear the agreement again.
            if (!order.findViewById<View>(R.id.bounty_order_checkbox).isSelected) tap(order.findViewById(R.id.bounty_order_checkbox))
            tap(order.findViewById(R.id.bounty_order_submit))
        }
        order(R.id.bounty_buy_all)
        assertTrue("too little balance", idleRunning {
            // The refusal is recognised by the insufficient_balance string inside the latest
            // dialog; the ?. chain yields false while no dialog exists yet.
            ShadowDialog.getLatestDialog()?.window?.decorView?.let { findText(it, page.getString(R.string.insufficient_balance)) } != null
        })
        assertTrue(server.store().find("cabinet") { it["userId"].asString == uid }.isEmpty())
        // The refusal dialog is dismissed before the second order so the next tap lands on the box
        // page.
        ShadowDialog.getLatestDialog().dismiss()

        order(R.id.bounty_buy_one)
        val result = opened(BountyDialog1Activity::class.java, clockRuns = true).get()
        // single() fails the test if the one-box order added no row or more than one.
        val won = server.store().find("cabinet") { it["userId"].asString == uid }.single()
        assertEquals("l3", won["pId"].asString)
        assertTrue("the prize", idleRunning { result.findViewById<TextView>(R.id.blindbox_congratulation_text).text.toString() == won["skuProperties"].asString })
        // Example: a balance of 100 and a presentPrice of 9 must leave 91; the 0.001 delta absorbs
        // double rounding.
        assertEquals(money - box["presentPrice"].asDouble, server.store().byId("users", uid)["money"].asDouble, 0.001)
    }
}
