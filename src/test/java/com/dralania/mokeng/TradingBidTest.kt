/*
 * Logs in user 13800000004, goes from the 交易 tab's 以物换物 list to a trade by another user that has a
 * definePrice, and opens its bid page through 我要出价. There, tapping 出价 with nothing chosen must
 * give a hint toast. It then picks its first item, enters 20 and confirms in the dialog. The bid
 * page must finish, and the store must hold exactly one offer from this user on this trade, with
 * price 20 and order ids [ti1]. Activities are built by hand from the intents the app started,
 * which next collects.
 */
package com.dralania.mokeng

import android.widget.EditText
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.AppStartTest.Companion.toastText
import com.dralania.mokeng.MineEntries.logIn
import com.dralania.mokeng.module.home.MainActivity
import com.dralania.mokeng.module.trading.TradingHomeDetailActivity
import com.dralania.mokeng.module.trading.TradingMyProductActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A bidder opens someone's trade from the 交易 tab and bids one of their items plus money. */
@RunWith(RobolectricTestRunner::class)
class TradingBidTest : ServerTest() {

    /**
     * Each time the lambda runs it takes one intent off the application's started-activity queue,
     * so intents for other screens are dropped until one for cls arrives. The assertion fails if
     * none does, and the type parameter only supplies the class.
     */
    private fun <T> next(cls: Class<T>): android.content.Intent {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent: android.content.Intent? = null
        assertTrue("${cls.simpleName} opened", idleUntil { intent = app.nextStartedActivity; intent?.component?.className == cls.name })
        return intent!!
    }


    @Test
    fun bidAnItemAndMoneyOnATrade() {
        installProviders()
        val bob = logIn(server, "13800000004")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = main.window.decorView
        assertTrue(idleUntil { findText(root, "交易") != null })
        tap(findText(root, "交易")!!)
        assertTrue(idleUntil { findText(root, "以物换物") != null })
        tap(findText(root, "以物换物")!!)
        // The trade is found in the list by its des text, so that field must show on the card.
        val trade = server.store().table("trades").first { it["userId"].asString != bob.id && it.has("definePrice") }
        assertTrue(idleUntil { findText(root, trade["des"].asString) != null })
        tap(findText(root, trade["des"].asString)!!)
        val detail = Robolectric.buildActivity(TradingHomeDetailActivity::class.java, next(TradingHomeDetailActivity::class.java)).setup().get()
        assertTrue(idleUntil { findText(detail.window.decorView, "我要出价") != null })
        tap(findText(detail.window.decorView, "我要出价")!!)
        val intent = next(TradingMyProductActivity::class.java)
        assertEquals(trade["id"].asString, intent.getStringExtra("KEY_ID"))
        val bid = Robolectric.buildActivity(TradingMyProductActivity::class.java, intent).setup().get()
        val page = bid.window.decorView
        // Only the user's items of type 0 are expected on the bid page.
        val mine = server.store().table("tradeItems").filter { it["userId"].asString == bob.id && it["type"].asInt == 0 }.map { it["name"].asString }
        assertTrue("my items, shown: ${texts(page)}", idleUntil { texts(page).containsAll(mine) })

        // Nothing picked and no money: refused with a hint.
        tap(findText(page, "出价")!!)
        assertTrue("hint, toast: ${toastText()}", idleUntil { toastText() == "请选择交换商品或者输入出价金额" })

        // mine[0] follows table order, and the last assertion expects it to be item ti1.
        tap(findText(page, mine[0])!!)
        assertTrue(idleUntil { texts(page).contains("已选") })
        page.findViewById<EditText>(R.id.trading_chujia_edit).setText("20")
        tap(findText(page, "出价")!!)
        assertTrue(idleUntil { ShadowDialog.getLatestDialog()?.window?.decorView?.let { findText(it, "确认出价") } != null })
        tap(ShadowDialog.getLatestDialog()!!.window!!.decorView.let { findText(it, "确认出价") }!!)
        assertTrue("bid sent", idleUntil { bid.isFinishing })
        // single fails if the bid made no offer, or more than one, for this user and trade.
        val offer = server.store().table("tradeOffers").single { it["userId"].asString == bob.id && it["tradeId"].asString == trade["id"].asString }
        assertEquals(20.0, offer["price"].asDouble, 0.001)
        assertEquals(listOf("ti1"), offer["orderIds"].asJsonArray.map { it.asString })
    }
}
