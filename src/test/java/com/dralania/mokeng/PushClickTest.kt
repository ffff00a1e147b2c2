/*
 * Checks that a push-click broadcast reaches the app's manifest-registered receiver and starts the
 * launcher activity. The splash start is drained first, so the next started activity can only come
 * from the broadcast.
 */
package com.dralania.mokeng

import android.content.Intent
import com.dralania.mokeng.module.home.MainActivity
import com.dralania.mokeng.module.home.SplashActivity
import io.rong.push.notification.PushMessageReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A push message clicked, as the push service broadcasts it to the running app: the manifest's receiver opens the launcher. */
@RunWith(RobolectricTestRunner::class)
class PushClickTest : ServerTest() {

    @Test
    fun aClickedPushOpensTheLauncher() {
        AppStartTest.installProviders()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val context = RuntimeEnvironment.getApplication()
        val app = shadowOf(context)
        var started: Intent? = null
        // Takes the splash's own start of MainActivity off the started-activity queue, so the
        // check after the broadcast sees only what the click starts.
        assertTrue(AppStartTest.idleUntil { started = app.nextStartedActivity; started != null })
        assertEquals(MainActivity::class.java.name, started!!.component!!.className)

        // setPackage aims the broadcast at this app only, so the app's own receiver is the one
        // that handles it.
        context.sendBroadcast(Intent(PushMessageReceiver.ACTION_MESSAGE_CLICKED).setPackage(context.packageName))
        assertTrue("the click opens an activity", AppStartTest.idleUntil { started = app.nextStartedActivity; started != null })
        assertEquals(SplashActivity::class.java.name, started!!.component!!.className)
    }
}
