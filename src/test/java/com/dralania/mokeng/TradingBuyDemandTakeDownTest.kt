/*
 * Logs in as the publisher, opens his own demand and tries 下架 twice through the edit and confirm
 * dialogs. With the demand set to state 3, the request is refused, no record opens and the balance
 * stays the same. After the state is set back to 1, the same steps succeed. The balance is read
 * once at the start, so both checks compare against the same value.
 */
package com.dralania.mokeng

import android.widget.TextView
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.toastText
import com.dralania.mokeng.module.mine.BuyDemandHistoryActivity
import com.dralania.mokeng.module.newversion.ProductBuyDemandDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A buy demand's publisher takes it down from its page (编辑 → 下架 → confirm): the demand closes, its bond
 * goes back to the balance and its order record shows it closed. A demand that closed meanwhile is refused.
 */
@RunWith(RobolectricTestRunner::class)
class TradingBuyDemandTakeDownTest : ServerTest() {

    @Test
    fun itsPublisherTakesItDownAndGetsTheBondBack() {
        installProviders()
        val user = MineEntries.logIn(server, "13800000003")
        val row = server.store().byId("users", user.id)
        val money = row["money"].asDouble
        val (demand, _, page) = TradingEntries.openWantedDemand(server, user, user.id!!, user.nickName)
        val button = page.findViewById<TextView>(R.id.buy_demand_detail_bottom_btn)
        assertTrue("own demand: edit", idleUntil { button.text.toString() == page.getString(R.string.edit) })

        // A deal closed it meanwhile: refused, nothing returned.
        demand.addProperty("state", 3)
        tap(button)
        MineEntries.tapInDialog(page.getString(R.string.off_shelf))
        MineEntries.tapInDialog("确定")
        assertTrue("refused", idleUntil { toastText() == "求购已结束" })
        assertNull(MineEntries.nextStarted(BuyDemandHistoryActivity::class.java))
        assertEquals(money, row["money"].asDouble, 0.001)

        // Set back to 1, the state from which the same dialog steps are expected to succeed.
        demand.addProperty("state", 1)
        tap(button)
        MineEntries.tapInDialog(page.getString(R.string.off_shelf))
        MineEntries.tapInDialog("确定")
        val record = MineEntries.opened(BuyDemandHistoryActivity::class.java).get()
        assertEquals(4, demand["state"].asInt)
        // The balance rises by 78, the same bond the record is checked to show on its bond line.
        assertEquals(money + 78.0, row["money"].asDouble, 0.001)
        assertEquals(page.getString(R.string.off_shelf_success), toastText())
        // page.isFinishing is read without waiting, once the record has been found opened.
        assertTrue("the page closed", page.isFinishing)
        assertEquals(page.getString(R.string.transaction_close), record.findViewById<TextView>(R.id.buy_demand_history_title1).text.toString())
        assertEquals(page.getString(R.string.returned), record.findViewById<TextView>(R.id.buy_demand_history_bond_status).text.toString())
        assertTrue(record.findViewById<TextView>(R.id.buy_demand_history_bond).text.toString().endsWith("78"))
    }
}
