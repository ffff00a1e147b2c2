package com.dralania.mokeng

import android.os.Looper
import android.view.View
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.texts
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
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return true
            Thread.sleep(20)
        }
        return false
    }

    /** From the start, as the lab topic's banner does, to the lab's drawing tab. */
    private fun openDrawTab(diamonds: Int): View {
        installProviders()
        val user = MineEntries.logIn(server, "13800000002")
        server.store().byId("users", user.id)!!.addProperty("diamond", diamonds)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        PageUtils.jumpRouter(main, 11, "1634052285745799999")
        val lab = MineEntries.opened(LabCenterActivity::class.java).get().window.decorView
        assertTrue(idleUntil { findText(lab, "Ai draw") != null })
        (findText(lab, "Ai draw")!!.parent as View).performClick() // the tab handles its own taps
        assertTrue("the styles and others' drawings", idleUntil { texts(lab).containsAll(listOf("动漫", "水彩", "a cat astronaut on the moon")) })
        return lab
    }

    @Test
    fun theLabOpensFromTheStartOnItsDrawingTab() {
        val lab = openDrawTab(5)
        assertTrue(lab.findViewById<View>(R.id.ai_draw_btn).isShown)
    }
}
