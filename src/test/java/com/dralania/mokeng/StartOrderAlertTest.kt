/*
 * Inserts an order with alert 1 for the logged-in user, starts the home page, and waits for
 * TbOrderDialog to be started. The alert must show that order's product name and sku, and a tap
 * near the top of its root must finish it.
 */
package com.dralania.mokeng

import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.MineEntries.logIn
import com.dralania.mokeng.module.home.MainActivity
import com.dralania.mokeng.module.main.TbOrderDialog
import com.google.gson.JsonObject
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** An agent order waiting to be announced opens the order alert once the home page resumes. */
@RunWith(RobolectricTestRunner::class)
class StartOrderAlertTest : ServerTest() {

    @Test
    fun pendingAgentOrderIsAnnounced() {
        installProviders()
        val user = logIn(server, "13800000001")
        // alert 1 is what marks the order as waiting to be announced. The name and sku set here
        // are the texts checked on the alert.
        server.store().insert("orders", "o", JsonObject().apply {
            addProperty("userId", user.id); addProperty("alert", 1)
            addProperty("pName", "EVA 初号机 代购"); addProperty("skuProperties", "标准版")
        })
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent: android.content.Intent? = null
        assertTrue("the alert opens", idleUntil { intent = app.nextStartedActivity; intent?.component?.className == TbOrderDialog::class.java.name })
        val alert = Robolectric.buildActivity(TbOrderDialog::class.java, intent).setup().get()
        assertTrue(texts(alert.window.decorView).containsAll(listOf("EVA 初号机 代购", "标准版")))
        // fy 0.05 taps at 5% of the root's height, which lands above the alert's card.
        tap(alert.findViewById<android.view.View>(R.id.root), fy = 0.05f) // above the alert's card
        assertTrue("a tap outside closes it", alert.isFinishing)
    }
}
