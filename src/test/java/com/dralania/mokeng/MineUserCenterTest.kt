package com.dralania.mokeng

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.toastText
import com.dralania.mokeng.module.home.MainActivity
import com.dralania.mokeng.module.mine.MineBadgeActivity
import com.dralania.mokeng.module.usercenter.UserCenterActivity
import com.google.gson.JsonObject
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Another user's homepage: a post author's name in the community feed opens it with the user's
 * posts (an album chip narrows them), what the user sells and a follow button whose follow the
 * server stores, and a medal row that lists the user's badges; while the profile could not be had,
 * a tap asks again instead.
 */
@RunWith(RobolectricTestRunner::class)
class MineUserCenterTest : ServerTest() {

    @Test
    fun aPostAuthorsNameOpensTheirHomepage() {
        installProviders()
        val viewer = MineEntries.logIn(server, "13800000151")
        val users = server.store().table("users")
        val alice = server.store().byId("users", "u2")!!
        val aliceName = alice["nickName"].asString
        // The older post (d1) goes into the user's album; the newest, first on the page, stays out of it.
        val d1 = server.store().byId("posts", "d1")!!
        d1.addProperty("collectId", "al1")
        val older = d1["content"].asString
        server.store().insert("posts", "d", JsonObject().apply {
            addProperty("userId", "u2"); addProperty("type", 0); addProperty("content", "刚拼好的扎古")
        })
        // A sold-out sale beside the one in stock.
        server.store().insert("products", "pr", JsonObject().apply {
            addProperty("userId", "u2"); addProperty("name", "卖光的扎古头"); addProperty("presentPrice", 35); addProperty("totalStock", 0)
        })
        val root = Robolectric.buildActivity(MainActivity::class.java).setup().get().window.decorView
        assertTrue("bottom navigation", idleUntil { findText(root, "社区") != null })
        tap(findText(root, "社区")!!)
        assertTrue("the author in the feed", idleUntil {
            findText(root, aliceName) != null || false.also { root.findViewById<RecyclerView>(R.id.recyclerView)?.scrollBy(0, 300) }
        })

        // The user is gone from the server when the page opens: a tap asks for the profile again.
        users.remove(alice)
        tap(findText(root, aliceName)!!)
        val page = MineEntries.opened(UserCenterActivity::class.java, "u2").get()
        val home = page.window.decorView
        assertTrue("the server's answer", idleUntil { toastText() == "用户不存在" })
        users.add(alice)
        tap(page.findViewById<View>(R.id.userc_btn_left))
        assertTrue("asked again", toastText() == page.getString(R.string.no_user_info_try_agent))

        assertTrue("name and newest post", idleUntil {
            page.findViewById<TextView>(R.id.user_info_name).text.toString() == aliceName &&
                findText(home, "刚拼好的扎古") != null
        })
        assertTrue("the album chip", idleUntil { findText(home, "我的晒单") != null })
        tap(findText(home, "我的晒单")!!)
        assertTrue("the album's posts only", idleUntil { findText(home, older) != null && findText(home, "刚拼好的扎古") == null })

        tap(page.findViewById(R.id.userc_sell))
        assertTrue("what the user sells", idleUntil { findText(home, "EVA 初号机 二手 九成新") != null && findText(home, "卖光的扎古头") != null })
        // The sold-out sale's cover lies over its picture with the picture's size; the one in stock shows none.
        fun row(name: String) = generateSequence(findText(home, name)) { it.parent as? View }.first { it.parent is RecyclerView }
        val cover = row("卖光的扎古头").findViewById<View>(R.id.product_recommend_item_sellout)
        val picture = row("卖光的扎古头").findViewById<View>(R.id.product_recommend_item_pic)
        assertTrue("the sold-out cover", idleUntil {
            cover.isShown && cover.height > 0 && cover.width == picture.width && cover.height == picture.height && cover.top == picture.top && cover.left == picture.left
        })
        assertTrue("no cover in stock", !row("EVA 初号机 二手 九成新").findViewById<View>(R.id.product_recommend_item_sellout).isShown)

        val follows = { server.store().table("follows").count { it["userId"].asString == viewer.id && it["targetId"].asString == "u2" } }
        tap(page.findViewById(R.id.userc_btn_left))
        assertTrue("follow stored", idleUntil { follows() == 1 && page.findViewById<TextView>(R.id.userc_btn_left).text == page.getString(R.string.already_follow) })

        // The medal row lists the user's badges, reached by the user's own posts.
        server.store().insert("badges", "bg", JsonObject().apply { addProperty("name", "晒单新人"); addProperty("table", "posts"); addProperty("term", 1) })
        tap(page.findViewById(R.id.user_info_medal))
        val badges = MineEntries.opened(MineBadgeActivity::class.java, "u2").get().window.decorView
        assertTrue("their badges", idleUntil { findText(badges, "TA的徽章") != null && findText(badges, "晒单新人") != null && findText(badges, "(1/1)") == null })
    }
}
