package com.dralania.mokeng

import android.content.pm.PackageInfo
import com.dralania.mokeng.AppStartTest.Companion.dragUpTo
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.AppStartTest.Companion.toastText
import com.dralania.mokeng.MineEntries.logIn
import com.dralania.mokeng.module.home.MainActivity
import com.dralania.mokeng.module.home.ShareDialog
import com.dralania.mokeng.module.newversion.ProductActivity
import com.jess.arms.utils.ArmsUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Sharing a prototype: the detail page's share button records "share_click" on the server and
 * opens the share sheet; WeChat is not installed here, so the WeChat channel says so; with QQ installed, QQ gets the link.
 */
@RunWith(RobolectricTestRunner::class)
class ProductShareTest : ServerTest() {

    @Test
    fun shareAPrototypeToWeChatWithoutWeChatThenToQQ() {
        installProviders()
        val user = logIn(server, "13800000001")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = main.window.decorView

        val proto = todaysPrototypes().first()
        val name = proto["name"].asString
        assertTrue(idleUntil { findText(root, name) != null })
        tap(dragUpTo(root) { findText(root, name) })
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // The home page may first open a server-pushed jump: the page is the one of the tapped prototype.
        val detail = MineEntries.opened(ProductActivity::class.java, proto["id"].asString).get()
        assertTrue(idleUntil { texts(detail.window.decorView).contains(name) })

        tap(detail.findViewById(R.id.product_share))
        assertTrue("share_click recorded for the user", idleUntil {
            server.store().table("events").any { it["event"]?.asString == "share_click" && it["userId"]?.asString == user.id }
        })
        var sheet: ShareDialog? = null
        assertTrue("share sheet shown", idleUntil {
            sheet = detail.supportFragmentManager.findFragmentByTag("Share") as ShareDialog?
            sheet?.view != null
        })
        tap(sheet!!.requireView().findViewById(R.id.share_wechat))
        assertTrue("WeChat absent", idleUntil { toastText() == "您还没有安装微信" })
        assertTrue("sheet closed", idleUntil { detail.supportFragmentManager.findFragmentByTag("Share") == null })

        // With QQ installed, 分享到QQ hands it the product's name and link, and keeps what was shared for QQ's answer.
        shadowOf(detail.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mobileqq" })
        tap(detail.findViewById(R.id.product_share))
        assertTrue("share sheet again", idleUntil {
            sheet = detail.supportFragmentManager.findFragmentByTag("Share") as ShareDialog?
            sheet?.view != null
        })
        tap(sheet!!.requireView().findViewById(R.id.share_qq))
        var sent: android.content.Intent? = null
        assertTrue("QQ share", idleUntil { sent = app.nextStartedActivity; sent?.`package` == "com.tencent.mobileqq" })
        assertEquals(android.content.Intent.ACTION_SEND, sent!!.action)
        val text = sent!!.getStringExtra(android.content.Intent.EXTRA_TEXT)!!
        assertTrue(text, text.startsWith(name) && text.contains("pId=${proto["id"].asString}"))
        val extras = ArmsUtils.obtainAppComponentFromContext(detail).extras()
        assertEquals(proto["id"].asString, extras.get("shareId"))
        assertEquals(0, extras.get("shareType"))
    }
}
