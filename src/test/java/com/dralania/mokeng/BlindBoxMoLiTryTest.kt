/*
 * Drives the trial draw end to end under Robolectric against the `server` that `ServerTest`
 * provides. It logs a user in, then reads that user's balance and box ml1 from the server's store.
 * It opens the box list with `PageUtils.jumpRouter(main, 28, "")` from a `MainActivity`, taps the
 * box by name, taps the trial button on the box page and opens the result page from the started
 * intent. The assertions compare the result page with the store's box data and check that the
 * user's cabinet and balance are unchanged afterwards.
 */
package com.dralania.mokeng

import android.view.View
import android.widget.TextView
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleRunning
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.MineEntries.logIn
import com.dralania.mokeng.MineEntries.opened
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.module.home.MainActivity
import com.dralania.mokeng.module.newversion.MKLuckyListActivity
import com.dralania.mokeng.module.product.BountyMKActivity
import com.dralania.mokeng.module.product.BountyMKDialog1Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

/**
 * A MoLi box's trial draw (试玩): the box's page shows one of its prizes on the trial result
 * screen, marked as a trial; nothing goes into the cabinet and nothing is paid.
 */
@RunWith(RobolectricTestRunner::class)
class BlindBoxMoLiTryTest : ServerTest() {

    @Test
    fun tryOnceFromTheBoxPage() {
        // Pauses Robolectric's Choreographer, so frame callbacks run only when the test moves the
        // clock on rather than by themselves.
        ShadowChoreographer.setPaused(true)
        installProviders()
        logIn(server, "13800000002")
        val uid = server.store().first("users") { it["mobile"].asString == "13800000002" }["id"].asString
        // The balance is read before anything opens, so the last assertion can show that the trial
        // charged nothing.
        val money = server.store().byId("users", uid)["money"].asDouble
        val box = server.store().byId("mlsBoxes", "ml1")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        PageUtils.jumpRouter(main, 28, "")
        val list = opened(MKLuckyListActivity::class.java, clockRuns = true).get()
        // The box name appears only once the list has loaded, so the tap below waits for it.
        assertTrue("the box in the list", idleRunning { findText(list.window.decorView, box["name"].asString) != null })
        tap(findText(list.window.decorView, box["name"].asString)!!)
        val bounty = opened(BountyMKActivity::class.java, clockRuns = true).get()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        assertTrue("the trial opens once the box's prizes are in", idleRunning {
            // The tap sits inside the retried condition. While the box's prizes are not yet in,
            // the button does not start the result page, so it is tapped again until it does.
            tap(bounty.findViewById(R.id.bounty_try))
            // `peekNextStartedActivity` looks at the queued intent without removing it, so the
            // intent stays queued for `opened()` below.
            app.peekNextStartedActivity()?.component?.className == BountyMKDialog1Activity::class.java.name
        })

        val result = opened(BountyMKDialog1Activity::class.java, clockRuns = true).get()
        // Prizes with sort 4 or 5 are left out of the candidates that the shown prize may match.
        val prizes = box["skuList"].asJsonArray.map { it.asJsonObject }.filter { it["sort"].asInt != 4 && it["sort"].asInt != 5 }
        // The result's name text must equal the skuProperties of one remaining candidate.
        assertTrue("one of the box's prizes", prizes.any { it["skuProperties"].asString == result.findViewById<TextView>(R.id.moli_result_item_name).text.toString() })
        // The trial tip shows and the share button is gone, which marks the result as a trial.
        assertEquals(View.VISIBLE, result.findViewById<View>(R.id.moli_try_tips).visibility)
        assertEquals(View.GONE, result.findViewById<View>(R.id.blindbox_congratulation_share).visibility)
        // The user has no cabinet row, and the balance equals the value read at the start, within
        // 0.001.
        assertTrue(server.store().find("cabinet") { it["userId"].asString == uid }.isEmpty())
        assertEquals(money, server.store().byId("users", uid)["money"].asDouble, 0.001)
    }
}
