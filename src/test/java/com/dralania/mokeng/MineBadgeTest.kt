/*
 * Seeds three badges and the rows that count towards them, opens 我的徽章, then checks the list, the
 * detail pager of one badge type and sharing. The badge helper inserts a badge row whose term is
 * the count needed from its table. The progress texts follow from the rows inserted: one reply of
 * three gives (1/3), and no wants of two gives (0/2).
 */
package com.dralania.mokeng

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.module.mine.MineBadgeActivity
import com.dralania.mokeng.module.mine.MineBadgeDetailActivity
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * 我的 → 我的徽章: the user's badges of every type listed from the server; a badge opens the pager of
 * its type, where one not reached yet shows its progress and can't be shared, and a reached one
 * shows when and opens the share sheet.
 */
@RunWith(RobolectricTestRunner::class)
class MineBadgeTest : ServerTest() {

    @Test
    fun showsTheBadgesAndSharesAReachedOne() {
        installProviders()
        val user = MineEntries.logIn(server, "13800000181")
        fun badge(name: String, table: String, term: Int) = server.store().insert("badges", "bg", JsonObject().apply {
            addProperty("name", name); addProperty("intro", "$name 的说明"); addProperty("type", 0); addProperty("table", table); addProperty("term", term)
        })
        badge("评论达人", "replies", 3)
        badge("初来乍到", "addresses", 1)
        // Setting type 1 on the inserted row puts 收藏家 in another type, so it must not appear in
        // the pager opened from 评论达人.
        badge("收藏家", "wants", 2).addProperty("type", 1)
        server.store().insert("replies", "r", JsonObject().apply { addProperty("userId", user.id); addProperty("content", "好看") })
        // One address meets the term of 1, so 初来乍到 is the reached badge.
        server.store().insert("addresses", "a", JsonObject().apply { addProperty("userId", user.id); addProperty("reciver", "张三") })

        MineEntries.tapOnMineTab("我的徽章")
        val list = MineEntries.opened(MineBadgeActivity::class.java).get().window.decorView
        assertTrue("every badge listed", idleUntil { listOf("评论达人", "初来乍到", "收藏家", "(1/3)", "(0/2)").all { findText(list, it) != null } })
        tap(findText(list, "评论达人")!!)
        val page = MineEntries.opened(MineBadgeDetailActivity::class.java).get()
        val root = page.window.decorView
        val share = page.findViewById<View>(R.id.badge_share)
        assertTrue("a badge not reached yet", idleUntil { findText(root, "评论达人") != null && findText(root, "(1/3)") != null })
        assertEquals("nothing to share", View.GONE, share.visibility)

        val cards = page.findViewById<ViewPager>(R.id.viewPager)
        // A drag to the left by 0.6 of the pager's width moves to the next card, index 1.
        AppStartTest.swipe(cards, -0.6f * cards.width)
        assertEquals("swiped to the next badge", 1, cards.currentItem)
        // The test inserts no userBadges row; single() needs exactly one for this user, and its
        // createTime is the text the reached card shows.
        val reached = server.store().table("userBadges").single { it["userId"].asString == user.id }
        assertTrue("the reached one", idleUntil { findText(root, reached["createTime"].asString) != null && share.visibility == View.VISIBLE })
        assertEquals("only its type", null, findText(root, "收藏家"))
        tap(page.findViewById(R.id.share))
        // The share sheet is found by its fragment tag.
        assertTrue("the share sheet", idleUntil { page.supportFragmentManager.findFragmentByTag("Dialog_App_Share") != null })
    }
}
