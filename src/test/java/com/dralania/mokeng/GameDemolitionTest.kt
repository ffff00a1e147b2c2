/*
 * Seeds u3's pit with two guards on the second cell, and gives u2 a level-9 type 2 castle of 130.
 * It then dispatches a demolition crew from the pit's dialog. The slider's value decides whether
 * the start button appears. The crew is then paired with a warehouse figure, which is picked at
 * once, and 派遣 transfers the pit. The store rows are checked afterwards for the new owner, the
 * cleared guards and the crew that is out.
 */
package com.dralania.mokeng

import android.view.View
import android.widget.SeekBar
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.GameEntries.dialogShows
import com.dralania.mokeng.GameEntries.dialogWith
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Another's pit on the board → 拆迁: a crew no bigger than the land's value can't set out; a bigger one,
 * with a warehouse figure picked, beats the two guards and takes the pit.
 */
@RunWith(RobolectricTestRunner::class)
class GameDemolitionTest : ServerTest() {

    @Test
    fun demolishesAnothersPitWithAFigure() {
        installProviders()
        val store = server.store()
        fun row(json: String) = JsonParser.parseString(json).asJsonObject
        // Pit gp0_2_1 is the second cell ("2-1"), which tapCell(home, 1) hits; safeNum 2 puts two
        // guards on it.
        store.insert("userPits", "up", row("""{"id": "upd", "userId": "u3", "pitId": "gp0_2_1", "l": 1, "price": 20, "safeNum": 2}"""))
        // u3's type 3 castle, the kind GameGuardTest uses for guards, with a limit of 2.
        store.insert("gameCastles", "gc", row("""{"userId": "u3", "type": 3, "level": 1, "limitPeople": 2}"""))
        // u2's crew source, whose limit of 130 is the slider's ceiling.
        store.insert("gameCastles", "gc", row("""{"id": "gc_u2_2", "userId": "u2", "type": 2, "level": 9, "limitPeople": 130}"""))
        val home = GameEntries.openGame(server).window.decorView
        GameEntries.tapCell(home, 1)

        assertTrue("another's pit", dialogShows("2-1", "拆迁"))
        tap(findText(dialogWith("2-1", "拆迁")!!, "拆迁")!!)
        assertTrue("crews to send", dialogShows("Choose demolition count"))
        val dispatch = dialogWith("Choose demolition count")!!
        val seek = dispatch.findViewById<SeekBar>(R.id.game_dispatch_progress)
        val sure = dispatch.findViewById<View>(R.id.game_dispatch_sure)
        seek.progress = 120
        // 120 leaves the start button hidden.
        assertEquals("no more than the land's value: no start", View.GONE, sure.visibility)
        seek.progress = 125
        // 125 makes it visible.
        assertEquals(View.VISIBLE, sure.visibility)
        tap(sure)
        assertTrue("the warehouse figure", dialogShows("+299.0", "派遣"))
        val pick = dialogWith("+299.0", "派遣")!!
        // The only figure offered shows as selected without a tap.
        assertEquals("picked at once", View.VISIBLE, pick.findViewById<View>(R.id.game_dispatch_selected).visibility)
        // The mark must also have a real size after layout, not just VISIBLE.
        assertTrue("the pick mark has a size", idleUntil { pick.findViewById<View>(R.id.game_dispatch_selected).let { it.width > 0 && it.height > 0 } })
        tap(findText(pick, "派遣")!!)
        val pit = store.byId("userPits", "upd")
        assertTrue("taken", idleUntil { pit["userId"].asString == "u2" })
        // The pit takes orderId ob3, the same order the other tests give u2's own pits.
        assertEquals("ob3", pit["orderId"].asString)
        // Its guards are removed.
        assertTrue(!pit.has("safeNum"))
        // outPeople ends at 123, while 125 were picked on the slider.
        assertEquals("crews out", 123, store.byId("gameCastles", "gc_u2_2")["outPeople"].asInt)
    }
}
