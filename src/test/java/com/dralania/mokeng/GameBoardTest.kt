/*
 * Opens the board game as user u2 with 100 coins and checks the day's sign-in. It then checks how
 * board touches are handled: one beside the board and one on the first cell. Board positions use a
 * three-cells-a-row layout, the same one GameEntries.tapCell uses. The idle calls are needed so
 * layout, requests and the banner timer have run before each check.
 */
package com.dralania.mokeng

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.widget.GameGridView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * 我的 → 魔坑币 → 去赚币 opens the board game: the day's sign-in adds coins once, the map of pits
 * comes from the server, a tap on a free pit shows its coordinate and price to seize it, and a tap
 * beside the board asks for nothing.
 */
@RunWith(RobolectricTestRunner::class)
class GameBoardTest : ServerTest() {

    /**
     * Sends a raw down and up 50 ms apart at pixel coordinates inside the view. This can reach
     * points outside the view's bounds, which the fractional tap overload used below does not
     * take.
     */
    private fun touch(view: View, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    @Test
    fun signsInAndOpensAPitOfTheMap() {
        installProviders()
        val me = server.store().byId("users", "u2")
        me.addProperty("mokengCoin", 100)
        val home = GameEntries.openGame(server).window.decorView
        assertTrue("coins", idleUntil { home.findViewById<TextView>(R.id.game_home_coin).text == "100" })
        tap(findText(home, "签到")!!)
        // Signing in shows "+10" and raises the stored coins from 100 to 110.
        assertTrue("signed", idleUntil { home.findViewById<TextView>(R.id.game_home_bottom_point_number).text == "+10" })
        assertEquals(110, me["mokengCoin"].asInt)
        // Advancing the main looper by two seconds lets the sign-in banner time out and hide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue("sign-in gone", idleUntil { !home.findViewById<View>(R.id.game_home_bottom_point).isShown })

        val board = home.findViewById<GameGridView>(R.id.gv)
        // A condition that is never true just runs the looper to idleUntil's limit, so the board
        // has a width and height before they are read.
        idleUntil { false }
        val cell = board.width / 3f
        val before = ShadowDialog.getLatestDialog()
        // The x lands in the third column, but the y is 10 px below the board's bottom edge, so
        // the touch is outside every cell.
        touch(board, cell * 2.5f, board.height + 10f)
        idleUntil { false }
        assertTrue("beside the board: nothing", ShadowDialog.getLatestDialog() === before)
        // Fractions of the board's size: x = 0.5·cell/width, which is one sixth of the width, the
        // centre of the first cell in the first row.
        tap(board, 0.5f * cell / board.width, 0.5f * cell / board.height)
        assertTrue("seize dialog", idleUntil {
            // Only a dialog newer than `before` counts, and it must show the cell "1-1" and the
            // figure 110.
            ShadowDialog.getLatestDialog()?.takeIf { it !== before }?.window?.decorView?.let { findText(it, "1-1") != null && findText(it, "110") != null } == true
        })
    }
}
