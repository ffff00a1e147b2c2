/*
 * Builds the case in the store: a balance of 1000, a state-2 demand at 780 with bond 78, an unpaid
 * type-31 order linked to it both ways, and an index jump of type 32 to the demand. Starting
 * MainActivity must then open BuyDemandHistoryActivity. Its pay button is tapped twice, once
 * without an address and once after one is added. The record stays open across both tries and is
 * expected to finish only after the payment.
 */
package com.dralania.mokeng

import android.view.View
import android.widget.TextView
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.AppStartTest.Companion.toastText
import com.dralania.mokeng.MineEntries.opened
import com.dralania.mokeng.MineEntries.tapInDialog
import com.dralania.mokeng.module.home.MainActivity
import com.dralania.mokeng.module.mine.BuyDemandHistoryActivity
import com.dralania.mokeng.module.mine.BuyDemandOrderActivity
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * A seller met the user's buy demand (state 2, its order unpaid): the server's start-up jump (action 32) opens the
 * demand's order record, whose 支付订单 opens the order page. Without an address it is refused; with one, the item,
 * price and address show and the balance pays the price less the bond: the order paid, the demand done, the record closed.
 */
@RunWith(RobolectricTestRunner::class)
class TradingBuyDemandPayTest : ServerTest() {

    @Test
    fun aMetDemandIsPaidFromTheBalance() {
        installProviders()
        val user = MineEntries.logIn(server, "13800000182")
        val store = server.store()
        val row = store.byId("users", user.id)
        row.addProperty("money", 1000.0)
        // The objects insert returns are kept and read after the payment, so the later checks rely
        // on the server updating these same objects.
        val demand = store.insert("buyDemands", "bd", JsonObject().apply {
            addProperty("userId", user.id); addProperty("protoId", "p1"); addProperty("protoName", "初音未来 1/7 Racing ver.")
            addProperty("name", "求购 初音未来 Racing 普通版"); addProperty("skuId", "sku11"); addProperty("skuProperties", "普通版 Standard")
            addProperty("type", 0); addProperty("price", 780.0); addProperty("bondPrice", 78.0); addProperty("dayLimit", 7); addProperty("state", 2)
        })
        // 张三工作室 sold to it: the user's order waits for the payment.
        val order = store.insert("orders", "o", JsonObject().apply {
            addProperty("userId", user.id); addProperty("sellerId", "u3"); addProperty("orderType", 31); addProperty("type", 0)
            addProperty("pId", demand["id"].asString); addProperty("orderMoney", 780.0); addProperty("state", 0)
        })
        // The order needs the id insert gave it before the demand can point to it, which is why
        // the order is inserted after the demand.
        demand.addProperty("orderId", order["id"].asString)
        store.config.add("indexJump", JsonObject().apply { addProperty("type", 32); addProperty("targetId", demand["id"].asString) })
        Robolectric.buildActivity(MainActivity::class.java).setup()

        val record = opened(BuyDemandHistoryActivity::class.java).get()
        assertEquals(record.getString(R.string.pay_now), record.findViewById<TextView>(R.id.buy_demand_history_bottom_btn2_text1).text.toString())
        assertEquals(record.getString(R.string.order_create_time) + "：" + demand["createTime"].asString,
            record.findViewById<TextView>(R.id.order_detail_order_create_time).text.toString())
        val pay = record.findViewById<View>(R.id.buy_demand_history_bottom_btn2)

        tap(pay)
        val first = opened(BuyDemandOrderActivity::class.java).get()
        // 702 is the price less the bond: 780 − 78.
        assertTrue("the balance used", idleUntil { first.findViewById<TextView>(R.id.proto_order_money_used).text.contains("702") })
        tap(first.findViewById(R.id.proto_order_submit))
        // The toast is read right after the tap, without waiting. The back tap then closes this
        // first order page before the retry.
        assertEquals(first.getString(R.string.shipping_address_not_been_added), toastText())
        tap(first.findViewById(R.id.header_left))
        // The refused payment must leave the order unpaid, at state 0.
        assertEquals(0, order["state"].asInt)

        store.insert("addresses", "a", JsonObject().apply {
            addProperty("userId", user.id); addProperty("reciver", "李四"); addProperty("mobile", "13800000182")
            addProperty("fullAddress", "北京市 朝阳区 建国路 1 号"); addProperty("isDefault", 1)
        })
        // The same button on the record opens a new order page, which is now expected to show the
        // default address.
        tap(pay)
        val page = opened(BuyDemandOrderActivity::class.java).get()
        val root = page.window.decorView
        assertTrue("item, price and address", idleUntil {
            texts(root).containsAll(listOf("求购 初音未来 Racing 普通版", "普通版 Standard", "北京市 朝阳区 建国路 1 号")) && texts(root).any { it.endsWith("¥780.0") } &&
                page.findViewById<TextView>(R.id.proto_order_money_used).text.contains("702")
        })
        tap(page.findViewById(R.id.proto_order_submit))
        tapInDialog(page.getString(R.string.confirm_and_pay))
        assertTrue(idleUntil { toastText() == page.getString(R.string.pay_success) })
        assertEquals(1, order["state"].asInt)
        assertEquals("北京市 朝阳区 建国路 1 号", order["fullAddress"].asString)
        assertEquals(6, demand["state"].asInt)
        // Only 702 leaves the balance, giving 1000 − 702 = 298, since the price is paid less the
        // bond.
        assertEquals(1000.0 - 702.0, row["money"].asDouble, 0.001)
        // page.isFinishing is checked at once, while the record is waited on through idleUntil.
        assertTrue("the page and the record closed", page.isFinishing && idleUntil { record.isFinishing })
    }
}
