/*
 * Logs in as the publisher and opens his own wanted demand. It checks that the bottom button reads
 * as edit and that the header's right button gives the cannot-chat toast. Through 编辑 and 更改价格 it
 * opens ProductBuyDemandReadyActivity, sees 780, enters 900 and goes through both confirmation
 * dialogs. The balance is read before anything runs, so the charge can be compared afterwards.
 */
package com.dralania.mokeng

import android.widget.EditText
import android.widget.TextView
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.toastText
import com.dralania.mokeng.module.newversion.ProductBuyDemandDetailActivity
import com.dralania.mokeng.module.newversion.ProductBuyDemandReadyActivity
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
        val (demand, _, page) = TradingEntries.openWantedDemand(server, user, user.id!!, user.nickName)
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
        // demand and row are objects taken from the store, so these checks pass only if the server
        // changes those same objects.
        assertTrue("price changed", idleUntil { demand["price"].asDouble == 900.0 })
        // A bond of 90 at 900 is a tenth of the price. With the charge of 12 checked next, the
        // bond held before was 90 − 12 = 78, a tenth of 780.
        assertEquals(90.0, demand["bondPrice"].asDouble, 0.001)
        assertEquals(money - 12.0, row["money"].asDouble, 0.001)
        assertTrue("form closed", idleUntil { form.isFinishing })
    }
}
