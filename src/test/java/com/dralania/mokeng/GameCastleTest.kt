/*
 * Opens the game as u2 and goes 城堡 → 医院, where the wounded waiting per kind come from the seeded
 * castle rows. The cure dialog's SeekBar is set directly, then 治疗 is tapped. A zero count is
 * refused with a toast, and a count of 3 moves three thieves from waiting into treatment. This
 * shows both in store row gc_u2_4 and on the hospital page.
 */
package com.dralania.mokeng

import android.widget.SeekBar
import android.widget.TextView
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.toastText
import com.dralania.mokeng.MineEntries.opened
import com.dralania.mokeng.module.game.castle.GameCastleActivity
import com.dralania.mokeng.module.game.castle.GameHospitalActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * The board game's 城堡 → 医院: the wounded waiting per kind come from the server; a treatment of
 * none is refused, three of the five thieves go into treatment.
 */
@RunWith(RobolectricTestRunner::class)
class GameCastleTest : ServerTest() {

    @Test
    fun curesWoundedThievesAtTheHospital() {
        installProviders()
        val home = GameEntries.openGame(server).window.decorView
        tap(findText(home, "城堡")!!)

        val castle = opened(GameCastleActivity::class.java).get().window.decorView
        // The castle page has loaded once the hospital level reads Lv.1.
        assertTrue("levels", idleUntil { castle.findViewById<TextView>(R.id.game_castle_hospital_level).text == "Lv.1" })
        tap(findText(castle, "医院")!!)
        val hospital = opened(GameHospitalActivity::class.java).get().window.decorView
        // The seeded wait counts: 5 thieves and 2 bouncers.
        assertEquals("5" to "2", hospital.findViewById<TextView>(R.id.game_castle_hospital_wait_thief).text.toString() to
                hospital.findViewById<TextView>(R.id.game_castle_hospital_wait_bouncer).text.toString())

        tap(findText(hospital, "治疗强盗")!!)
        assertTrue("cure dialog", idleUntil { ShadowDialog.getLatestDialog()?.window?.decorView?.findViewById<SeekBar>(R.id.game_cure_progress) != null })
        val seek = ShadowDialog.getLatestDialog().window!!.decorView.findViewById<SeekBar>(R.id.game_cure_progress)
        // A progress of 0 must be refused with the "Count cannot be zero" toast before any request
        // is sent.
        seek.progress = 0
        MineEntries.tapInDialog("治疗")
        assertEquals("none picked", "Count cannot be zero", toastText())
        seek.progress = 3
        MineEntries.tapInDialog("治疗")

        // gc_u2_4 is u2's hospital row in the seed, the same row GameFieldTest reads
        // waitCureThiefNum from.
        val row = server.store().byId("gameCastles", "gc_u2_4")
        // The row gains trainEnd only once treatment has started.
        assertTrue("in treatment", idleUntil { row.has("trainEnd") })
        // 5 waiting − 3 cured = 2 still waiting, and 3 in treatment.
        assertEquals(2 to 3, row["waitCureThiefNum"].asInt to row["cureThiefNum"].asInt)
        assertTrue("shown", idleUntil { hospital.findViewById<TextView>(R.id.game_castle_hospital_cure_number).text == "3" })
        // The page's waiting count drops to match the store.
        assertEquals("2", hospital.findViewById<TextView>(R.id.game_castle_hospital_wait_thief).text.toString())
    }
}
