/*
 * Gives u2 its own pit on the board's first cell and 50 coins, then walks the Protective cover
 * dialogs. There are three of them: the pit detail, the list of cover props, and a confirm for the
 * chosen prop. `detail` is kept open throughout, so the last check can see its cover button turn
 * into a countdown. The dialogs are found by their texts through GameEntries, since a request's
 * progress dialog may sit above them.
 */
package com.dralania.mokeng

import android.widget.TextView
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleRunning
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.toastText
import com.dralania.mokeng.GameEntries.dialogShows
import com.dralania.mokeng.GameEntries.dialogWith
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * One's own pit on the board → Protective cover: the cover props with their hours; the 24-hour one is dearer
 * than the user's coins and refused, the 8-hour one is bought and the pit's cover counts down.
 */
@RunWith(RobolectricTestRunner::class)
class GameCoverTest : ServerTest() {

    @Test
    fun coversOwnPitWithABoughtShield() {
        installProviders()
        val store = server.store()
        // Pit gp0_1_1 shows as "1-1" on the first cell, which tapCell(home, 0) hits, and its id
        // upm is read back later.
        store.insert("userPits", "up", JsonParser.parseString("""{"id": "upm", "userId": "u2", "pitId": "gp0_1_1", "orderId": "ob3", "l": 1, "price": 20}""").asJsonObject)
        val me = store.byId("users", "u2")
        // 50 coins is enough for the 30 cover but not the 80 one.
        me.addProperty("mokengCoin", 50)
        val home = GameEntries.openGame(server).window.decorView
        assertTrue("coins", idleUntil { home.findViewById<TextView>(R.id.game_home_coin).text == "50" })
        GameEntries.tapCell(home, 0)

        assertTrue("own pit", dialogShows("1-1", "Protective cover"))
        val detail = dialogWith("1-1", "Protective cover")!!
        tap(findText(detail, "Protective cover")!!)
        // The two props and their prices: +8Hour for 30 and +24Hour for 80.
        assertTrue("cover props", dialogShows("+8Hour", "+24Hour", "30", "80"))
        val covers = dialogWith("+8Hour")!!
        tap(findText(covers, "80")!!)
        assertTrue("the dearer cover", dialogShows("80", "确定"))
        val dear = dialogWith("80", "确定")!!
        MineEntries.tapButton(dear, "确定")
        assertTrue("too dear: refused", idleUntil { toastText() == "魔坑币不足" })
        // The refused purchase leaves the coins at 50.
        assertEquals(50, me["mokengCoin"].asInt)
        // Cancelling closes only the confirm, so the covers list stays open for the cheaper pick.
        MineEntries.tapButton(dear, "取消")

        tap(findText(covers, "30")!!)
        assertTrue("the cheaper cover", dialogShows("30", "确定"))
        MineEntries.tapButton(dialogWith("30", "确定")!!, "确定")
        // 50 − 30 = 20 coins left.
        assertTrue("bought", idleUntil { me["mokengCoin"].asInt == 20 })
        // shieldEnd is in epoch seconds, so now is divided by 1000 before subtracting.
        val left = store.byId("userPits", "upm")["shieldEnd"].asLong - System.currentTimeMillis() / 1000
        // Eight hours is 28800 s, and up to a minute may already have run: 28740..28800.
        assertTrue("eight hours", left in 8 * 3600 - 60..8 * 3600)
        // The wait ends when the detail dialog no longer shows the cover button, which a countdown
        // has replaced.
        assertTrue("counting down", idleRunning { findText(detail, "Protective cover") == null })
    }
}
