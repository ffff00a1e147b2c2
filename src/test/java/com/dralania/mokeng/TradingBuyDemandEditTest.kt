package com.dralania.mokeng

import android.widget.EditText
import android.widget.TextView
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.toastText
import com.dralania.mokeng.module.mine.MineWantActivity
import com.dralania.mokeng.module.newversion.ProductBuyDemandDetailActivity
import com.dralania.mokeng.module.newversion.ProductBuyDemandReadyActivity
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A buy demand's publisher opens it from 我的想要: he may not chat with himself; 编辑 → 更改价格 opens
 * the demand form with the old price, and the new price is stored with its bond, the difference
 * taken from the balance.
 */
@RunWith(RobolectricTestRunner::class)
class TradingBuyDemandEditTest : ServerTest() {

    @Test
    fun itsPublisherChangesThePriceAndCannotChatWithHimself() {
        installProviders()
        val user = MineEntries.logIn(server, "13800000002")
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

        tap(page.findViewById(R.id.header_right))
        assertTrue("no chat with oneself", idleUntil { toastText() == page.getString(R.string.cannot_chat_with_yourself) })

        tap(button)
        MineEntries.tapInDialog(page.getString(R.string.update_price))
        val form = MineEntries.opened(ProductBuyDemandReadyActivity::class.java).get()
        val price = form.findViewById<EditText>(R.id.buy_demand_price_edit)
        assertTrue("the old price", idleUntil { price.text.toString() == "780" })
        price.setText("900")
        tap(form.findViewById(R.id.buy_demand_ready_submit))
        MineEntries.tapInDialog(form.getString(R.string.i_see))
        MineEntries.tapInDialog("确定")
        assertTrue("price changed", idleUntil { demand["price"].asDouble == 900.0 })
        assertEquals(90.0, demand["bondPrice"].asDouble, 0.001)
        assertEquals(money - 12.0, row["money"].asDouble, 0.001)
        assertTrue("form closed", idleUntil { form.isFinishing })
    }
}
