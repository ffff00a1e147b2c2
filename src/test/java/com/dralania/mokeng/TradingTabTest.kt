/*
 * Lists the 以物换物 trades on the trading tab. The logged-in owner then opens her own trade and
 * accepts its bid. openDetail finds the started detail intent among Robolectric's recorded starts,
 * checks the id it carries and builds that activity itself. dialogButton reads buttons from the
 * dialog currently showing. The final checks read the store's trade, offer and user records after
 * the confirm.
 */
package com.dralania.mokeng

import android.view.View
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.MineEntries.logIn
import com.dralania.mokeng.module.home.MainActivity
import com.dralania.mokeng.module.trading.TradingHomeDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The trading tab lists the server's trades; a trade's owner opens it and accepts a bid.
 */
@RunWith(RobolectricTestRunner::class)
class TradingTabTest : ServerTest() {

    /**
     * Robolectric records started activities without running them. So the intent is taken from the
     * recorded starts, its KEY_ID is checked, and the activity is built from that same intent.
     */
    private fun openDetail(root: View, des: String, id: String): TradingHomeDetailActivity {
        tap(findText(root, des)!!)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent: android.content.Intent? = null
        assertTrue("detail of $id opened", idleUntil {
            // Each poll consumes one recorded start. Starts for other activities are dropped until
            // the detail page's start turns up.
            intent = app.nextStartedActivity
            intent?.component?.className == TradingHomeDetailActivity::class.java.name
        })
        assertEquals(id, intent!!.getStringExtra("KEY_ID"))
        return Robolectric.buildActivity(TradingHomeDetailActivity::class.java, intent).setup().get()
    }

    /**
     * Only a dialog that is still showing counts, so a dismissed earlier dialog cannot supply the
     * button.
     */
    private fun dialogButton(text: String): View? =
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { findText(it, text) }

    @Test
    fun tradesListedAndTheOwnerAcceptsABid() {
        installProviders()
        val alice = logIn(server, "13800000002")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = main.window.decorView
        assertTrue("bottom navigation", idleUntil { findText(root, "交易") != null })
        tap(findText(root, "交易")!!)
        assertTrue(idleUntil { findText(root, "以物换物") != null })
        // The trades are listed under the 以物换物 entry, which appears after the tab loads.
        tap(findText(root, "以物换物")!!)
        val trades = server.store().table("trades")
        val descriptions = trades.map { it["des"].asString }
        assertTrue("trades listed, shown: ${texts(root)}", idleUntil { texts(root).containsAll(descriptions) })

        // Alice's own trade: she accepts Bob's bid, the trade closes and the bid's money moves to her.
        val mine = trades.first { it["userId"].asString == alice.id }
        // The bid checked is the first offer in the store on this trade.
        val bid = server.store().table("tradeOffers").first { it["tradeId"].asString == mine["id"].asString }
        // The balance is read before accepting, to compare with the balance afterwards.
        val before = server.store().byId("users", alice.id)["money"].asDouble
        val detail = openDetail(root, mine["des"].asString, mine["id"].asString)
        val page = detail.window.decorView
        // The price is shown without trailing zeros. For example, "120.00" becomes "120" and
        // "88.50" becomes "88.5".
        assertTrue("bid shown, page: ${texts(page)}", idleUntil { texts(page).containsAll(listOf("Bob评测", "出价：¥" + java.math.BigDecimal(bid["price"].asString).stripTrailingZeros().toPlainString(), "接受", "撤回商品")) })
        tap(findText(page, "接受")!!)
        assertTrue(idleUntil { dialogButton("确认成交") != null })
        tap(dialogButton("确认成交")!!)
        // The trade is closed when exactly two 已成交 texts show and the 接受 button is gone.
        assertTrue("closed, page: ${texts(page)}", idleUntil { texts(page).count { it == "已成交" } == 2 && findText(page, "接受") == null })
        // mine and bid are the store's records, so they now hold the states set by the accept.
        assertEquals(1, mine["state"].asInt)
        assertEquals(1, bid["state"].asInt)
        // Her balance must rise by exactly the bid's price, within 0.001.
        assertEquals(before + bid["price"].asDouble, server.store().byId("users", alice.id)["money"].asDouble, 0.001)
    }
}
