package com.dralania.mokeng

import android.view.View
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.module.home.MainActivity
import com.dralania.mokeng.module.interaction.InteractionDetailActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * A post of the community tab's recommend feed opens on its own page, where praising it is stored
 * on the server.
 */
@RunWith(RobolectricTestRunner::class)
class CommunityPostTest : ServerTest() {

    @Test
    fun opensAPostFromTheFeedAndPraisesIt() {
        installProviders()
        val user = MineEntries.logIn(server, "13800000003")
        val detail = openFirstPost()
        val id = server.store().table("posts")[0]["id"].asString
        val praised = { server.store().table("praises").count { it["userId"].asString == user.id && it["targetId"].asString == id } }
        assertTrue("not praised yet", praised() == 0)
        tap(detail.findViewById(R.id.reply_bottom_praise))
        assertTrue("praise stored", idleUntil { praised() == 1 })
    }

    companion object {
        /** The shown text view whose text holds [text] (a feed row puts the post's topics before it). */
        private fun holding(root: View, text: String): View? {
            if (root is android.widget.TextView && root.text.contains(text) && root.isShown) return root
            if (root is android.view.ViewGroup) for (i in 0 until root.childCount) holding(root.getChildAt(i), text)?.let { return it }
            return null
        }

        /** The community tab's recommend feed → its first post, the most praised (d1), opened on its own page by a tap on its row. */
        fun openFirstPost(): InteractionDetailActivity {
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val root = main.window.decorView
            assertTrue("bottom navigation", idleUntil { findText(root, "社区") != null })
            tap(findText(root, "社区")!!)

            // The most praised post (d1) comes first; a tap on its row, beside the text, opens it.
            val post = server.store().table("posts")[0]
            val text = post["content"].asString
            assertTrue("post in the feed", idleUntil { holding(root, text) != null })
            var row = holding(root, text)!!
            while ((row.parent as View).id != R.id.recyclerView) row = row.parent as View
            tap(row)

            val detail = MineEntries.opened(InteractionDetailActivity::class.java, post["id"].asString).get()
            assertTrue("post page", idleUntil { holding(detail.window.decorView, text) != null })
            return detail
        }
    }
}
