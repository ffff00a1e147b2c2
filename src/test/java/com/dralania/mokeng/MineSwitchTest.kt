/*
 * Seeds an extra push switch named 拍卖提醒 with status 1, logs a user in, opens the notification
 * settings from the settings page and waits for the switch list. Touching the seeded switch must
 * turn it off on screen. It must also leave exactly one userSwitches row for that user, pointing
 * at the seeded switch with status 0.
 */
package com.dralania.mokeng

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import ch.ielse.view.SwitchView
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.module.mine.MineSwitchActivity
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** 我的 → 设置 → 通知设置: the user's push switches from the server; one turned off is kept off by the server. */
@RunWith(RobolectricTestRunner::class)
class MineSwitchTest : ServerTest() {

    /** A finger's touch down and up at the view's centre, through its window (the switch takes touches, not click listeners). */
    private fun touch(v: View) {
        // getLocationInWindow gives the view's top-left corner in window coordinates, and adding
        // half the width and height aims at the centre. Dispatching from rootView lets the event
        // travel down to the switch the way a real touch would.
        val at = IntArray(2).also { v.getLocationInWindow(it) }
        val t = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // Both events share one time, which is also used as the down time, so they form a
            // single press. obtain takes each event from a pool and recycle returns it after
            // dispatch.
            val e = MotionEvent.obtain(t, t, action, at[0] + v.width / 2f, at[1] + v.height / 2f, 0)
            v.rootView.dispatchTouchEvent(e)
            e.recycle()
        }
    }

    @Test
    fun aPushSwitchTurnedOffIsKept() {
        val auction = server.store().insert("pushSwitches", "ps", JsonObject().apply { addProperty("name", "拍卖提醒"); addProperty("status", 1) })
        installProviders()
        val user = MineEntries.logIn(server, "13800000141")
        val setting = MineAddressTest.openSettings()
        tap(findText(setting.window.decorView, "通知设置")!!)
        val root = MineEntries.opened(MineSwitchActivity::class.java).get().window.decorView
        assertTrue("switches listed", idleUntil { findText(root, "拍卖提醒") != null && findText(root, "评论通知") != null })

        // The label's parent is its row, and the switch is found by id inside that row, which ties
        // it to the seeded entry rather than to 评论通知.
        val switch = (findText(root, "拍卖提醒")!!.parent as View).findViewById<SwitchView>(R.id.switch_item_switch)
        assertTrue("on", switch.isOpened)
        touch(switch)
        assertTrue("turned off", idleUntil { !switch.isOpened })
        // single fails if the user has no row or several rows, so one touch must store exactly one
        // change.
        val kept = server.store().table("userSwitches").single { it["userId"].asString == user.id }
        assertEquals(auction["id"].asString, kept["switchId"].asString)
        assertEquals(0, kept["status"].asInt)
    }
}
