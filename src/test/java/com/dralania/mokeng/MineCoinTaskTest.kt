/*
 * Seeds one like, one reply and an extra coin task for a logged-in user, opens 魔坑币 and checks the
 * tasks' progress and the coins left to earn today.
 */
package com.dralania.mokeng

import android.widget.TextView
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.MineEntries.opened
import com.dralania.mokeng.MineEntries.shown
import com.dralania.mokeng.module.mine.MineCoinActivity
import com.google.gson.JsonObject
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** 我的 → 魔坑币 opens on the day's tasks, each with the user's progress from the server's rows, and the coins still to earn. */
@RunWith(RobolectricTestRunner::class)
class MineCoinTaskTest : ServerTest() {

    @Test
    fun tasksShowTheDaysProgress() {
        installProviders()
        val me = MineEntries.logIn(server, "13800000001")
        // One praise row counts as one of the three likes, shown as 1/3.
        server.store().insert("praises", "pz", JsonObject().apply { addProperty("userId", me.id); addProperty("targetId", "rp3"); addProperty("type", 0) })
        server.store().insert("replies", "rp", JsonObject().apply { addProperty("userId", me.id); addProperty("targetId", "d1") })
        // A task on the shares table with no shares rows, so it stays unfinished.
        server.store().insert("coinTasks", "ct", JsonObject().apply { addProperty("title", "分享一次"); addProperty("coin", 7); addProperty("table", "shares") })
        MineEntries.tapOnMineTab("魔坑币")

        val page = opened(MineCoinActivity::class.java).get().window.decorView
        assertTrue("one like of three", shown(page, "点赞三次 Like three times") && shown(page, "1/3"))
        assertTrue("its reward", shown(page, "+5${page.context.getString(R.string.moc_coin)}"))
        // 12 matches the like task's 5 coins plus this inserted task's 7, both unfinished.
        assertTrue("still to earn today: the unfinished tasks' coins", idleUntil { page.findViewById<TextView>(R.id.coin_today_canget_count).text.toString() == "12" })
    }
}
