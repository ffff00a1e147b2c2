/*
 * Drives the lab's drawing tab, reached from the main activity through PageUtils.jumpRouter, with
 * the server store holding the user's diamonds and the aiImages table. openDrawTab logs a user in,
 * sets their diamonds, opens the lab and waits for the styles and sample drawings; draw types a
 * prompt and taps the button. The first test checks four cases: an empty prompt is refused, the
 * free drawing costs nothing, a paid one is refused at 5 diamonds, and it goes through at 25,
 * leaving 15. The second test checks that the history page lists only the user's drawings, newest
 * first. Both tests use the local idleUntil, which runs the looper clock.
 */
package com.dralania.mokeng

import android.os.Looper
import android.view.View
import android.widget.EditText
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.AppStartTest.Companion.toastText
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.module.home.LabAiDrawDetailActivity
import com.dralania.mokeng.module.home.LabCenterActivity
import com.dralania.mokeng.module.home.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import server.Store
import java.time.Duration

/**
 * The AI lab's drawing: the lab topic (jump type 11) opens the lab, a prompt is drawn free while
 * the day's free drawing lasts, then for diamonds after the balance is checked; the server
 * answers each drawing with a placeholder picture.
 */
@RunWith(RobolectricTestRunner::class)
class LabAiDrawTest : ServerTest() {

    /** Runs the main looper on the clock, so the drawing's progress animations move on. */
    private fun idleUntil(condition: () -> Boolean): Boolean {
        // Up to 300 rounds of 50 ms on the looper clock, about 15 s of looper time, with a short
        // real sleep after each round.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return true
            Thread.sleep(20)
        }
        return false
    }

    /**
     * Both are set by openDrawTab, so each test calls it before anything reads them.
     */
    private lateinit var userId: String
    private lateinit var labScreen: ActivityController<LabCenterActivity>

    /** From the start, as the lab topic's banner does, to the lab's drawing tab. */
    private fun openDrawTab(diamonds: Int): View {
        installProviders()
        // The logged-in user's id is kept for the balance changes and reads and for the history
        // rows below.
        userId = MineEntries.logIn(server, "13800000002").id!!
        server.store().byId("users", userId)!!.addProperty("diamond", diamonds)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Jump type 11 with this id should start LabCenterActivity, which opened then picks up.
        PageUtils.jumpRouter(main, 11, "1634052285745799999")
        labScreen = MineEntries.opened(LabCenterActivity::class.java)
        val lab = labScreen.get().window.decorView
        assertTrue(idleUntil { findText(lab, "Ai draw") != null })
        tap(findText(lab, "Ai draw")!!.parent as View) // the tab handles its own taps
        assertTrue("the styles and others' drawings", idleUntil { texts(lab).containsAll(listOf("动漫", "水彩", "a cat astronaut on the moon")) })
        return lab
    }

    private fun draw(lab: View, prompt: String) {
        lab.findViewById<EditText>(R.id.ai_draw_edit).setText(prompt)
        tap(lab.findViewById(R.id.ai_draw_btn))
    }

    @Test
    fun aFreeDrawingThenOnePaidInDiamondsAfterTheChecks() {
        val lab = openDrawTab(5)
        assertTrue("one free drawing today", idleUntil { texts(lab).any { it.contains("free 1 1") } })
        // An empty prompt is refused with the fill-in toast.
        draw(lab, "")
        assertTrue("no prompt", idleUntil { toastText() == RuntimeEnvironment.getApplication().getString(R.string.fill_in_description) })

        tap(findText(lab, "水彩")!!)
        draw(lab, "a dragon over the sea")
        // Pausing and stopping the lab stands for the detail page covering it; the restart below
        // brings it back.
        labScreen.pause().stop()
        val detail = MineEntries.opened(LabAiDrawDetailActivity::class.java)
        assertTrue("the drawing done", idleUntil { server.store().table("aiImages").any { it["aiDes"].asString == "a dragon over the sea" } })
        // The last row is the new drawing, which the wait above has just found in the table.
        val row = server.store().table("aiImages").last()
        assertEquals("水彩", row["style"].asString)
        // The free drawing stored 0 diamonds.
        assertEquals(0.0, row["diamond"].asDouble, 0.0)
        // 0/1 on the result page shows the day's free drawing used up.
        assertTrue("the result shown", idleUntil { texts(detail.get().window.decorView).contains("今日剩余免费次数 0/1") })
        detail.pause().stop().destroy()
        labScreen.restart().resume()

        // The free drawing is used: 5 diamonds are less than the price of 10.
        assertTrue("now priced in diamonds", idleUntil { texts(lab).any { it.contains("diamond 10") } })
        draw(lab, "a castle in the clouds")
        val app = RuntimeEnvironment.getApplication()
        assertTrue("the recharge prompt", idleUntil {
            ShadowDialog.getLatestDialog()?.window?.decorView?.let { findText(it, app.getString(R.string.insufficient_diamond)) } != null
        })
        // Dismisses the recharge prompt; the check below confirms no drawing was stored.
        ShadowDialog.getLatestDialog().dismiss()
        assertTrue(server.store().table("aiImages").none { it["aiDes"].asString == "a castle in the clouds" })

        // 25 covers the price of 10, and 25 − 10 = 15 is checked at the end.
        server.store().byId("users", userId)!!.addProperty("diamond", 25)
        draw(lab, "a castle in the clouds")
        // A paid drawing asks for confirmation before it is made.
        MineEntries.tapInDialog("确定")
        MineEntries.opened(LabAiDrawDetailActivity::class.java)
        assertTrue("paid drawing", idleUntil { server.store().table("aiImages").any { it["aiDes"].asString == "a castle in the clouds" } })
        assertEquals(15.0, server.store().byId("users", userId)!!["diamond"].asDouble, 0.0)
    }

    /** 历史: the user's own drawings only, newest first; one reopens in the result page with its prompt. */
    @Test
    fun theHistoryListsOnesOwnDrawings() {
        // Zero diamonds is enough here: the history rows are inserted straight into the store and
        // no drawing is made.
        val lab = openDrawTab(0)
        for (des in listOf("an old lighthouse", "a fox in snow"))
            // The fox row is inserted second, and the history must list it first.
            server.store().insert("aiImages", "ai", com.google.gson.JsonObject().apply {
                addProperty("userId", userId); addProperty("aiDes", des); addProperty("imgUrl", "\${BASE}img/x.png")
            })
        tap(lab.findViewById(R.id.ai_draw_history))
        val history = MineEntries.opened(com.dralania.mokeng.module.home.LabAiDrawHistoryActivity::class.java).get().window.decorView
        assertTrue("own drawings", idleUntil { texts(history).containsAll(listOf("a fox in snow", "an old lighthouse")) })
        // The sample drawing shown on the drawing tab belongs to another user and must not appear.
        assertTrue("not others'", findText(history, "a cat astronaut on the moon") == null)
        assertTrue("newest first", texts(history).indexOf("a fox in snow") < texts(history).indexOf("an old lighthouse"))
        // The row, not the text view, takes the tap.
        tap(findText(history, "an old lighthouse")!!.parent as View)
        val detail = MineEntries.opened(LabAiDrawDetailActivity::class.java).get()
        assertTrue(idleUntil { detail.findViewById<android.widget.TextView>(R.id.ai_draw_detail_key_words).text.toString() == "an old lighthouse" })
    }
}
