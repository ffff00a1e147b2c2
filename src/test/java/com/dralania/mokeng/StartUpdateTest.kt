/*
 * Starts the main screen with the server's version config raised to 6.13.0, waits for the update
 * dialog, checks its heading and the server's description, then taps the put-off button. The
 * version is edited before installProviders and the activity setup, so the start-up check reads
 * the changed value.
 */
package com.dralania.mokeng

import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.module.home.MainActivity
import com.dralania.mokeng.widget.UpdateDialog
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** A newer version on the server is offered at start-up, and the offer can be put off. */
@RunWith(RobolectricTestRunner::class)
class StartUpdateTest : ServerTest() {

    @Test
    fun newerVersionIsOffered() {
        val version = server.store().config.getAsJsonObject("version")
        // The assertion below expects this value, prefixed with V, in the dialog's heading.
        version.addProperty("nowNewVersion", "6.13.0")
        installProviders()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // getLatestDialog is null until a dialog shows and may be a different dialog at first, so
        // the wait is for an UpdateDialog in particular.
        assertTrue("the update dialog", idleUntil { ShadowDialog.getLatestDialog() is UpdateDialog })
        val dialog = ShadowDialog.getLatestDialog()
        val root = dialog.window!!.decorView
        assertTrue(texts(root).containsAll(listOf("发现新版本 V6.13.0", version["updateDescription"].asString)))
        tap(findText(root, "以后再说")!!)
        assertFalse("put off", dialog.isShowing)
    }
}
