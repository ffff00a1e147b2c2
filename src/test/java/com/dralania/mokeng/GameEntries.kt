package com.dralania.mokeng

import android.view.View
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleRunning
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.MineEntries.opened
import com.dralania.mokeng.module.game.GameHomeActivity
import com.dralania.mokeng.module.mine.MineCoinActivity
import com.dralania.mokeng.widget.GameGridView
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog
import server.MockServer

/** The board game as its tests reach it: user u2 opens it from 我的 → 魔坑币 → 去赚币; the board's cells and dialogs. */
object GameEntries {

    /** Logs u2 in and opens the game from the coin page. */
    fun openGame(server: MockServer): GameHomeActivity {
        MineEntries.logIn(server, "13800000002")
        MineEntries.tapOnMineTab("魔坑币")
        val coin = opened(MineCoinActivity::class.java).get().window.decorView
        assertTrue(MineEntries.shown(coin, "去赚币"))
        tap(findText(coin, "去赚币")!!)
        return opened(GameHomeActivity::class.java).get()
    }

    /** Taps the cell in column [column] of the board's first row, once the board is laid out (three cells a row). */
    fun tapCell(home: View, column: Int) {
        val board = home.findViewById<GameGridView>(R.id.gv)
        idleUntil { false }
        val cell = board.width / 3f
        tap(board, cell * (column + 0.5f) / board.width, cell * 0.5f / board.height)
    }

    /** The newest dialog on screen showing all these texts (a request's progress dialog may come above it). */
    fun dialogWith(vararg text: String): View? = ShadowDialog.getShownDialogs().reversed().filter { it.isShowing }
        .mapNotNull { it.window?.decorView }.firstOrNull { d -> text.all { findText(d, it) != null } }

    fun dialogShows(vararg text: String) = idleRunning { dialogWith(*text) != null }
}
