package com.dralania.mokeng

import android.os.SystemClock
import android.view.MotionEvent
import android.widget.SeekBar
import android.widget.TextView
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleRunning
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.toastText
import com.dralania.mokeng.MineEntries.opened
import com.dralania.mokeng.module.game.GameHomeActivity
import com.dralania.mokeng.module.mine.MineCoinActivity
import com.dralania.mokeng.widget.GameGridView
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * One's own pit on the board → Station: the idle guards to send; none sent is refused, three of four
 * stand on the pit.
 */
@RunWith(RobolectricTestRunner::class)
class GameGuardTest : ServerTest() {

    /** The newest dialog on screen showing all these texts (a request's progress dialog may come above it). */
    private fun dialogWith(vararg text: String) = ShadowDialog.getShownDialogs().reversed().filter { it.isShowing }
        .mapNotNull { it.window?.decorView }.firstOrNull { d -> text.all { findText(d, it) != null } }

    private fun dialogShows(vararg text: String) = idleRunning { dialogWith(*text) != null }

    @Test
    fun stationsGuardsOnOwnPit() {
        installProviders()
        val store = server.store()
        fun row(json: String) = JsonParser.parseString(json).asJsonObject
        store.insert("userPits", "up", row("""{"id": "upg", "userId": "u2", "pitId": "gp0_1_1", "orderId": "ob3", "l": 1, "price": 20}"""))
        store.insert("gameCastles", "gc", row("""{"userId": "u2", "type": 3, "level": 1, "limitPeople": 4}"""))
        MineEntries.logIn(server, "13800000002")
        MineEntries.tapOnMineTab("魔坑币")
        val coin = opened(MineCoinActivity::class.java).get().window.decorView
        assertTrue(MineEntries.shown(coin, "去赚币"))
        tap(findText(coin, "去赚币")!!)
        val home = opened(GameHomeActivity::class.java).get().window.decorView
        val board = home.findViewById<GameGridView>(R.id.gv)
        idleUntil { false }
        val cell = board.width / 3f
        val t = SystemClock.uptimeMillis()
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cell * 0.5f, cell * 0.5f, 0))
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, cell * 0.5f, cell * 0.5f, 0))

        assertTrue("own pit", dialogShows("1-1", "Station"))
        tap(findText(dialogWith("1-1", "Station")!!, "Station")!!)
        assertTrue("guards to send", dialogShows("Choose stationer count"))
        val dispatch = dialogWith("Choose stationer count")!!
        val seek = dispatch.findViewById<SeekBar>(R.id.game_dispatch_progress)
        assertEquals("all idle guards offered", 4, seek.progress)
        seek.progress = 0
        MineEntries.tapButton(dispatch, "出发")
        assertTrue("none sent: refused", idleUntil { toastText() == "派遣人数不能为0" })
        seek.progress = 3
        assertEquals("3", dispatch.findViewById<TextView>(R.id.game_dispatch_count).text.toString())
        MineEntries.tapButton(dispatch, "出发")
        val pit = store.byId("userPits", "upg")
        assertTrue("stationed", idleUntil { pit.has("safeNum") })
        assertEquals(3, pit["safeNum"].asInt)
    }
}
