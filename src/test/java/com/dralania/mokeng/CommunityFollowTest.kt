/*
 * Verifies that the 关注 feed of the community tab shows exactly the posts whose authors the
 * logged-in user follows. The expected texts are computed from the server's follows and posts
 * tables; the feed fragment's texts are then collected while its list is scrolled, and the
 * collected set must cover every followed post and contain no other post.
 */
package com.dralania.mokeng

import android.view.View
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.fragmentView
import com.dralania.mokeng.AppStartTest.Companion.idleRunning
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.module.home.MainActivity
import com.dralania.mokeng.module.interaction.InteractionFollowFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The community tab's 关注 page: the posts of the users the logged-in user follows, and no others.
 */
@RunWith(RobolectricTestRunner::class)
class CommunityFollowTest : ServerTest() {

    @Test
    fun followFeedShowsThePostsOfFollowedUsers() {
        installProviders()
        val user = MineEntries.logIn(server, "13800000002")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = main.window.decorView
        assertTrue("bottom navigation", idleRunning { findText(root, "社区") != null })
        tap(findText(root, "社区")!!)
        val tabs = { main.findViewById<View>(R.id.interaction_indicator)?.let { findText(it, "关注") } }
        assertTrue("follow tab", idleRunning { tabs() != null })
        tap(tabs()!!)

        // Followed authors are the targetId values of this user's follows rows.
        val followed = server.store().table("follows").filter { it["userId"].asString == user.id }.map { it["targetId"].asString }
        val posts = server.store().table("posts")
        val text = { p: com.google.gson.JsonObject -> if (p["type"]?.asInt == 1) p["title"].asString else p["content"].asString }
        val mine = posts.filter { it["userId"].asString in followed }.map(text)
        val others = posts.filter { it["userId"].asString !in followed }.map(text)
        // Guards against an empty expectation, which would let the containment check below pass
        // without showing anything.
        assertTrue(mine.isNotEmpty())
        val feed = { fragmentView(main.supportFragmentManager, InteractionFollowFragment::class.java)?.let { texts(it) } ?: emptyList() }
        // The first row shows once the page loaded; the feed then scrolls through the rest.
        assertTrue("first followed post, shown: ${feed()}", idleRunning { feed().any { t -> mine.any { t.contains(it) } } })
        val list = fragmentView(main.supportFragmentManager, InteractionFollowFragment::class.java)!!.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
        val seen = mutableSetOf<String>()
        // Twenty steps of 300 pixels scroll up to 6000 pixels; texts are gathered before each step
        // and once after the last, since rows scrolled away are recycled and no longer readable.
        repeat(20) {
            seen += feed()
            list.scrollBy(0, 300)
            // The condition holds at once, so the call serves only to let queued work run before
            // the next read of the feed.
            idleRunning { true }
        }
        seen += feed()
        assertTrue("followed posts $mine in $seen", mine.all { p -> seen.any { it.contains(p) } })
        // Each collected text is checked against every post of a non-followed author, so even a
        // partial match fails the test.
        assertTrue("no other posts in $seen", seen.none { t -> others.any { t.contains(it) } })
    }
}
