/*
 * Drives the game's merge flow end to end on Robolectric against the test server's store. The test
 * seeds an order worth 150 and two pits for user u2, opens the game, then walks the dialogs in
 * order: the my-pits list, the upgrade dialog showing the other pit, and the figure-pick dialog.
 * In that last dialog the merge button refuses a single figure until a second tap adds the other
 * one back. Each step waits in idleUntil for the next dialog's fragment view, found by its class
 * and a text it shows, and the test ends by checking the store rows and the result dialog.
 */
package com.dralania.mokeng

import android.os.Looper
import android.view.View
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.fragmentView
import com.dralania.mokeng.AppStartTest.Companion.idleRunning
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.toastText
import com.dralania.mokeng.module.game.GameBoardMyDialog
import com.dralania.mokeng.module.game.GameBoardPick1Dialog
import com.dralania.mokeng.module.game.GameBoardResultDialog
import com.dralania.mokeng.module.game.GameUpgradeDialog
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The board game's 我的地 → 升级: a green pit merges with the user's other green pit into a red one,
 * held by two warehouse figures (one figure alone is refused); the other pit is freed.
 */
@RunWith(RobolectricTestRunner::class)
class GameMergeTest : ServerTest() {

    @Test
    fun mergesTwoGreenPitsIntoARedOne() {
        installProviders()
        val store = server.store()
        // The orderMoney of 150 is what the pick dialog later shows as +150.0, the text used to
        // find and tap this figure.
        store.insert("orders", "ob", JsonParser.parseString("""{"id": "obm", "userId": "u2", "depositMokeng": 1, "orderMoney": 150}""").asJsonObject)
        // Two pits held by the same user, each with l 1 and price 20; the dialogs below show
        // gp0_2_1 as 2-1 and gp0_1_1 as 1-1.
        for ((id, pit, order) in listOf(Triple("upa", "gp0_1_1", "ob3"), Triple("upb", "gp0_2_1", "obm")))
            store.insert("userPits", "up", JsonParser.parseString("""{"id": "$id", "userId": "u2", "pitId": "$pit", "orderId": "$order", "l": 1, "price": 20}""").asJsonObject)
        val game = GameEntries.openGame(server)
        val fm = game.supportFragmentManager
        // Returns a dialog's fragment view only once it shows the given text, so idleUntil keeps
        // waiting while the dialog is open but not yet filled.
        fun dialog(cls: Class<*>, text: String): View? = fragmentView(fm, cls)?.takeIf { findText(it, text) != null }

        tap(findText(game.window.decorView, "我的地")!!)
        assertTrue("my pits", idleUntil { dialog(GameBoardMyDialog::class.java, "升级") != null })
        tap(findText(dialog(GameBoardMyDialog::class.java, "升级")!!, "升级")!!)
        assertTrue("the other green pit", idleUntil { dialog(GameUpgradeDialog::class.java, "2-1") != null })
        fun shownWithSize(mark: View) = mark.visibility == View.VISIBLE && mark.width > 0 && mark.height > 0
        // Waiting for a visible, laid-out mark checks that the upgrade dialog preselects the only
        // other pit before 升级 is tapped.
        assertTrue("the pit marked chosen", idleUntil { shownWithSize(dialog(GameUpgradeDialog::class.java, "2-1")!!.findViewById(R.id.game_upgrade_item_selected)) })
        MineEntries.tapButton(dialog(GameUpgradeDialog::class.java, "2-1")!!, "升级")

        assertTrue("both figures", idleUntil { dialog(GameBoardPick1Dialog::class.java, "+150.0") != null })
        val pick = dialog(GameBoardPick1Dialog::class.java, "+150.0")!!
        // Advances the main looper clock by 100 ms so a tap's relayout is done before the next
        // look at the list.
        val relaid = { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        // Climbs from the +150.0 text through its parents to the first ancestor holding a
        // selection mark, so the mark read belongs to this figure's row.
        fun figureMark() = generateSequence(findText(pick, "+150.0")) { it.parent as? View }
            .first { it.findViewById<View>(R.id.game_dispatch_selected) != null }.findViewById<View>(R.id.game_dispatch_selected)
        assertTrue("the figure marked preselected", idleUntil { shownWithSize(figureMark()) })
        tap(findText(pick, "+150.0")!!)
        relaid()
        assertTrue("the mark gone with the pick", idleUntil { figureMark().visibility == View.GONE })
        // With the +150.0 figure unpicked only one figure remains chosen, so the merge is refused
        // with a toast.
        tap(findText(pick, "合并升级")!!)
        assertEquals("one figure", "Put in designated figures", toastText())
        // Picking it again makes two figures, which the merge accepts.
        tap(findText(pick, "+150.0")!!)
        relaid()
        tap(findText(pick, "合并升级")!!)

        // The merge deletes the other pit's row upb and keeps upa.
        assertTrue("merged", idleUntil { store.byId("userPits", "upb") == null })
        val merged = store.byId("userPits", "upa")
        // Both values add up across the two pits: l is 1 + 1 = 2 and price is 20 + 20 = 40.
        assertEquals(2 to 40, merged["l"].asInt to merged["price"].asInt)
        // idleRunning lets the clock run, so the result dialog can be shown late; it must name the
        // kept pit 1-1.
        assertTrue("result", idleRunning { dialog(GameBoardResultDialog::class.java, "Upgrade success")?.let { findText(it, "1-1") } != null })
    }
}
