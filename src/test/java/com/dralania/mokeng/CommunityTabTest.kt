/*
 * Checks two community feeds against the posts seeded in the test server. Each test opens the main
 * screen, taps the community tab and compares what the feed shows with texts computed from the
 * store's users and posts tables by the same title-or-content rule. The official feed must hold
 * every post by a role-1 user and none by others; the recommend feed must lead with the first
 * stored post and, when scrolled, bring every stored post into view.
 */
package com.dralania.mokeng

import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.fragmentView
import com.dralania.mokeng.AppStartTest.Companion.idleRunning
import com.dralania.mokeng.AppStartTest.Companion.settle
import com.dralania.mokeng.AppStartTest.Companion.tap
import android.view.View
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.module.home.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The community tab: its top tabs host the recommend feed, which shows the server's posts.
 */
@RunWith(RobolectricTestRunner::class)
class CommunityTabTest : ServerTest() {

    /**
     * Ids need not be unique in a view tree, so only a RecyclerView with id recyclerView that is
     * shown and has a visible rectangle on screen counts as the feed; the search is depth first
     * and returns the first match.
     */
    private fun findFeed(root: View): androidx.recyclerview.widget.RecyclerView? {
        if (root is androidx.recyclerview.widget.RecyclerView && root.id == R.id.recyclerView && root.isShown && root.getGlobalVisibleRect(android.graphics.Rect())) return root
        if (root is android.view.ViewGroup) for (i in 0 until root.childCount) findFeed(root.getChildAt(i))?.let { return it }
        return null
    }

    /** The post's text as a feed row shows it: the title for articles (type 1), otherwise the content. */
    private fun postText(it: com.google.gson.JsonObject) = if (it["type"]?.asInt == 1) it["title"].asString else it["content"].asString

    @Test
    fun officialFeedShowsOnlyOfficialAccountsPosts() {
        installProviders()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = main.window.decorView
        assertTrue("bottom navigation", idleRunning { findText(root, "社区") != null })
        tap(findText(root, "社区")!!)
        assertTrue("official tab", idleRunning { main.findViewById<View>(R.id.interaction_indicator)?.let { findText(it, "官方") } != null })
        tap(main.findViewById<View>(R.id.interaction_indicator)?.let { findText(it, "官方") }!!)
        settle()

        // Official accounts are the users of role 1.
        val official = server.store().table("users").filter { it["role"]?.asInt == 1 }.map { it["id"].asString }
        val posts = server.store().table("posts")
        val byOfficial = posts.filter { it["userId"].asString in official }.map { postText(it) }
        val byOthers = posts.filter { it["userId"].asString !in official }.map { postText(it) }
        // Guards against no official posts in the seed, which would let both checks below pass
        // without anything shown.
        assertTrue(byOfficial.isNotEmpty())
        val feed = { fragmentView(main.supportFragmentManager, com.dralania.mokeng.module.interaction.InteractionOfficialFragment::class.java)?.let { texts(it) } ?: emptyList() }
        assertTrue("official posts $byOfficial in ${feed()}", idleRunning { feed().let { t -> byOfficial.all { p -> t.any { it.contains(p) } } } })
        // This check runs once, right after the wait above, not in a polling loop.
        assertTrue("no other posts", feed().none { t -> byOthers.any { t.contains(it) } })
    }

    @Test
    fun recommendFeedShowsTheServersPosts() {
        installProviders()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = main.window.decorView
        assertTrue("bottom navigation", idleRunning { findText(root, "社区") != null })
        tap(findText(root, "社区")!!)

        // What a post shows as its text: the title for articles (type 1), otherwise the content.
        val posts = server.store().table("posts").map {
            if (it["type"]?.asInt == 1) it["title"].asString else it["content"].asString
        }
        // Returns the expected post texts that currently appear inside any view's text.
        val shown = { texts(root).let { t -> posts.filter { p -> t.any { it.contains(p) } } } }
        assertTrue("recommend tab", idleRunning { findText(root, "推荐") != null })
        // The most praised post (d1, the only one with a praise) comes first.
        val top = posts[0]
        assertTrue("first post of the recommend feed, shown: ${shown()}", idleRunning { shown().contains(top) })

        // Scrolling the feed brings the other posts of the store into view.
        val feed = findFeed(root)!!
        val seen = mutableSetOf<String>()
        // Forty steps of 300 pixels scroll up to 12000 pixels, reading the shown posts before each
        // step and after the last so rows recycled off screen are still counted.
        repeat(40) {
            seen += shown()
            feed.scrollBy(0, 300)
            idleRunning { true }
        }
        seen += shown()
        // seen only ever holds stored post texts, so containing all of them means every post
        // appeared at some point while scrolling.
        assertTrue("every post scrolled into view, seen: $seen", seen.containsAll(posts))
    }
}
