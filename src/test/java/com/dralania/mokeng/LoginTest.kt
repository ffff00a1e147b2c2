/*
 * Follows a logged-out user from the cart tab through phone login to their cart. Tapping 购物车 only
 * queues LoginActivity and leaves the pager on its page. The test then builds each queued login
 * screen from its intent, types the phone, reads the code the server recorded and types it into
 * the code widget. Success shows in both login activities finishing and the app cache holding the
 * user, after which the cart tab's count must match the server's cart rows.
 */
package com.dralania.mokeng

import com.dralania.mokeng.AppStartTest.Companion.tap
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.MineEntries.nextStarted
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.module.home.MainActivity
import com.dralania.mokeng.module.login.BandPhoneSmsActivity
import com.dralania.mokeng.module.login.LoginActivity
import com.dralania.mokeng.widget.PhoneCode
import com.jess.arms.integration.cache.IntelligentCache
import com.jess.arms.utils.ArmsUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Logging in: the cart tab of a logged-out user opens the login screen; the phone and the code the
 * server sent log the user in, the login screens close and the cart tab then shows the user's cart.
 */
@RunWith(RobolectricTestRunner::class)
class LoginTest : ServerTest() {

    private fun findText(root: View, text: String): View? {
        // The text and isShown must both match, so hidden copies of a label are skipped; the first
        // match in depth-first order wins.
        if (root is TextView && root.text.toString() == text && root.isShown) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) findText(root.getChildAt(i), text)?.let { return it }
        return null
    }

    /**
     * Reads the user kept in the app component's extras under the keep key for UserInfo; null
     * means logged out.
     */
    private fun cachedUser() = ArmsUtils.obtainAppComponentFromContext(RuntimeEnvironment.getApplication()).extras()
        .get(IntelligentCache.getKeyOfKeep("UserInfo")) as UserInfo?

    @Test
    fun cartTabAsksForLoginThenShowsTheCart() {
        installProviders()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = main.window.decorView
        val pager = main.findViewById<ViewPager2>(R.id.mainViewpager)
        assertTrue("tabs", idleUntil { findText(root, "购物车") != null })
        // Kept to prove the cart tap leaves the pager on this page while logged out.
        val storePage = pager.currentItem

        tap(findText(root, "购物车")!!)
        val loginIntent = nextStarted(LoginActivity::class.java)
        assertEquals(LoginActivity::class.java.name, loginIntent?.component?.className)
        assertEquals("the cart stays closed while logged out", storePage, pager.currentItem)
        // Robolectric does not start queued activities, so each one is built from its captured
        // intent.
        val login = Robolectric.buildActivity(LoginActivity::class.java, loginIntent).setup().get()
        val phone = "13800000002"
        login.findViewById<EditText>(R.id.login_phone_input).setText(phone)
        tap(findText(login.window.decorView, "获取验证码")!!)

        val smsIntent = nextStarted(BandPhoneSmsActivity::class.java)
        assertEquals(BandPhoneSmsActivity::class.java.name, smsIntent?.component?.className)
        // The server stored the code it sent to this phone; the test reads it here in place of an
        // SMS.
        val code = server.store().smsCodes[phone]!!
        val sms = Robolectric.buildActivity(BandPhoneSmsActivity::class.java, smsIntent).setup().get()
        assertTrue(findText(sms.window.decorView, "验证码已发送至 $phone") != null)
        // Nothing is cached yet, so it is the login below that sets the user.
        assertNull(cachedUser())
        // The code widget's child at index 1 is its text input.
        val codeInput = sms.findViewById<PhoneCode>(R.id.login_code).getChildAt(1) as EditText
        // Setting the code alone leads to the login; no submit button is tapped.
        codeInput.setText(code)

        assertTrue("logged in, both login screens close", idleUntil { sms.isFinishing && login.isFinishing })
        val user = server.store().first("users") { it["mobile"]?.asString == phone }
        assertEquals(user["id"].asString, cachedUser()?.id)

        tap(findText(root, "购物车")!!)
        val lines = server.store().find("carts") { it["userId"]?.asString == user["id"].asString }.size
        assertTrue(lines > 0)
        val count = main.findViewById<TextView>(R.id.shopping_car_count)
        // The count shows the number of lines in full-width brackets, for example （3） for three
        // cart rows.
        assertTrue("the cart page shows the user's cart", idleUntil { count.isShown && count.text.toString() == "（$lines）" })
    }
}
