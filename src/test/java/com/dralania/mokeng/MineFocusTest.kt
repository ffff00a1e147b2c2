/*
 * Builds follow rows on the server, opens the user's own home page from the 我的 tab, and checks
 * that its 关注 and 粉丝 counts open filtered lists. A fan added after the list loaded must appear
 * only after a pull to refresh drives a reload.
 */
package com.dralania.mokeng

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.module.mine.MineFocusActivity
import com.dralania.mokeng.module.mine.MineInfoActivity
import com.google.gson.JsonObject
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The own home page's 关注 and 粉丝 counts list the users followed and the fans; a pull shows a new fan. */
@RunWith(RobolectricTestRunner::class)
class MineFocusTest : ServerTest() {

    /** A finger dragging the list down from its top and letting go. */
    private fun pull(layout: View) {
        // All four events share one time, used as both down time and event time.
        val t = SystemClock.uptimeMillis()
        // Goes down near the top, moves to 60 and then 900, and lifts at 900: a long drag
        // downwards from the middle of the layout.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 60f, MotionEvent.ACTION_MOVE to 900f, MotionEvent.ACTION_UP to 900f)) {
            val e = MotionEvent.obtain(t, t, action, layout.width / 2f, y, 0)
            layout.dispatchTouchEvent(e)
            // Each obtained event goes back to the pool once dispatched.
            e.recycle()
        }
    }

    @Test
    fun followsAndFansListedAndAPullShowsANewFan() {
        installProviders()
        val me = MineEntries.logIn(server, "13800000151")
        val user = { name: String -> server.store().insert("users", "u", JsonObject().apply { addProperty("nickName", name) })["id"].asString }
        // A follows row reads: userId follows targetId.
        val follow = { from: String, to: String -> server.store().insert("follows", "f", JsonObject().apply { addProperty("userId", from); addProperty("targetId", to) }) }
        follow(me.id!!, user("模型大师"))
        // One followed user and one fan, so both counts read 1.
        follow(user("小粉丝"), me.id!!)

        MineEntries.tapOnMineTab(me.nickName!!)
        val root = MineEntries.opened(MineInfoActivity::class.java).get().window.decorView
        assertTrue("counts", idleUntil { findText(root, "关注 1") != null && findText(root, "粉丝 1") != null })
        tap(findText(root, "关注 1")!!)
        val follows = MineEntries.opened(MineFocusActivity::class.java).get().window.decorView
        assertTrue("the followed user", idleUntil { texts(follows).let { "模型大师" in it && "小粉丝" !in it } })

        // root is still the home page's view, so its 粉丝 count can be tapped after the follows list
        // opened.
        tap(findText(root, "粉丝 1")!!)
        val fans = MineEntries.opened(MineFocusActivity::class.java).get().window.decorView
        assertTrue("the fan", idleUntil { texts(fans).let { "小粉丝" in it && "模型大师" !in it } })
        // Inserted after the fans list loaded, so it can only show after a reload.
        follow(user("新来的粉丝"), me.id!!)
        pull(fans.findViewById(R.id.swipeRefresh))
        assertTrue("a pull shows the new fan", idleUntil { "新来的粉丝" in texts(fans) })
    }
}
