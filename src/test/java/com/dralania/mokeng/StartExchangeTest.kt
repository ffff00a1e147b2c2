/*
 * Starts the splash with KEY_JUMP 2, follows its start of MainActivity, and finds the exchange
 * dialog by its fragment tag. The confirm button is tapped first with no code and then with the
 * first code in the server's exchangeCodes table. The checks cover the dialog's state, the code's
 * used flag, and the user's mokengCoin in the users table.
 */
package com.dralania.mokeng

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.MineEntries.logIn
import com.dralania.mokeng.module.home.MainActivity
import com.dralania.mokeng.module.home.SplashActivity
import com.dralania.mokeng.widget.ExchangeDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A KEY_JUMP "2" start opens the exchange dialog; an empty code is refused, a valid one is redeemed. */
@RunWith(RobolectricTestRunner::class)
class StartExchangeTest : ServerTest() {

    /**
     * Searches depth-first for the first EditText at or under v, visiting children in order;
     * returns null when there is none.
     */
    private fun editIn(v: View): EditText? = v as? EditText
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { editIn(g.getChildAt(it)) } }

    @Test
    fun exchangeCodeIsRedeemed() {
        installProviders()
        val user = logIn(server, "13800000001")
        val start = android.content.Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java).putExtra("KEY_JUMP", "2")
        Robolectric.buildActivity(SplashActivity::class.java, start).setup()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent: android.content.Intent? = null
        assertTrue(idleUntil { intent = app.nextStartedActivity; intent?.component?.className == MainActivity::class.java.name })
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        var dialog: ExchangeDialog? = null
        // The dialog's view exists only once the fragment has been shown, so the wait needs both
        // the tag lookup and a non-null view.
        assertTrue("the exchange dialog", idleUntil { dialog = main.supportFragmentManager.findFragmentByTag("ExchangeDialog") as ExchangeDialog?; dialog?.view != null })
        val root = dialog!!.requireView()
        val code = server.store().table("exchangeCodes").first()

        tap(findText(root, "确认兑换")!!)
        // With an empty code the dialog must stay showing, and the code must stay unused.
        assertTrue("an empty code keeps the dialog", idleUntil { dialog!!.dialog?.isShowing == true })
        assertEquals(0, code["used"].asInt)

        editIn(root)!!.setText(code["code"].asString)
        tap(findText(root, "确认兑换")!!)
        // The code's used flag must turn 1, and the fragment must no longer hold a dialog.
        assertTrue("the code is redeemed and the dialog closes", idleUntil { code["used"].asInt == 1 && dialog!!.dialog == null })
        val stored = server.store().table("users").first { it["id"].asString == user.id }
        // The delta is 0.0, so the user's mokengCoin must match the code's kb value exactly.
        assertEquals(code["kb"].asDouble, stored["mokengCoin"].asDouble, 0.0)
    }
}
