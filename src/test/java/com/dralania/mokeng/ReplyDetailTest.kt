/*
 * Seeds one answer to an existing comment, then walks from the home page to product p1, its full
 * comment list and that comment's detail. There it sends answers through the keyboard's send
 * action. The server's store is checked for the new reply's parent, author and target, and the
 * screen for the updated count and the listed text. The seeded answer is why the list shows 1条回复
 * and why, after one more answer, the count reads 2.
 */
package com.dralania.mokeng

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.AppStartTest.Companion.toastText
import com.dralania.mokeng.MineEntries.opened
import com.dralania.mokeng.module.home.MainActivity
import com.dralania.mokeng.module.newversion.ProductActivity
import com.dralania.mokeng.module.reply.ReplyActivity
import com.dralania.mokeng.module.reply.ReplyDetailActivity
import com.google.gson.JsonObject
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * A prototype's comment opened from all its comments ("1条回复") shows its answers; an empty answer
 * is refused by the server, a written one is stored under the comment and counted.
 */
@RunWith(RobolectricTestRunner::class)
class ReplyDetailTest : ServerTest() {

    @Test
    fun answerAComment() {
        installProviders()
        val me = MineEntries.logIn(server, "13800000001")
        // parentId rp3 hangs this answer under the existing comment rp3 on p1, which gives that
        // comment its 1条回复 link in the list.
        server.store().insert("replies", "rp", JsonObject().apply {
            addProperty("userId", "u4"); addProperty("targetId", "p1"); addProperty("parentId", "rp3"); addProperty("content", "下月补货 Next month")
        })
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val product = opened(ProductActivity::class.java, "p1").get()
        // The all-comments link is only shown once the product page has loaded.
        assertTrue("product loaded", idleUntil { product.findViewById<View>(R.id.product_reply_all).isShown })
        tap(product.findViewById(R.id.product_reply_all))
        val all = opened(ReplyActivity::class.java).get().window.decorView
        assertTrue("comments", MineEntries.shown(all, "1条回复"))
        tap(findText(all, "1条回复")!!)

        val detail = opened(ReplyDetailActivity::class.java).get()
        val root = detail.window.decorView
        assertTrue("comment and its answer", idleUntil { texts(root).containsAll(listOf("什么时候补货？ When restock?", "下月补货 Next month")) })
        val send = detail.findViewById<EditText>(R.id.reply_bottom_send)
        // Fires the keyboard's send action while the field is still empty.
        send.onEditorAction(EditorInfo.IME_ACTION_SEND)
        assertTrue("empty refused", idleUntil { toastText() == "请输入评论内容" })

        send.setText("好的 谢谢 OK thanks")
        send.onEditorAction(EditorInfo.IME_ACTION_SEND)
        // The new reply is found by its text, then must point to rp3 as parent, to the logged-in
        // user and to p1. The == true turns a missing row into false, so the wait goes on until it
        // is stored.
        assertTrue("stored under the comment", idleUntil {
            server.store().first("replies") { it["content"]?.asString == "好的 谢谢 OK thanks" }
                ?.let { it["parentId"].asString == "rp3" && it["userId"].asString == me.id && it["targetId"].asString == "p1" } == true
        })
        // The seeded answer plus the new one make 2, which is shown after the reply label.
        assertTrue("answers counted", idleUntil { texts(root).contains("${detail.getString(R.string.reply)} 2") })
        // The list is laid out again on the next frame: let the clock run.
        assertTrue("the answer is listed", AppStartTest.idleRunning { texts(root).contains("好的 谢谢 OK thanks") })
    }
}
