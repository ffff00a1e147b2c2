/*
 * Walks one pit through being occupied and then sold, checking the user's coin balance in the
 * server store at each step. The two private helpers work on whatever dialog Robolectric saw last:
 * dialogShows waits, with the clock running, until that dialog holds all the given texts, and
 * tapInLatestDialog taps a text in it. The seize costs 20 coins and adds a userPits row, and the
 * sale pays the 20 back and deletes the row.
 */
package com.dralania.mokeng

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleRunning
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.toastText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The board game from 我的 → 魔坑币 → 去赚币: a free pit is taken with a figure kept in the
 * warehouse for its price in coins, then sold back from 我的地 (a sale with no pit picked is refused).
 */
@RunWith(RobolectricTestRunner::class)
class GameSeizeSellTest : ServerTest() {

    /** The clock runs while waiting: the home screen shows a result dialog 500 ms after the server's answer reaches it. */
    private fun dialogShows(vararg text: String) = idleRunning {
        // True only when every given text is found in the latest dialog; no dialog or no window
        // gives false rather than an error.
        ShadowDialog.getLatestDialog()?.window?.decorView?.let { d -> text.all { findText(d, it) != null } } == true
    }

    /**
     * Throws a null-pointer error if no dialog has been shown or the text is not in it.
     */
    private fun tapInLatestDialog(text: String) = tap(findText(ShadowDialog.getLatestDialog().window!!.decorView, text)!!)

    @Test
    fun seizesAPitWithAFigureAndSellsIt() {
        installProviders()
        val me = server.store().byId("users", "u2")
        // Starting at 100 makes the later 80, and the return to 100, direct checks of the 20-coin
        // price.
        me.addProperty("mokengCoin", 100)
        val home = GameEntries.openGame(server).window.decorView
        assertTrue("coins", idleUntil { home.findViewById<TextView>(R.id.game_home_coin).text == "100" })

        // Cell 0 is the free pit; its dialog shows it as 1-1 with the price as Occupy20.
        GameEntries.tapCell(home, 0)
        assertTrue("seize dialog", dialogShows("1-1", "Occupy20"))
        tapInLatestDialog("Occupy20")
        assertTrue("the warehouse's figure", dialogShows("+299.0"))
        tapInLatestDialog("+299.0")
        tapInLatestDialog("派遣")
        // 100 − 20 = 80 once the figure is sent.
        assertTrue("paid", idleUntil { me["mokengCoin"].asInt == 80 })
        val taken = server.store().first("userPits") { it["userId"].asString == "u2" }!!
        // The pit gp0_1_1 is now held by order ob3, the +299.0 figure picked above.
        assertEquals("gp0_1_1" to "ob3", taken["pitId"].asString to taken["orderId"].asString)
        assertTrue("occupied", dialogShows("Occupy success", "1-1"))
        assertTrue("one pit", idleUntil { home.findViewById<TextView>(R.id.game_home_pit).text == "x1" })

        tap(findText(home, "我的地")!!)
        assertTrue("my pits", dialogShows("+6", "Sale"))
        val mine = ShadowDialog.getLatestDialog().window!!.decorView
        tap(findText(mine, "Sale")!!)
        // Lets sale mode settle before Sure is tapped with nothing picked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        tap(findText(mine, "Sure")!!)
        assertEquals("nothing picked", "Choose resident figure", toastText())
        // Picking the +6 row gives the sale a pit; the confirm dialog then shows the price of 20.
        tap(findText(mine, "+6")!!)
        tap(findText(mine, "Sure")!!)
        assertTrue("sale price", dialogShows("20", "确定"))
        MineEntries.tapInDialog("确定")
        // Back to 100: the sale returns the full 20 paid.
        assertTrue("sold", idleUntil { me["mokengCoin"].asInt == 100 })
        assertTrue(server.store().find("userPits") { it["userId"].asString == "u2" }.isEmpty())
        assertTrue("sold dialog", dialogShows("Sold success", "+20"))
    }
}
