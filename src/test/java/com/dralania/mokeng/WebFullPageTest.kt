package com.dralania.mokeng

import android.webkit.WebView
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.MineEntries.logIn
import com.dralania.mokeng.MineEntries.opened
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.module.home.MainActivity
import com.dralania.mokeng.module.web.WebFullActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Its own class: ARouter keeps the first test's application, and this link navigates without a context. */
@RunWith(RobolectricTestRunner::class)
class WebFullPageTest : ServerTest() {

    /** A link of type 15 (a banner's or notice's full-screen page): an address without a scheme is loaded over http. */
    @Test
    fun aFullScreenLinkOpensTheFullScreenPage() {
        installProviders()
        logIn(server, "13800000002")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val address = server.baseUrl().removePrefix("http://") + "web/event"
        PageUtils.jumpRouter(main, 15, address)
        val web = opened(WebFullActivity::class.java).get()
        assertEquals("http://$address", shadowOf(web.findViewById<WebView>(R.id.commonWebview)).lastLoadedUrl)
    }
}
