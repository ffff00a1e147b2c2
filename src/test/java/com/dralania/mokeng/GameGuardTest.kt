/*
 * Gives u2 its own pit on the first cell and a type 3 castle of 4. It then dispatches guards
 * through Station. The dispatch slider starts at every idle guard, a zero send is refused, and a
 * send of 3 is written to the pit's safeNum.
 */
package com.dralania.mokeng

import android.widget.SeekBar
import android.widget.TextView
import com.dralania.mokeng.AppStartTest.Companion.findText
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
 * One's own pit on the board → Station: the idle guards to send; none sent is refused, three of four
 * stand on the pit.
 */
@RunWith(RobolectricTestRunner::class)
class GameGuardTest : ServerTest() {

    @Test
    fun stationsGuardsOnOwnPit() {
        installProviders()
        val store = server.store()
        fun row(json: String) = JsonParser.parseString(json).asJsonObject
        // Pit gp0_1_1 is shown as "1-1" on the first cell, which tapCell(home, 0) hits.
        store.insert("userPits", "up", row("""{"id": "upg", "userId": "u2", "pitId": "gp0_1_1", "orderId": "ob3", "l": 1, "price": 20}"""))
        // The type 3 castle's limit of 4 is the number of idle guards the slider offers.
        store.insert("gameCastles", "gc", row("""{"userId": "u2", "type": 3, "level": 1, "limitPeople": 4}"""))
        val home = GameEntries.openGame(server).window.decorView
        GameEntries.tapCell(home, 0)

        assertTrue("own pit", dialogShows("1-1", "Station"))
        tap(findText(dialogWith("1-1", "Station")!!, "Station")!!)
        assertTrue("guards to send", dialogShows("Choose stationer count"))
        val dispatch = dialogWith("Choose stationer count")!!
        val seek = dispatch.findViewById<SeekBar>(R.id.game_dispatch_progress)
        assertEquals("all idle guards offered", 4, seek.progress)
        seek.progress = 0
        MineEntries.tapButton(dispatch, "出发")
        // A zero send is refused with the 派遣人数不能为0 toast, and no safeNum is written.
        assertTrue("none sent: refused", idleUntil { toastText() == "派遣人数不能为0" })
        seek.progress = 3
        // The count label follows the slider.
        assertEquals("3", dispatch.findViewById<TextView>(R.id.game_dispatch_count).text.toString())
        MineEntries.tapButton(dispatch, "出发")
        val pit = store.byId("userPits", "upg")
        assertTrue("stationed", idleUntil { pit.has("safeNum") })
        // The 3 chosen guards are stored as safeNum on the pit.
        assertEquals(3, pit["safeNum"].asInt)
    }
}
