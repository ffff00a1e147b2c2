package com.dralania.mokeng

import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.MineEntries.opened
import com.dralania.mokeng.MineEntries.shown
import com.dralania.mokeng.module.mine.MineCoinActivity
import com.google.gson.JsonObject
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** 我的 → 魔坑币 opens on the day's tasks, each with the user's progress from the server's rows. */
@RunWith(RobolectricTestRunner::class)
class MineCoinTaskTest : ServerTest() {

    @Test
    fun tasksShowTheDaysProgress() {
        installProviders()
        val me = MineEntries.logIn(server, "13800000001")
        server.store().insert("praises", "pz", JsonObject().apply { addProperty("userId", me.id); addProperty("targetId", "rp3"); addProperty("type", 0) })
        MineEntries.tapOnMineTab("魔坑币")

        val page = opened(MineCoinActivity::class.java).get().window.decorView
        assertTrue("one like of three", shown(page, "点赞三次 Like three times") && shown(page, "1/3"))
        assertTrue("its reward", shown(page, "+5${page.context.getString(R.string.moc_coin)}"))
    }
}
