/*
 * Opens the video post d4 through the start-up jump and walks its comment flow. The path runs from
 * the feed row's comment button to TikTokCommentActivity, whose send box is triggered by
 * IME_ACTION_SEND. The reply store is read to check that an empty send stores nothing and a typed
 * send stores one row with the user and the text. The reply count is then checked on both pages:
 * first on the comment page, then on the feed row that is still alive behind it.
 */
package com.dralania.mokeng

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.AppStartTest.Companion.toastText
import com.dralania.mokeng.MineEntries.logIn
import com.dralania.mokeng.MineEntries.opened
import com.dralania.mokeng.module.home.MainActivity
import com.dralania.mokeng.module.tiktok.TikTokActivity
import com.dralania.mokeng.module.tiktok.TikTokCommentActivity
import com.dralania.mokeng.widget.MsgEditText
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The short-video feed: the server's jump (action 25) opens the video post in the feed; its
 * comment button opens its comments; an empty comment is refused, a typed one is stored and
 * counted on the comment page and back in the feed.
 */
@RunWith(RobolectricTestRunner::class)
class CommunityVideoCommentTest : ServerTest() {

    @Test
    fun aVideoPostTakesACommentAndRefusesAnEmptyOne() {
        installProviders()
        // Here the login comes before the jump config and the app start, so the feed opens already
        // logged in.
        val user = logIn(server, "13900006601")
        server.store().config.add("indexJump", JsonObject().apply { addProperty("type", 25); addProperty("targetId", "d4") })
        Robolectric.buildActivity(MainActivity::class.java).setup()

        val feed = opened(TikTokActivity::class.java, "d4").get().window.decorView
        assertTrue("the video post", idleUntil { findText(feed, "开箱视频") != null })
        val row = findText(feed, "开箱视频")!!.parent as View
        val commentButton = row.findViewById<TextView>(R.id.interaction_tiktok_item_comment)
        // With no replies yet, the button shows the R.string.comment label rather than a number.
        assertEquals(feed.context.getString(R.string.comment), commentButton.text.toString())
        tap(commentButton)

        val comments = opened(TikTokCommentActivity::class.java).get().window.decorView
        val box = comments.findViewById<MsgEditText>(R.id.reply_bottom_send)
        // Sending the editor action with an empty box must give the 请输入评论内容 toast and no stored
        // reply.
        box.onEditorAction(EditorInfo.IME_ACTION_SEND)
        assertTrue("empty refused", idleUntil { toastText() == "请输入评论内容" })
        assertTrue(server.store().find("replies") { it["targetId"]?.asString == "d4" }.isEmpty())

        box.setText("开箱很快，求链接")
        box.onEditorAction(EditorInfo.IME_ACTION_SEND)
        assertTrue("stored", idleUntil { server.store().first("replies") { it["targetId"]?.asString == "d4" } != null })
        // The stored row must carry the logged-in user's id and the exact typed text.
        val stored = server.store().first("replies") { it["targetId"]?.asString == "d4" }!!
        assertEquals(user.id, stored["userId"].asString)
        assertEquals("开箱很快，求链接", stored["content"].asString)
        val count = comments.findViewById<TextView>(R.id.interaction_detail_indicator_reply_count)
        // The comment page's indicator goes from no replies to "1".
        assertTrue("counted: ${count.text}", idleUntil { count.text.toString() == "1" })
        assertTrue("listed: ${texts(comments)}", idleUntil { texts(comments).contains("开箱很快，求链接") })
        // After a successful send, the box is emptied.
        assertEquals("", box.text.toString())
        // The feed row is looked up again by title each time. If it is missing, the safe calls
        // give "null", which never equals "1", so the wait keeps going instead of throwing.
        assertTrue("the feed's count", idleUntil {
            (findText(feed, "开箱视频")?.parent as View?)?.findViewById<TextView>(R.id.interaction_tiktok_item_comment)?.text.toString() == "1" })
    }
}
