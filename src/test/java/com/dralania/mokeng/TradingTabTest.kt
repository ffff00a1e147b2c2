package com.dralania.mokeng

import android.view.View
import android.widget.TextView
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.module.home.MainActivity
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.MockServer

/**
 * The trading tab: its top tabs host the want-trade product lists, filled from the server's store.
 */
@RunWith(RobolectricTestRunner::class)
class TradingTabTest {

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

    private fun findText(root: View, text: String): View? {
        if (root is TextView && root.text.toString() == text && root.isShown) return root
        if (root is android.view.ViewGroup) for (i in 0 until root.childCount) findText(root.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Texts on screen: a page of a ViewPager2 off to the side is laid out but not visible. */
    private fun onScreen(view: View, out: MutableList<String> = mutableListOf()): List<String> {
        if (!view.isShown || !view.getGlobalVisibleRect(android.graphics.Rect())) return out
        if (view is TextView) out += view.text.toString()
        if (view is android.view.ViewGroup) for (i in 0 until view.childCount) onScreen(view.getChildAt(i), out)
        return out
    }

    /** Taps a view as a finger would: the nearest ancestor that handles clicks gets it. */
    private fun tap(view: View) {
        var v: View? = view
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
    }

    @Test
    fun tradingListsShowTheServersProducts() {
        installProviders()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = main.window.decorView
        assertTrue("bottom navigation", idleUntil { findText(root, "交易") != null })
        tap(findText(root, "交易")!!)

        fun names(type: Int) = server.store().table("tradeProducts").filter { it["type"].asInt == type }.map { it["name"].asString }
        val shown = { onScreen(root).filter { t -> (names(1) + names(2)).contains(t) } }
        assertTrue("first tab lists the type 1 products, shown: ${shown()}", idleUntil { shown().toSet() == names(1).toSet() })

        // A product reaching the store later shows after tapping 交易 again: MainActivity posts
        // TAG_Refresh_Trading and the shown list reloads.
        server.store().insert("tradeProducts", "tp", com.google.gson.JsonObject().apply {
            addProperty("name", "新上架 交换款 手办")
            addProperty("type", 1)
            addProperty("sort", 0)
            add("skuList", com.google.gson.JsonArray())
        })
        assertTrue("not shown before the refresh", !shown().contains("新上架 交换款 手办"))
        tap(findText(root, "交易")!!)
        assertTrue("refreshed list, shown: ${shown()}", idleUntil { shown().toSet() == names(1).toSet() && names(1).size == 3 })

        // The second top tab lists the other type only.
        tap(findText(root, "二手")!!)
        assertTrue("second tab lists the type 2 products, shown: ${shown()}", idleUntil { shown().toSet() == names(2).toSet() })
    }
}
