/*
 * Seeds two wants in collects for the logged-in user, product pr3 with type 0 and prototype p1
 * with type 1, then opens 我的想要 from the 我的 tab. Both rows must show 已想要. Tapping the heart on the
 * product row must delete its collects row on the server and change its label to 想要. Tapping the
 * prototype's name must start ProductActivity for p1.
 */
package com.dralania.mokeng

import android.view.View
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.module.mine.MineWantActivity
import com.dralania.mokeng.module.newversion.ProductActivity
import com.google.gson.JsonObject
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * 我的 → 我的想要: the user's wants from the server; the heart takes one back (the server forgets
 * it and its count drops), a prototype's row opens the prototype page.
 */
@RunWith(RobolectricTestRunner::class)
class MineWantTest : ServerTest() {

    @Test
    fun listsTheWantsAndTakesOneBack() {
        installProviders()
        val user = MineEntries.logIn(server, "13800000161")
        fun want(target: String, type: Int) = server.store().insert("collects", "co", JsonObject().apply {
            addProperty("userId", user.id); addProperty("targetId", target); addProperty("type", type)
        })
        want("pr3", 0)
        want("p1", 1)
        // The prototype's name is read from the store, so its row can be found whatever p1 is
        // called.
        val proto = server.store().byId("prototypes", "p1")!!["name"].asString

        MineEntries.tapOnMineTab("我的想要")
        val root = MineEntries.opened(MineWantActivity::class.java).get().window.decorView
        assertTrue("wants listed", idleUntil { findText(root, "EVA 初号机 二手 九成新") != null && findText(root, proto) != null })

        // The row is the label's grandparent; it is kept so that the heart and its changed label
        // are checked on the same row.
        val row = findText(root, "EVA 初号机 二手 九成新")!!.parent.parent as View
        assertTrue("both wanted", listOf("EVA 初号机 二手 九成新", proto).all { findText(findText(root, it)!!.parent.parent as View, "已想要") != null })
        tap(row.findViewById(R.id.want_item_like))
        // A lambda, so each poll rereads the collects table.
        val kept = { server.store().table("collects").any { it["userId"].asString == user.id && it["targetId"].asString == "pr3" } }
        assertTrue("taken back", idleUntil { !kept() && findText(row, "想要") != null })

        tap(findText(root, proto)!!)
        assertNotNull("the prototype page", MineEntries.nextStarted(ProductActivity::class.java, "p1"))
    }
}
