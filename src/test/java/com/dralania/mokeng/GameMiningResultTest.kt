/*
 * Seeds two mining results for user u2, opens the game and follows the congratulation activities
 * it starts, one per result. The first screen is checked with the clock running, and the store is
 * then checked empty, so both results are taken out on the first fetch. Each tap on the root
 * closes the current screen, the next one opens, and after the second no further screen is
 * started.
 */
package com.dralania.mokeng

import android.widget.TextView
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.MineEntries.nextStarted
import com.dralania.mokeng.MineEntries.opened
import com.dralania.mokeng.module.game.GameDialogActivity
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The board game's page shows a finished mining's takings on the congratulation page, one a screen and
 * each only once; the last tap closes it.
 */
@RunWith(RobolectricTestRunner::class)
class GameMiningResultTest : ServerTest() {

    @Test
    fun showsMiningTakingsOnce() {
        installProviders()
        val store = server.store()
        fun row(json: String) = JsonParser.parseString(json).asJsonObject
        // Inserted in this order, and the screens below expect the same order: coins first, the
        // card second.
        store.insert("gameMiningResults", "gmr", row("""{"userId": "u2", "name": "魔坑币", "num": 30, "img": "img/coin.png"}"""))
        store.insert("gameMiningResults", "gmr", row("""{"userId": "u2", "name": "升级加速卡", "num": 2, "img": "img/prop2.png"}"""))
        GameEntries.openGame(server)

        val first = opened(GameDialogActivity::class.java, clockRuns = true).get()
        assertEquals("魔坑币 x 30", first.findViewById<TextView>(R.id.mining_congratulation_text).text.toString())
        // The table is already empty while only the first screen is shown, so both rows are
        // removed when fetched, not as each screen closes.
        assertTrue("handed out once", store.find("gameMiningResults") { true }.isEmpty())
        tap(first.findViewById<android.view.View>(R.id.rootView))
        assertTrue(first.isFinishing)
        val second = opened(GameDialogActivity::class.java).get()
        assertEquals("升级加速卡 x 2", second.findViewById<TextView>(R.id.mining_congratulation_text).text.toString())
        tap(second.findViewById<android.view.View>(R.id.rootView))
        assertTrue("the last one closes", second.isFinishing)
        // A null from nextStarted means no third congratulation activity was queued.
        assertEquals("no further screen", null, nextStarted(GameDialogActivity::class.java))
    }
}
