/*
 * Seeds u3's pit with two guards, and gives u2 thieves, 100 coins and castle rows. It then plays
 * three rounds on the same pit, reopening its dialog each time: scout, invade, recall. Each round
 * changes what the pit dialog offers: Unknown → the guard count with Invade → Recall. Coin and
 * thief changes are read straight from the live store rows `me` and `pit`. The rounds must run in
 * this order, because each one depends on the state the previous one left.
 */
package com.dralania.mokeng

import android.widget.SeekBar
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
 * The board game's pit of another player: 侦察 pays the scouts' coins and shows its two guards; Invade sends
 * the idle thieves (none sent is refused), who beat the guards and stay; later Recall brings them home with
 * their takings.
 */
@RunWith(RobolectricTestRunner::class)
class GameFieldTest : ServerTest() {

    @Test
    fun scoutsInvadesAndRecallsThieves() {
        installProviders()
        val store = server.store()
        fun row(json: String) = JsonParser.parseString(json).asJsonObject
        // u3's pit on the second cell ("2-1"), guarded by 2.
        store.insert("userPits", "up", row("""{"id": "upo", "userId": "u3", "pitId": "gp0_2_1", "l": 1, "price": 20, "safeNum": 2}"""))
        store.insert("gameCastles", "gc", row("""{"userId": "u3", "type": 3, "level": 1, "limitPeople": 2}"""))
        // u2's type 1 castle with a limit of 5, which is the 5 thieves the invade slider offers.
        store.insert("gameCastles", "gc", row("""{"id": "gc_u2_1", "userId": "u2", "type": 1, "level": 1, "limitPeople": 5}"""))
        store.insert("gameCastles", "gc", row("""{"userId": "u2", "type": 5, "level": 1, "limitPeople": 1}"""))
        val me = store.byId("users", "u2")
        me.addProperty("mokengCoin", 100)
        val home = GameEntries.openGame(server).window.decorView
        assertTrue("coins", idleUntil { home.findViewById<TextView>(R.id.game_home_coin).text == "100" })
        // This taps the second cell again each time, so the dialog is rebuilt from the current
        // state.
        fun openPit() = GameEntries.tapCell(home, 1)

        openPit()
        // Before scouting, the guard count shows as "Unknown".
        assertTrue("another's pit", dialogShows("2-1", "张三工作室", "Unknown"))
        tap(findText(dialogWith("2-1")!!, "侦察")!!)
        assertTrue("the scouts' price", dialogShows("10", "确定"))
        MineEntries.tapButton(dialogWith("10", "确定")!!, "确定")
        // The scouts cost 10: 100 → 90.
        assertTrue("paid", idleUntil { me["mokengCoin"].asInt == 90 })
        // The scouting result must report the pit's 2 guards.
        assertTrue("two guards seen", idleRunning { dialogWith("知道了")?.findViewById<TextView>(R.id.game_investigate_result)?.text == "2" })
        MineEntries.tapButton(dialogWith("知道了")!!, "知道了")

        openPit()
        // The pit dialog now shows the scouted count "2" and offers Invade.
        assertTrue("scouted", dialogShows("2-1", "2", "Invade"))
        tap(findText(dialogWith("2-1", "Invade")!!, "Invade")!!)
        assertTrue("thieves to send", dialogShows("Choose intruders count"))
        val dispatch = dialogWith("Choose intruders count")!!
        val seek = dispatch.findViewById<SeekBar>(R.id.game_dispatch_progress)
        // The slider starts at all 5 idle thieves.
        assertEquals(5, seek.progress)
        seek.progress = 0
        MineEntries.tapButton(dispatch, "出发")
        // A zero send is refused with the 派遣人数不能为0 toast.
        assertTrue("none sent: refused", idleUntil { toastText() == "派遣人数不能为0" })
        seek.progress = 5
        MineEntries.tapButton(dispatch, "出发")
        val pit = store.byId("userPits", "upo")
        assertTrue("invaded", idleUntil { pit.has("thiefNum") })
        // 5 sent against 2 guards: 3 thieves stay and no guards are left.
        assertEquals(3 to 0, pit["thiefNum"].asInt to pit["safeNum"].asInt)
        // The 5 thieves already waiting in the seed, plus the 2 lost here, make 7.
        assertEquals("the lost thieves wait at the hospital", 7, store.byId("gameCastles", "gc_u2_4")["waitCureThiefNum"].asInt)
        assertTrue("result", dialogShows("Intrusion success", "2-1"))
        MineEntries.tapButton(dialogWith("Intrusion success")!!, "知道了")

        // Backdates the stay to 2 h 1 min. At 6% of 120 an hour (7.2), two whole hours give 14.4,
        // shown as 14.
        pit.addProperty("thiefSince", System.currentTimeMillis() - 2 * 3_600_000L - 60_000L) // 6% of 120 an hour
        openPit()
        assertTrue("own thieves there", dialogShows("2-1", "Recall"))
        tap(findText(dialogWith("2-1", "Recall")!!, "Recall")!!)
        // The recall dialog offers takings of 14 for the 3 thieves.
        assertTrue("takings of two hours", dialogShows("14", "3", "召回"))
        MineEntries.tapButton(dialogWith("召回")!!, "召回")
        // 90 + 14 = 104 coins.
        assertTrue("recalled", idleUntil { me["mokengCoin"].asInt == 104 })
        // Recalling clears the thieves from the pit row.
        assertTrue(!pit.has("thiefNum"))
        assertTrue("back with", dialogShows("+14", "3"))
    }
}
