/*
 * Drives the short-video feed against the mock server. A jump in the start-up config opens the
 * feed on post d4, and each action is then tapped on that post's row. Results are checked both in
 * the view and in server.store(), which the test seeds and reads back. The order matters: the
 * logged-out heart tap must come before logIn, and the praise, follow and share steps all use the
 * session that logIn makes.
 */
package com.dralania.mokeng

import android.view.View
import android.widget.TextView
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.MineEntries.logIn
import com.dralania.mokeng.MineEntries.nextStarted
import com.dralania.mokeng.MineEntries.opened
import com.dralania.mokeng.module.home.MainActivity
import com.dralania.mokeng.module.home.ShareDialog
import com.dralania.mokeng.module.login.LoginActivity
import com.dralania.mokeng.module.tiktok.TikTokActivity
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The short-video feed's actions: a logged-out heart opens the login and praises nothing; logged
 * in, the heart praises the post and the follow button follows its author (both stored on the
 * server, the row updated); share opens the share sheet for the post.
 */
@RunWith(RobolectricTestRunner::class)
class CommunityVideoActionsTest : ServerTest() {

    @Test
    fun aVideoPostIsPraisedItsAuthorFollowedAndItIsShared() {
        installProviders()
        // The jump config is added before MainActivity is built, so it is already there when the
        // app starts.
        server.store().config.add("indexJump", JsonObject().apply { addProperty("type", 25); addProperty("targetId", "d4") })
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val feed = opened(TikTokActivity::class.java, "d4")
        val root = feed.get().window.decorView
        // Waits until the feed's data arrives and the post's title is on screen.
        assertTrue("the video post", idleUntil { findText(root, "开箱视频") != null })
        // row() finds the row by its title again on every call instead of keeping one view, so
        // each tap and check reads whatever row is current.
        fun row() = findText(root, "开箱视频")!!.parent as View
        // This reads the store again on each call, so later checks see praises stored after the
        // tap.
        val praises = { server.store().find("praises") { it["targetId"]?.asString == "d4" } }

        tap(row().findViewById(R.id.interaction_tiktok_item_like_layout))
        assertNotNull("login asked", nextStarted(LoginActivity::class.java))
        // With no session, the heart only starts LoginActivity, and no praise for d4 may reach the
        // store.
        assertTrue(praises().isEmpty())

        val user = logIn(server, "13900006602")
        tap(row().findViewById(R.id.interaction_tiktok_item_like_layout))
        assertTrue("praise stored", idleUntil { praises().any { it["userId"].asString == user.id } })
        // The count starts empty and must read "1", meaning exactly one praise from this user.
        assertTrue("counted", idleUntil { row().findViewById<TextView>(R.id.interaction_tiktok_item_like).text.toString() == "1" })

        tap(row().findViewById(R.id.interaction_tiktok_item_focus))
        assertTrue("follow stored", idleUntil {
            // The follow is stored against u4, the author of d4 in the seeded store, not against
            // the post.
            server.store().first("follows") { it["userId"]?.asString == user.id && it["targetId"]?.asString == "u4" } != null })
        // Once the author is followed, the row hides its follow button.
        assertTrue("follow button gone", idleUntil { row().findViewById<View>(R.id.interaction_tiktok_item_focus).visibility == View.GONE })

        tap(row().findViewById(R.id.interaction_tiktok_item_share))
        // The share sheet is found by its "Share" tag and must carry the post's id as shareId.
        assertTrue("share sheet", idleUntil {
            (feed.get().supportFragmentManager.findFragmentByTag("Share") as ShareDialog?)?.shareInfo?.shareId == "d4" })
        // The share's transaction kind is "Dynamic".
        assertEquals("Dynamic", (feed.get().supportFragmentManager.findFragmentByTag("Share") as ShareDialog).shareInfo.transaction)
    }
}
