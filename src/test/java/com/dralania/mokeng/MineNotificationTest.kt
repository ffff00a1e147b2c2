/*
 * Logs in a user whose notices are seeded on the server and opens 消息通知 from the 我的 tab. It taps an
 * unread notice and checks that it turns read on the server and loses its mark. It then switches
 * to the 动态 tab and checks that a seeded comment notice shows its author and text.
 */
package com.dralania.mokeng

import android.view.View
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.MineEntries.logIn
import com.dralania.mokeng.MineEntries.opened
import com.dralania.mokeng.module.home.MainActivity
import com.dralania.mokeng.module.mine.MineNotificationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * 我的 → 消息通知: the user's notices from the server, an unread one marked read by tapping it, and
 * the 动态 page with who commented on the user's posts.
 */
@RunWith(RobolectricTestRunner::class)
class MineNotificationTest : ServerTest() {

    @Test
    fun readNoticesAndDynamics() {
        installProviders()
        logIn(server, "13800000002")
        val uid = server.store().first("users") { it["mobile"].asString == "13800000002" }["id"].asString
        // first() throws unless the store holds an unread notice for this user.
        val unread = server.store().first("userNotices") { it["userId"].asString == uid && it["isRead"].asInt == 0 }

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = main.window.decorView
        assertTrue(idleUntil { findText(root, "我的") != null })
        tap(findText(root, "我的")!!)
        assertTrue(idleUntil { findText(root, "消息通知") != null })
        tap(findText(root, "消息通知")!!)
        val page = opened(MineNotificationActivity::class.java).get()
        val pr = page.window.decorView
        assertTrue("unread notice listed", idleUntil { findText(pr, unread["content"].asString) != null })
        // Found again on each call: climbs from the notice's text to the row holding the unread
        // mark, so later checks see the row as the list shows it then.
        fun badge() = generateSequence(findText(pr, unread["content"].asString)) { it.parent as? View }
            .first { it.findViewById<View>(R.id.notification_unread) != null }.findViewById<View>(R.id.notification_unread)
        assertEquals(View.VISIBLE, badge().visibility)
        // A positive width and height show the mark was laid out, not only made visible.
        assertTrue("the unread mark has a size", idleUntil { badge().width > 0 && badge().height > 0 })

        tap(findText(pr, unread["content"].asString)!!)
        // isRead goes from 0 to 1 on the server's row.
        assertTrue("read on the server", idleUntil { server.store().byId("userNotices", unread["id"].asString)["isRead"].asInt == 1 })
        assertTrue("badge gone", idleUntil { badge().visibility == View.GONE })

        tap(AppStartTest.tab(page.window.decorView, "动态")!!)
        val dyn = server.store().first("noticeDynamics") { it["userId"].asString == uid }
        // operUserId names the user who commented; that user's nickName is the text expected.
        val oper = server.store().byId("users", dyn["operUserId"].asString)
        assertTrue("who commented", idleUntil { findText(pr, oper["nickName"].asString) != null && findText(pr, dyn["content"].asString) != null })
    }
}
