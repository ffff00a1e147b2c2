/*
 * Logs in, starts the main screen, goes to the 我的 tab and its settings, and follows the user
 * agreement entry. The WebView's last loaded URL then shows the address the web page was given.
 * Next it starts WebActivity with an intent that carries no address. It expects the activity to
 * finish during setup and show the not_correct_url toast. The idleUntil waits keep each tap from
 * running before its view exists.
 */
package com.dralania.mokeng

import android.content.Intent
import android.webkit.WebView
import androidx.viewpager2.widget.ViewPager2
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.MineEntries.logIn
import com.dralania.mokeng.MineEntries.opened
import com.dralania.mokeng.module.home.MainActivity
import com.dralania.mokeng.module.mine.MineSettingActivity
import com.dralania.mokeng.module.web.WebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Web pages: the user agreement from the settings opens in WebActivity (/PAGE/base/web). */
@RunWith(RobolectricTestRunner::class)
class WebPageTest : ServerTest() {

    @Test
    fun userAgreementFromTheSettingsOpensInTheWebPage() {
        installProviders()
        logIn(server, "13800000002")
        val root = Robolectric.buildActivity(MainActivity::class.java).setup().get().window.decorView
        // Tapping only happens once the pager has an adapter and the 我的 label is found; otherwise
        // findText would give null and !! would throw.
        assertTrue("main pages", idleUntil { root.findViewById<ViewPager2>(R.id.mainViewpager).adapter != null && findText(root, "我的") != null })
        tap(findText(root, "我的")!!)
        // isShown needs the 设置 entry to be actually visible, not only present in the view tree.
        assertTrue("settings entry", idleUntil { findText(root, "设置")?.isShown == true })
        tap(findText(root, "设置")!!)
        val setting = opened(MineSettingActivity::class.java).get()
        tap(findText(setting.window.decorView, "用户协议")!!)

        val web = opened(WebActivity::class.java).get()
        assertEquals("https://www.vendor.example/agreement/userAgreement.html",
            shadowOf(web.findViewById<WebView>(R.id.commonWebview)).lastLoadedUrl)

        // A link without an address is refused.
        val empty = Robolectric.buildActivity(WebActivity::class.java, Intent(web, WebActivity::class.java)).setup().get()
        // The intent names only the class and carries no extras, so the activity is already
        // finishing once setup returns.
        assertTrue(empty.isFinishing)
        assertTrue("refusal shown", idleUntil {
            // The toast is matched by the texts of its view against the not_correct_url string.
            // orEmpty turns a missing toast into an empty result, so the poll keeps waiting.
            ShadowToast.getLatestToast()?.view?.let { AppStartTest.texts(it) }.orEmpty().contains(web.getString(R.string.not_correct_url))
        })
    }
}
