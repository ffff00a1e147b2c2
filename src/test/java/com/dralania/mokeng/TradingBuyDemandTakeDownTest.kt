package com.dralania.mokeng

import android.widget.TextView
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.toastText
import com.dralania.mokeng.module.mine.BuyDemandHistoryActivity
import com.dralania.mokeng.module.mine.MineWantActivity
import com.dralania.mokeng.module.newversion.ProductBuyDemandDetailActivity
import com.google.gson.JsonObject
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
        val demand = server.store().insert("buyDemands", "bd", JsonObject().apply {
            addProperty("userId", user.id); addProperty("userName", user.nickName); addProperty("protoId", "p1")
            addProperty("protoName", "初音未来 1/7 Racing ver."); addProperty("name", "求购 初音未来 Racing 普通版"); addProperty("skuId", "sku11")
            addProperty("skuProperties", "普通版 Standard"); addProperty("type", 0); addProperty("price", 780.0); addProperty("bondPrice", 78.0)
            addProperty("dayLimit", 7); addProperty("state", 1)
        })
        server.store().insert("collects", "co", JsonObject().apply {
            addProperty("userId", user.id); addProperty("targetId", demand["id"].asString); addProperty("type", 4)
        })
        MineEntries.tapOnMineTab("我的想要")
        val wants = MineEntries.opened(MineWantActivity::class.java).get().window.decorView
        assertTrue(idleUntil { findText(wants, "求购 初音未来 Racing 普通版") != null })
        tap(findText(wants, "求购 初音未来 Racing 普通版")!!)
        val page = MineEntries.opened(ProductBuyDemandDetailActivity::class.java).get()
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

        demand.addProperty("state", 1)
        tap(button)
        MineEntries.tapInDialog(page.getString(R.string.off_shelf))
        MineEntries.tapInDialog("确定")
        val record = MineEntries.opened(BuyDemandHistoryActivity::class.java).get()
        assertEquals(4, demand["state"].asInt)
        assertEquals(money + 78.0, row["money"].asDouble, 0.001)
        assertEquals(page.getString(R.string.off_shelf_success), toastText())
        assertTrue("the page closed", page.isFinishing)
        assertEquals(page.getString(R.string.transaction_close), record.findViewById<TextView>(R.id.buy_demand_history_title1).text.toString())
        assertEquals(page.getString(R.string.returned), record.findViewById<TextView>(R.id.buy_demand_history_bond_status).text.toString())
        assertTrue(record.findViewById<TextView>(R.id.buy_demand_history_bond).text.toString().endsWith("78"))
    }
}
