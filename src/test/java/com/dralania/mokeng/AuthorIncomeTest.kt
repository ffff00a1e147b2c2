/*
 * Seeds two posts and two bounty income rows for a freshly logged-in user straight into the fake
 * server's store. It then walks the app from the splash screen through a deep link to the post
 * editor, the creator centre and its income page. The page's totals are checked against the seeded
 * rows: 10.50 and 2 add up to 12.5, and only the row stamped one day back counts as yesterday's 2.
 * The post with income shows its buyer count and total, the post without any is absent, and the
 * empty-state layout stays hidden.
 */
package com.dralania.mokeng

import android.content.Intent
import android.net.Uri
import android.view.View
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.module.H5OpenAppActivity
import com.dralania.mokeng.module.author.AuthorActivity
import com.dralania.mokeng.module.author.AuthorIncomeRewardActivity
import com.dralania.mokeng.module.dynamic.DynamicNewActivity
import com.dralania.mokeng.module.home.MainActivity
import com.dralania.mokeng.module.home.SplashActivity
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.Store

/**
 * The creator centre's 收益管理 opens the seeding-bounty income: the sums of what the user's posts
 * earned (yesterday's apart) and the posts that earned, each with its buyers and bounty; a post
 * that earned nothing is not listed.
 */
@RunWith(RobolectricTestRunner::class)
class AuthorIncomeTest : ServerTest() {

    @Test
    fun theIncomePageAddsUpWhatThePostsEarned() {
        installProviders()
        val user = MineEntries.logIn(server, "13900003302")
        val now = System.currentTimeMillis()
        val day = 24 * 3600_000L
        // Adds one parsed JSON row to a store table with its creation time set through
        // Store.stampCreated, so each row can be placed a given number of days back.
        fun row(table: String, json: String, time: Long) = server.store().table(table)
            .add(JsonParser.parseString(json).asJsonObject.also { Store.stampCreated(it, time) })
        row("posts", """{"id": "di1", "userId": "${user.id}", "type": 0, "content": "种草这款手办", "picUrls": ["${server.baseUrl()}img/d2_1.png"]}""", now - 3 * day)
        row("posts", """{"id": "di2", "userId": "${user.id}", "type": 0, "content": "没人买的一条", "picUrls": []}""", now - 2 * day)
        // Both income rows point at di1 with num 1 each, so the page is expected to show 2 buyers
        // and 10.50 + 2 = 12.5 earned; di2 gets no income row at all.
        row("creatorIncomes", """{"id": "ci1", "userId": "${user.id}", "dynamicId": "di1", "type": 0, "money": "10.50", "num": 1}""", now - 2 * day)
        // Stamped exactly one day back, this 2 is the only amount the page is expected to show as
        // yesterday's increase.
        row("creatorIncomes", """{"id": "ci2", "userId": "${user.id}", "dynamicId": "di1", "type": 0, "money": "2", "num": 1}""", now - day)

        Robolectric.buildActivity(SplashActivity::class.java).setup()
        MineEntries.opened(MainActivity::class.java)
        val app = RuntimeEnvironment.getApplication()
        // The deep link carries the app's own package so it resolves inside the app; the next line
        // expects it to have led to the post editor.
        Robolectric.buildActivity(H5OpenAppActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("mokeng://open?action=37")).setPackage(app.packageName)).setup()
        val editor = MineEntries.opened(DynamicNewActivity::class.java).get().window.decorView
        assertTrue("creator switch on", MineEntries.shown(editor, "创作中心"))
        tap(findText(editor, "创作中心")!!)
        val centre = MineEntries.opened(AuthorActivity::class.java).get()
        // The nickname appearing marks the centre's data as loaded; tapping the income layout
        // before that could act on a page that is still empty.
        assertTrue("the centre loaded", idleUntil { texts(centre.window.decorView).contains(user.nickName!!) })
        tap(centre.findViewById(R.id.author_center_income_layout))

        val income = MineEntries.opened(AuthorIncomeRewardActivity::class.java).get()
        val root = income.window.decorView
        // Waiting on the texts lets the income request finish before the exact field checks below
        // read the same views.
        assertTrue("the sums: ${texts(root)}", idleUntil { texts(root).containsAll(listOf("种草赏金", "12.5", "2", "1")) })
        assertEquals("12.5", income.findViewById<android.widget.TextView>(R.id.author_income_available_money).text.toString())
        assertEquals("2", income.findViewById<android.widget.TextView>(R.id.author_income_yesterday_increase).text.toString())
        assertTrue("the post that earned", idleUntil { texts(root).contains("种草人数：2      种草收益：12.5元") })
        assertTrue(texts(root).contains("种草这款手办"))
        // The post with no income row must be left out of the list rather than shown with zero.
        assertFalse("no earnings, not listed", texts(root).contains("没人买的一条"))
        assertEquals(View.GONE, income.findViewById<View>(R.id.author_income_reward_empty_layout).visibility)
    }
}
