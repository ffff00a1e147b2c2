package com.dralania.mokeng

import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.module.home.MainActivity
import com.dralania.mokeng.module.newversion.ProductActivity
import com.dralania.mokeng.module.reply.ReplyActivity
import com.jess.arms.integration.cache.IntelligentCache
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.DataHelper
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.MockServer

/**
 * A prototype's comments: from its page to the full list (/PAGE/product/reply), praising another
 * user's comment and deleting one's own after the confirmation.
 */
@RunWith(RobolectricTestRunner::class)
class ReplyProductCommentsTest {

    companion object {
        private lateinit var server: MockServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = MockServer.start(0)
            System.setProperty("mokeng.base.url", server.baseUrl())
            System.setProperty("mokeng.socket.url", server.socketUrl())
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    private fun logIn(mobile: String): UserInfo {
        val body = okhttp3.FormBody.Builder().add("mobile", mobile).add("code", server.store().config["smsCode"].asString).build()
        val json = okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(server.baseUrl() + "user/loginOrRegister").post(body).build())
            .execute().use { it.body!!.string() }
        val user = com.google.gson.Gson().fromJson(com.google.gson.JsonParser.parseString(json).asJsonObject["result"], UserInfo::class.java)
        val app = RuntimeEnvironment.getApplication()
        ArmsUtils.obtainAppComponentFromContext(app).extras().put(IntelligentCache.getKeyOfKeep("UserInfo"), user)
        DataHelper.saveDeviceData(app, "SP_UserInfo", user)
        return user
    }

    private fun next(cls: Class<*>): android.content.Intent? {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent: android.content.Intent? = null
        return if (idleUntil { intent = app.nextStartedActivity; intent?.component?.className == cls.name }) intent else null
    }

    @Test
    fun commentsPraiseAndDeleteOwn() {
        installProviders()
        val me = logIn("13800000002")
        // Today's prototype on the store tab (as ProductDetailTest picks it), with a comment by
        // another user and one by me.
        val now = System.currentTimeMillis()
        val productNames = server.store().table("products").map { it["name"].asString }.toSet()
        val proto = server.store().table("prototypes")
            .filter { Math.abs(it["sellTime"].asLong - now) <= 24 * 3600_000L }
            .sortedBy { it["sellTime"].asLong }
            .first { it["name"].asString !in productNames }
        val id = proto["id"].asString
        val other = server.store().insert("replies", "rp", com.google.gson.JsonObject().apply {
            addProperty("userId", "u4"); addProperty("targetId", id); addProperty("content", "做工很细 fine work"); addProperty("type", 1)
        })
        val mine = server.store().insert("replies", "rp", com.google.gson.JsonObject().apply {
            addProperty("userId", me.id); addProperty("targetId", id); addProperty("content", "已下单 ordered"); addProperty("type", 1)
        })

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = main.window.decorView
        assertTrue(idleUntil { findText(root, proto["name"].asString) != null })
        tap(findText(root, proto["name"].asString)!!)
        val product = Robolectric.buildActivity(ProductActivity::class.java, next(ProductActivity::class.java)!!).setup().get()
        val all = product.findViewById<android.view.View>(R.id.product_reply_all)
        assertTrue("all comments entry", idleUntil { all.visibility == android.view.View.VISIBLE })
        tap(all)

        val replies = Robolectric.buildActivity(ReplyActivity::class.java, next(ReplyActivity::class.java)!!).setup().get()
        val page = replies.window.decorView
        assertTrue("both comments: ${texts(page)}", idleUntil { texts(page).containsAll(listOf("做工很细 fine work", "已下单 ordered")) })

        // Praise the other user's comment: stored, its count shows 1.
        val rows = replies.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.reply_recycler)
        val row = { content: String -> (0 until rows.childCount).map { rows.getChildAt(it) }.first { findText(it, content) != null } }
        tap(row("做工很细 fine work").findViewById(R.id.reply_item_like_layout))
        assertTrue("praise stored", idleUntil {
            server.store().table("praises").any { it["userId"].asString == me.id && it["targetId"].asString == other["id"].asString }
        })
        assertTrue(idleUntil { row("做工很细 fine work").findViewById<android.widget.TextView>(R.id.reply_item_like).text.toString() == "1" })

        // Delete my own comment after confirming.
        tap(row("已下单 ordered").findViewById(R.id.reply_item_delete))
        assertTrue(idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        tap(findText(ShadowDialog.getLatestDialog().window!!.decorView, "确定")!!)
        assertTrue("deleted on the server", idleUntil { server.store().table("replies").none { it["id"].asString == mine["id"].asString } })
        assertTrue("gone from the list", idleUntil { !texts(page).contains("已下单 ordered") && texts(page).contains("做工很细 fine work") })
    }
}
