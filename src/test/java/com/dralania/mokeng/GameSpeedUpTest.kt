/*
 * Checks the castle's upgrade speed-up from the main castle screen, measured by the upgrade end
 * time in the server store. The local quick() helper taps the upgrade button and returns the card
 * dialog. The first card is bought for 50 of the user's 60 coins and used, a second purchase with
 * only 10 left is refused, and the owned 2-hour card, a prop5 row with myNum 1, is spent. After
 * each success the remaining time is checked against the expected value within a one-minute
 * window, since time passes while the test runs.
 */
package com.dralania.mokeng

import android.widget.TextView
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.toastText
import com.dralania.mokeng.GameEntries.dialogShows
import com.dralania.mokeng.GameEntries.dialogWith
import com.dralania.mokeng.MineEntries.opened
import com.dralania.mokeng.module.game.castle.GameCastleActivity
import com.dralania.mokeng.module.game.castle.GameMainActivity
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The castle's 主城 while it upgrades → speed-up: a 30-minute card bought with coins and used, a second
 * one dearer than the coins left refused, the owned 2-hour card used from the backpack.
 */
@RunWith(RobolectricTestRunner::class)
class GameSpeedUpTest : ServerTest() {

    @Test
    fun speedsUpAnUpgradeWithProps() {
        installProviders()
        val store = server.store()
        fun row(json: String) = JsonParser.parseString(json).asJsonObject
        val now = System.currentTimeMillis()
        // The upgrade started a minute ago and ends three hours from now, so 180 minutes remain;
        // newlines are stripped from the JSON text before it is parsed.
        val main = store.insert("gameCastles", "gc", row("""{"userId": "u2", "type": 0, "level": 1, "limitPeople": 0,
            "upgradeStart": ${now - 60_000}, "upgradeEnd": ${now + 3 * 3_600_000L}}""".replace("\n", "")))
        store.insert("gameUserProps", "gup", row("""{"userId": "u2", "propId": "prop5", "myNum": 1}"""))
        val me = store.byId("users", "u2")
        me.addProperty("mokengCoin", 60)
        val home = GameEntries.openGame(server).window.decorView
        tap(findText(home, "城堡")!!)
        val castle = opened(GameCastleActivity::class.java).get().window.decorView
        assertTrue(MineEntries.shown(castle, "主城"))
        tap(findText(castle, "主城")!!)
        val upgrade = opened(GameMainActivity::class.java).get().window.decorView.findViewById<TextView>(R.id.game_castle_main_upgrade)
        // Each speed-up needs the card dialog opened again, so the helper reopens it and waits
        // until both cards are listed.
        fun quick(): android.view.View {
            tap(upgrade)
            assertTrue("the upgrade cards", dialogShows("升级加速卡", "升级加速卡(2小时)"))
            return dialogWith("升级加速卡(2小时)")!!
        }

        var cards = quick()
        // btn1 shows the 50-coin price of the bought card and btn2 the single owned 2-hour card.
        assertEquals("50" to "1", cards.findViewById<TextView>(R.id.game_quick_btn1).text.toString() to
                cards.findViewById<TextView>(R.id.game_quick_btn2).text.toString())
        tap(cards.findViewById(R.id.game_quick_btn1_layout))
        assertTrue("bought for 50", dialogShows("50", "确定"))
        MineEntries.tapButton(dialogWith("50", "确定")!!, "确定")
        // the app has the answer once it toasts; the next card dialog would close on a late one
        assertTrue("paid", idleUntil { toastText() == "Accelerate complete" })
        // 60 − 50 = 10 coins left.
        assertEquals(10, me["mokengCoin"].asInt)
        val leftAfterOne = main["upgradeEnd"].asLong - System.currentTimeMillis()
        // 180 − 30 = 150 minutes; the lower bound allows up to a minute spent by the test itself.
        assertTrue("half an hour off", leftAfterOne in 150 * 60_000L - 60_000..150 * 60_000L)

        cards = quick()
        tap(cards.findViewById(R.id.game_quick_btn1_layout))
        assertTrue(dialogShows("50", "确定"))
        val dear = dialogWith("50", "确定")!!
        MineEntries.tapButton(dear, "确定")
        // 10 coins are below the price of 50, so the purchase is refused and the balance stays at
        // 10.
        assertTrue("too dear: refused", idleUntil { toastText() == "魔坑币不足" })
        assertEquals(10, me["mokengCoin"].asInt)
        // Closing the refused dialog leaves the card dialog open for the owned card.
        MineEntries.tapButton(dear, "取消")

        tap(cards.findViewById(R.id.game_quick_btn2_layout))
        assertTrue("the owned card", dialogShows("1", "确定"))
        MineEntries.tapButton(dialogWith("1", "确定")!!, "确定")
        val owned = store.first("gameUserProps") { it["propId"].asString == "prop5" }
        // The owned card is spent, myNum going from 1 to 0, and no coins are taken.
        assertTrue("used from the backpack", idleUntil { owned["myNum"].asInt == 0 })
        val left = main["upgradeEnd"].asLong - System.currentTimeMillis()
        // 150 − 120 = 30 minutes left, again within one minute.
        assertTrue("two hours more off", left in 30 * 60_000L - 60_000..30 * 60_000L)
        assertEquals(10, me["mokengCoin"].asInt)
    }
}
