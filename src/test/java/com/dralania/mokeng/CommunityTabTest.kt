package com.dralania.mokeng

import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.tap
import android.view.View
import android.widget.TextView
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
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

/**
 * The community tab: its top tabs host the recommend feed, which shows the server's posts.
 */
@RunWith(RobolectricTestRunner::class)
class CommunityTabTest {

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

    private fun findFeed(root: View): androidx.recyclerview.widget.RecyclerView? {
        if (root is androidx.recyclerview.widget.RecyclerView && root.id == R.id.recyclerView && root.isShown) return root
        if (root is android.view.ViewGroup) for (i in 0 until root.childCount) findFeed(root.getChildAt(i))?.let { return it }
        return null
    }

    @Test
    fun recommendFeedShowsTheServersPosts() {
        installProviders()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = main.window.decorView
        assertTrue("bottom navigation", idleUntil { findText(root, "社区") != null })
        tap(findText(root, "社区")!!)

        // What a post shows as its text: the title for articles (type 1), otherwise the content.
        val posts = server.store().table("posts").map {
            if (it["type"]?.asInt == 1) it["title"].asString else it["content"].asString
        }
        val shown = { texts(root).let { t -> posts.filter { p -> t.any { it.contains(p) } } } }
        assertTrue("recommend tab", idleUntil { findText(root, "推荐") != null })
        // The most praised post (d1, the only one with a praise) comes first.
        val top = posts[0]
        assertTrue("first post of the recommend feed, shown: ${shown()}", idleUntil { shown().contains(top) })

        // Scrolling the feed brings the other posts of the store into view.
        val feed = findFeed(root)!!
        val seen = mutableSetOf<String>()
        repeat(40) {
            seen += shown()
            feed.scrollBy(0, 300)
            idleUntil { true }
        }
        seen += shown()
        assertTrue("every post scrolled into view, seen: $seen", seen.containsAll(posts))
    }
}
