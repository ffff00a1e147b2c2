package com.dralania.mokeng

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.restPagers
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.AppStartTest.Companion.toastText
import com.dralania.mokeng.module.agent.AgentHomeActivity
import com.dralania.mokeng.module.home.MainActivity
import com.dralania.mokeng.module.product.ProductDetailActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The agent (seller) homepage: an agent's name on a community post opens its home with its intro
 * and only its own posts; its product tab lists its products, one of which opens on a tap, and its
 * recommend tab the ones it recommends.
 */
@RunWith(RobolectricTestRunner::class)
class AgentHomeTest : ServerTest() {

    /** The feed on screen (the community's pager keeps its other feeds beside it). */
    private fun shownList(v: View): RecyclerView? = if (v is RecyclerView && v.id == R.id.recyclerView && v.getGlobalVisibleRect(android.graphics.Rect())) v
        else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { shownList(g.getChildAt(it)) }.firstOrNull() }

    /** Scrolls the community feed until the agent's name shows, and taps it. */
    private fun tapAgentInFeed(root: View) {
        assertTrue("the agent's post in the feed", idleUntil {
            restPagers(root)
            findText(root, "魔坑官方")?.getGlobalVisibleRect(android.graphics.Rect()) == true || false.also { shownList(root)?.scrollBy(0, 300) }
        })
        tap(findText(root, "魔坑官方")!!)
    }

    @Test
    fun anAgentsNameOnAPostOpensItsHomeWithItsPostsAndProducts() {
        installProviders()
        MineEntries.logIn(server, "13900004401")
        val root = Robolectric.buildActivity(MainActivity::class.java).setup().get().window.decorView
        assertTrue("bottom navigation", idleUntil { findText(root, "社区") != null })
        tap(findText(root, "社区")!!)

        // The agent is no longer one when its name is tapped: the home reports the server's answer.
        val agent = server.store().byId("users", "u1")!!
        agent.addProperty("role", 0)
        tapAgentInFeed(root)
        val gone = MineEntries.opened(AgentHomeActivity::class.java)
        assertTrue("the server's answer", idleUntil { toastText() == "代理商不存在" })
        gone.pause().stop().destroy()

        agent.addProperty("role", 1)
        tapAgentInFeed(root)
        val home = MineEntries.opened(AgentHomeActivity::class.java).get().window.decorView
        val own = server.store().table("posts").filter { it["userId"].asString == "u1" }.map { it["content"].asString }
        assertTrue("name, intro and its posts", idleUntil { texts(home).containsAll(listOf("魔坑官方", "Official account")) && own.all { p -> texts(home).any { it.contains(p) } } })
        assertFalse("only its own posts", texts(home).any { it.contains("Miku arrived today") })

        tap(findText(home, "商品")!!)
        assertTrue("its products", idleUntil { texts(home).any { it.contains("Pokemon 皮卡丘 plush") } })
        assertFalse("only its own products", texts(home).any { it.contains("初音未来 1/7 手办") })
        tap(findText(home, "¥99.00")!!)
        MineEntries.opened(ProductDetailActivity::class.java, "pr6")

        tap(findText(home, "推荐")!!)
        assertTrue("what it recommends", idleUntil { texts(home).any { it.contains("Pokemon 皮卡丘 plush") } && findText(home, "¥99.00") != null })
    }
}
