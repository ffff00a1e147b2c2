package com.dralania.mokeng

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.fragmentView
import com.dralania.mokeng.AppStartTest.Companion.idleRunning
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.settle
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.module.home.MainActivity
import com.dralania.mokeng.module.interaction.InteractionCircleFragment
import com.dralania.mokeng.module.interaction.InteractionCircleHotActivity
import com.dralania.mokeng.module.interaction.InteractionCircleMyActivity
import com.dralania.mokeng.module.interaction.InteractionCircleMyFragment
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The 圈子 page's 更多 by the hot circles opens 热门圈子: the circles with the most posts first, ten a page,
 * the next page when the list is scrolled to its end (the page is for logged-in users). The 更多 by
 * 我的圈子 opens the user's circles: 我加入的 those it joined, 我管理的 those it manages.
 */
@RunWith(RobolectricTestRunner::class)
class CommunityCircleHotTest : ServerTest() {

    /** The names the hot list's rows show, top to bottom. */
    private fun names(list: RecyclerView) = (0 until list.childCount).mapNotNull {
        list.getChildAt(it).findViewById<android.widget.TextView>(R.id.circle_item_name)?.text?.toString()
    }

    @Test
    fun pagesTheHotCirclesMostPostsFirst() {
        installProviders()
        MineEntries.logIn(server, "13800000002")
        val resin = server.store().insert("circles", "c", JsonObject().apply { addProperty("name", "Resin kits"); addProperty("intro", "树脂") })
        repeat(2) {
            server.store().insert("posts", "d", JsonObject().apply {
                addProperty("userId", "u2"); addProperty("content", "resin $it"); addProperty("circleId", resin["id"].asString)
            })
        }
        for (n in 1..9) server.store().insert("circles", "c", JsonObject().apply { addProperty("name", "Circle $n") })

        val hot = openHotCircles()
        assertTrue("title", findText(hot.window.decorView, "Hot circle") != null)
        val list = hot.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue("first page", idleRunning { list.adapter?.itemCount == 10 })
        assertEquals(listOf("Resin kits", "GK 爱好者", "Blind box club"), names(list).take(3))

        // Scrolled to its end, the list asks for the second page: the two circles left.
        list.scrollBy(0, 100_000)
        assertTrue("second page", idleRunning { list.adapter?.itemCount == 12 })
        list.scrollBy(0, 100_000)
        assertTrue("last rows", idleRunning { names(list).takeLast(2) == listOf("Circle 8", "Circle 9") })
        // Past the end an empty page adds nothing.
        list.scrollBy(0, 100_000)
        settle()
        assertEquals(12, list.adapter?.itemCount)
    }

    @Test
    fun myCirclesListTheJoinedAndTheManaged() {
        installProviders()
        val user = MineEntries.logIn(server, "13800000134")
        for (name in listOf("Joined resin", "Joined figures")) {
            val joined = server.store().insert("circles", "c", JsonObject().apply { addProperty("name", name); addProperty("admin", "u4") })
            server.store().insert("circleMembers", "cm", JsonObject().apply {
                addProperty("userId", user.id); addProperty("circleId", joined["id"].asString); addProperty("state", 3)
            })
        }
        server.store().insert("circles", "c", JsonObject().apply { addProperty("name", "Owned kits"); addProperty("admin", user.id) })

        val main = openCircleTab()
        val more = { fragmentView(main.supportFragmentManager, InteractionCircleFragment::class.java)?.findViewById<View>(R.id.interaction_my_circle_more) }
        assertTrue("my circles' 更多", idleUntil { more()?.isShown == true })
        tap(more()!!)
        val page = MineEntries.opened(InteractionCircleMyActivity::class.java).get()
        val list = { type: Int ->
            page.supportFragmentManager.fragments.filterIsInstance<InteractionCircleMyFragment>()
                .firstOrNull { it.arguments?.getInt("KEY_TYPE") == type }?.view?.let { texts(it) } ?: emptyList()
        }
        assertTrue("joined", idleUntil { list(0).containsAll(listOf("Joined resin", "Joined figures")) && !list(0).contains("Owned kits") })
        // Both rows show on the page's first screen, not only the first.
        for (name in listOf("Joined resin", "Joined figures"))
            assertTrue("$name shown", findText(page.window.decorView, name)?.getGlobalVisibleRect(android.graphics.Rect()) == true)
        tap(findText(page.window.decorView, "我管理的")!!)
        assertTrue("managed", idleUntil { list(1).contains("Owned kits") && !list(1).contains("Joined resin") })
    }

    companion object {
        /** 社区 → 圈子: the home page, its pager settled on the circle tab. */
        fun openCircleTab(): MainActivity {
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val root = main.window.decorView
            assertTrue("bottom navigation", idleUntil { findText(root, "社区") != null })
            tap(findText(root, "社区")!!)
            val tab = { main.findViewById<View>(R.id.interaction_indicator)?.let { findText(it, "圈子") } }
            assertTrue("circle tab", idleUntil { tab() != null })
            tap(tab()!!)
            settle()
            return main
        }

        /** 社区 → 圈子 → 更多 by the hot circles: the hot circles' page. */
        fun openHotCircles(): InteractionCircleHotActivity {
            val main = openCircleTab()
            val more = { fragmentView(main.supportFragmentManager, InteractionCircleFragment::class.java)?.findViewById<View>(R.id.interaction_hot_circle_more) }
            assertTrue("hot circles' 更多", idleUntil { more()?.isShown == true })
            tap(more()!!)
            return MineEntries.opened(InteractionCircleHotActivity::class.java).get()
        }
    }
}
