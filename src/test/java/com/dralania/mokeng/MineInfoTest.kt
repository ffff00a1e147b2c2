package com.dralania.mokeng

import android.widget.TextView
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.module.mine.MineEditActivity
import com.dralania.mokeng.module.mine.MineInfoActivity
import org.junit.AfterClass
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.MockServer

/**
 * 我的 → the profile row → the user's own home page: name and counts from the server, the 评价 tab
 * lists the evaluations the user's sales received, 资料 shows the profile; with no fans the fans
 * entry opens nothing, and 编辑资料 opens the editor.
 */
@RunWith(RobolectricTestRunner::class)
class MineInfoTest {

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

    @Test
    fun showsTheOwnHomePageWithItsTabs() {
        installProviders()
        val buyer = MineEntries.logIn(server, "13800000032")
        val user = MineEntries.logIn(server, "13800000031")
        server.store().byId("users", user.id).addProperty("intro", "只收高达")
        server.store().insert("orderComments", "oc", com.google.gson.JsonObject().apply {
            addProperty("sellerId", user.id); addProperty("userId", buyer.id); addProperty("content", "包装很好，发货快"); addProperty("type", 0)
        })

        MineEntries.tapOnMineTab(user.nickName!!)
        val page = MineEntries.opened(MineInfoActivity::class.java).get()
        val root = page.window.decorView
        assertTrue("own name", idleUntil { page.findViewById<TextView>(R.id.user_info_name).text.toString() == user.nickName })
        assertTrue("tab counts", idleUntil { findText(root, "评价,1") != null && findText(root, "我的,0") != null })

        tap(findText(root, "评价,1")!!)
        assertTrue("evaluation listed", idleUntil { findText(root, "包装很好，发货快") != null && findText(root, buyer.nickName!!) != null })
        tap(findText(root, "资料")!!)
        assertTrue("profile tab", idleUntil { findText(root, "只收高达") != null })

        // No fans yet: the fans entry opens no list.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        page.findViewById<TextView>(R.id.user_info_fans).performClick()
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)

        page.findViewById<TextView>(R.id.user_info_edit).performClick()
        MineEntries.opened(MineEditActivity::class.java)
    }
}
