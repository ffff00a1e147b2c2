package com.dralania.mokeng

import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.module.home.MainActivity
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.MockServer

/** The store's lucky-draw tab (page type 4) lists the server's draws. */
@RunWith(RobolectricTestRunner::class)
class StoreLuckTabTest {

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
    fun luckTabListsTheDraws() {
        installProviders()
        val root = Robolectric.buildActivity(MainActivity::class.java).setup().get().window.decorView
        val tab = server.store().table("floors").first { it["type"].asInt == 4 }["name"].asString
        assertTrue("the draw tab's title", idleUntil { findText(root, tab) != null })
        tap(findText(root, tab)!!)
        val draws = server.store().table("lucks").map { it["name"].asString }
        assertTrue("the draws $draws", idleUntil { texts(root).containsAll(draws) })
    }
}
