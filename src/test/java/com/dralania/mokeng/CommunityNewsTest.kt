/*
 * Exercises the 资讯 page and a news item's detail page against the test server's news table. The
 * list must show every stored title in descending createTimeStamp order; tapping the newest starts
 * InteractionNewsActivity, which the test builds from the captured intent and checks for the
 * item's plat text and its supportNum. A tap on the support control must add one newsPraises row
 * of type 1 and raise the shown count by one, and a second tap must change neither.
 */
package com.dralania.mokeng

import android.view.View
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.fragmentView
import com.dralania.mokeng.AppStartTest.Companion.idleRunning
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.settle
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.MineEntries.logIn
import com.dralania.mokeng.module.home.MainActivity
import com.dralania.mokeng.module.interaction.InteractionNewsActivity
import com.dralania.mokeng.module.interaction.InteractionNewsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The community tab's 资讯 page: the server's news, newest first; a news item's page with its
 * source and votes; supporting it is stored once, a second tap on the chosen vote sends nothing.
 */
@RunWith(RobolectricTestRunner::class)
class CommunityNewsTest : ServerTest() {

    @Test
    fun newsListDetailAndSupport() {
        installProviders()
        val me = logIn(server, "13800000002")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = main.window.decorView
        assertTrue("bottom navigation", idleRunning { findText(root, "社区") != null })
        tap(findText(root, "社区")!!)
        assertTrue("news tab", idleRunning { main.findViewById<View>(R.id.interaction_indicator)?.let { findText(it, "资讯") } != null })
        tap(main.findViewById<View>(R.id.interaction_indicator)?.let { findText(it, "资讯") }!!)
        settle()

        // Sorted newest first, this is the order the page must show.
        val news = server.store().table("news").sortedByDescending { it["createTimeStamp"].asLong }
        val titles = news.map { it["title"].asString }
        val page = { fragmentView(main.supportFragmentManager, InteractionNewsFragment::class.java)?.let { texts(it) } ?: emptyList() }
        // Texts that are not titles are dropped, and the rest must equal the whole sorted list, so
        // a missing, repeated or misordered title fails.
        assertTrue("news titles, newest first: ${page()}", idleRunning { page().filter { it in titles } == titles })

        val item = news.first()
        tap(findText(fragmentView(main.supportFragmentManager, InteractionNewsFragment::class.java)!!, item["title"].asString)!!)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent: android.content.Intent? = null
        assertTrue("news page opened", idleRunning {
            // Each poll pops the next started intent; ones for other activities are discarded.
            intent = app.nextStartedActivity
            intent?.component?.className == InteractionNewsActivity::class.java.name
        })
        val detail = Robolectric.buildActivity(InteractionNewsActivity::class.java, intent).setup().get()
        val support = detail.findViewById<android.widget.TextView>(R.id.interaction_news_zan_num)
        // The count before the tap comes from the stored row, so the expected shown values are
        // before and before + 1.
        val before = item["supportNum"].asInt
        assertTrue("source and votes: ${texts(detail.window.decorView)}", idleRunning {
            texts(detail.window.decorView).contains(item["plat"].asString) && support.text.toString() == before.toString()
        })

        tap(detail.findViewById(R.id.interaction_news_zan_click))
        assertTrue("support stored", idleRunning {
            server.store().table("newsPraises").any { it["userId"].asString == me.id && it["targetId"].asString == item["id"].asString && it["type"].asInt == 1 }
        })
        assertTrue(idleRunning { support.text.toString() == (before + 1).toString() })

        // A second tap on the chosen vote sends nothing.
        tap(detail.findViewById(R.id.interaction_news_zan_click))
        // The condition never holds, so the call runs until its own limit, giving any request sent
        // by the second tap time to reach the server.
        idleRunning { false }
        // This counts all of the user's praise rows, not only those for this item, so exactly one
        // row also means nothing else was stored.
        assertEquals(1, server.store().table("newsPraises").count { it["userId"].asString == me.id })
        assertEquals((before + 1).toString(), support.text.toString())
    }
}

