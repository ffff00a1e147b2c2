/*
 * Logs in, renames the user on the server and opens the main screen, then checks that the 我的 tab
 * shows the server's nickname and an invite code. It then opens settings from the intent the tab
 * started and logs out through the confirmation dialog. The kept UserInfo entry must leave the app
 * component's cache. After that, the same tab hides the name and offers 登录 / 注册, and tapping it
 * starts LoginActivity.
 */
package com.dralania.mokeng

import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.tap
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.MineEntries.logIn
import com.dralania.mokeng.MineEntries.nextStarted
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.module.home.MainActivity
import com.dralania.mokeng.module.login.LoginActivity
import com.dralania.mokeng.module.mine.MineSettingActivity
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
import org.robolectric.shadows.ShadowDialog

/**
 * The 我的 tab: the logged-in user's profile from the server, settings, and logging out there.
 */
@RunWith(RobolectricTestRunner::class)
class MineTabTest : ServerTest() {

    /**
     * A getter, so each read fetches the extras cache from the application's component at that
     * moment instead of holding one found earlier.
     */
    private val cache get() = ArmsUtils.obtainAppComponentFromContext(RuntimeEnvironment.getApplication()).extras()

    @Test
    fun profileSettingsAndLogout() {
        installProviders()
        logIn(server, "13800000001")
        // The name changes on the server after login, so the tab must show what /user/info answers.
        val me = server.store().byId("users", "u1")
        // Edits the stored JSON object in place after logIn, so a name taken from the login answer
        // would differ from the one asserted below.
        me.addProperty("nickName", "魔坑官方改名")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = main.window.decorView
        val pager = root.findViewById<ViewPager2>(R.id.mainViewpager)
        // The pager's adapter being set and the 我的 label existing mark the main pages as built
        // before any tap.
        assertTrue("main pages", idleUntil { pager.adapter != null && findText(root, "我的") != null })

        tap(findText(root, "我的")!!)
        assertTrue("profile from the server", idleUntil { root.findViewById<TextView>(R.id.mine_name).let { it.isShown && it.text == "魔坑官方改名" } })
        assertTrue("invite code", idleUntil { root.findViewById<TextView>(R.id.mine_id).text.contains("MKOFF") })

        tap(findText(root, "设置")!!)
        // The started intent is captured and then passed to buildActivity, so the settings page is
        // built with the extras the tab sent.
        val intent = nextStarted(MineSettingActivity::class.java)
        assertEquals(MineSettingActivity::class.java.name, intent?.component?.className)
        val setting = Robolectric.buildActivity(MineSettingActivity::class.java, intent).setup().get()
        tap(findText(setting.window.decorView, "退出登录")!!)
        val dialog = ShadowDialog.getLatestDialog()
        tap(findText(dialog.window!!.decorView, "确定")!!)
        // Kept entries in IntelligentCache use the key from getKeyOfKeep. The wait checks that the
        // entry goes, and the assertion after it checks that it is still gone.
        assertTrue("cached user gone", idleUntil { cache.get(IntelligentCache.getKeyOfKeep("UserInfo")) == null })
        assertNull(cache.get(IntelligentCache.getKeyOfKeep("UserInfo")))

        // The tab now offers login, which opens the login screen.
        assertTrue("login entry", idleUntil { findText(root, "登录 / 注册") != null && !root.findViewById<View>(R.id.mine_name).isShown })
        tap(findText(root, "登录 / 注册")!!)
        assertEquals(LoginActivity::class.java.name, nextStarted(LoginActivity::class.java)?.component?.className)
    }
}
