package com.dralania.mokeng

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.module.mine.MineEditActivity
import com.dralania.mokeng.module.mine.MineInfoActivity
import com.dralania.mokeng.module.reply.EvaluationDetailActivity
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * 我的 → the profile row → the user's own home page: name and tab counts from the server, the 动态
 * tab lists the user's posts, 评价 the evaluations the user's sales received (one opens its detail), 资料 the profile;
 * with no fans the fans entry opens nothing; 编辑资料 opens the profile editor.
 */
@RunWith(RobolectricTestRunner::class)
class MineInfoTest : ServerTest() {

    @Test
    fun showsTheOwnHomePageWithItsPosts() {
        installProviders()
        val buyer = MineEntries.logIn(server, "13800000132")
        val user = MineEntries.logIn(server, "13800000131")
        server.store().byId("users", user.id).addProperty("intro", "只收高达")
        server.store().insert("posts", "d", JsonObject().apply {
            addProperty("userId", user.id); addProperty("type", 0); addProperty("content", "刚拼好的扎古")
        })
        val evaluation = server.store().insert("replies", "rp", JsonObject().apply {
            addProperty("sellerId", user.id); addProperty("userId", buyer.id); addProperty("content", "包装很好，发货快"); addProperty("type", 1)
            addProperty("orderId", "ob1"); addProperty("targetId", "p1"); addProperty("commentType", 0)
        })

        MineEntries.tapOnMineTab(user.nickName!!)
        val page = MineEntries.opened(MineInfoActivity::class.java).get()
        val root = page.window.decorView
        assertTrue("own name", idleUntil { page.findViewById<TextView>(R.id.user_info_name).text.toString() == user.nickName })
        assertTrue("tab counts", idleUntil { findText(root, "动态 1") != null && findText(root, "评价 1") != null })

        tap(findText(root, "动态 1")!!)
        assertTrue("own post listed", idleUntil { findText(root, "刚拼好的扎古") != null })
        tap(findText(root, "评价 1")!!)
        assertTrue("evaluation listed", idleUntil { findText(root, "包装很好，发货快") != null })
        tap(findText(root, "包装很好，发货快")!!)
        val detail = MineEntries.opened(EvaluationDetailActivity::class.java, evaluation["id"].asString).get()
        assertTrue("its detail", idleUntil { texts(detail.window.decorView).any { it.contains("包装很好，发货快") } })
        // The seller answers it: the answer shows under the evaluation, which stays the only one of the order.
        val answer = detail.findViewById<EditText>(R.id.reply_send)
        answer.setText("谢谢惠顾")
        answer.onEditorAction(EditorInfo.IME_ACTION_SEND)
        val answers = detail.findViewById<View>(R.id.interaction_item_reply_recycler)
        assertTrue("answer shown", idleUntil { texts(answers).any { it.contains("谢谢惠顾") } })
        assertEquals(1, server.store().table("replies").count { it["orderId"]?.asString == "ob1" })
        tap(findText(root, "资料")!!)
        assertTrue("profile tab", idleUntil { findText(root, "只收高达") != null })

        // 编辑资料 opens the profile editor.
        tap(findText(root, "编辑资料")!!)
        MineEntries.opened(MineEditActivity::class.java)

        // No fans yet: the fans entry opens no list.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        tap(page.findViewById<TextView>(R.id.user_info_fans))
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }
}
