package com.dralania.mokeng

import android.webkit.WebView
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.module.home.MainActivity
import com.dralania.mokeng.module.mine.MineSettingActivity
import com.dralania.mokeng.module.web.WebActivity
import com.jess.arms.integration.cache.IntelligentCache
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.DataHelper
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.MockServer

/** Settings' 用户协议 opens the web page screen on its address; a page without an address closes. */
@RunWith(RobolectricTestRunner::class)
class WebPageTest {

    companion object {
        private lateinit var server: MockServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = MockServer.start(0)
            System.setProperty("mokeng.base.url", server.baseUrl())
            System.setProperty("mokeng.socket.url", server.socketUrl())
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    private fun logIn() {
        val body = okhttp3.FormBody.Builder().add("mobile", "13800000002").add("code", server.store().config["smsCode"].asString).build()
        val json = okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(server.baseUrl() + "user/loginOrRegister").post(body).build())
            .execute().use { it.body!!.string() }
        val user = com.google.gson.Gson().fromJson(com.google.gson.JsonParser.parseString(json).asJsonObject["result"], UserInfo::class.java)
        val app = RuntimeEnvironment.getApplication()
        ArmsUtils.obtainAppComponentFromContext(app).extras().put(IntelligentCache.getKeyOfKeep("UserInfo"), user)
        DataHelper.saveDeviceData(app, "SP_UserInfo", user)
    }

    private fun next(cls: Class<*>): android.content.Intent {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var found: android.content.Intent? = null
        assertTrue("${cls.simpleName} opened", idleUntil {
            while (found == null) {
                val i = app.nextStartedActivity ?: break
                if (i.component?.className == cls.name) found = i
            }
            found != null
        })
        return found!!
    }


    /** The latest toast's text: a plain toast's, or the texts of its custom view. */
    private fun toastText(): String? = org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
        ?: org.robolectric.shadows.ShadowToast.getLatestToast()?.view?.let { com.dralania.mokeng.AppStartTest.texts(it).joinToString("") }

    @Test
    fun userAgreementOpensInTheWebPage() {
        installProviders()
        logIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = main.window.decorView
        assertTrue(idleUntil { findText(root, "我的") != null })
        tap(findText(root, "我的")!!)
        assertTrue(idleUntil { findText(root, "设置") != null })
        tap(findText(root, "设置")!!)
        val setting = Robolectric.buildActivity(MineSettingActivity::class.java, next(MineSettingActivity::class.java)).setup().get()
        tap(findText(setting.window.decorView, "用户协议")!!)
        val intent = next(WebActivity::class.java)
        val url = intent.getStringExtra("KEY_URL")!!
        val web = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
        val view = web.findViewById<WebView>(R.id.commonWebview)
        assertEquals(url, shadowOf(view).lastLoadedUrl)
        assertTrue("javascript on", view.settings.javaScriptEnabled)
        // The page's title shows in the header.
        shadowOf(view).webChromeClient!!.onReceivedTitle(view, "用户协议正文")
        assertEquals("用户协议正文", web.findViewById<android.widget.TextView>(R.id.header_title).text.toString())

        // Opened without an address: the screen says so and closes.
        val bad = Robolectric.buildActivity(WebActivity::class.java, android.content.Intent(RuntimeEnvironment.getApplication(), WebActivity::class.java)).setup().get()
        assertTrue("says so, toast: ${toastText()}", idleUntil { toastText() == bad.getString(R.string.not_correct_url) })
        assertTrue(bad.isFinishing)
    }
}
