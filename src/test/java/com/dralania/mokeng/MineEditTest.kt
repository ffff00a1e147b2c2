package com.dralania.mokeng

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.AppStartTest.Companion.toastText
import com.dralania.mokeng.module.mine.MineEditActivity
import com.dralania.mokeng.module.mine.MineEditNiceNameActivity
import com.dralania.mokeng.module.mine.MineSettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * 我的 → 设置 → 编辑资料 → 昵称: an empty name is refused on the page; the second change costs the
 * server's price in MoKeng coins after a confirm, and the new name shows and is saved.
 */
@RunWith(RobolectricTestRunner::class)
class MineEditTest : ServerTest() {

    /** Taps the nickname row, types [name] on the nickname page and saves; the page's result goes back to the editor. */
    private fun rename(edit: MineEditActivity, name: String, confirm: Boolean): MineEditNiceNameActivity {
        tap(edit.findViewById<TextView>(R.id.user_name))
        val nick = MineEntries.opened(MineEditNiceNameActivity::class.java).get()
        nick.findViewById<EditText>(R.id.edit_edit).setText(name)
        tap(nick.findViewById<TextView>(R.id.header_right))
        if (confirm) MineEntries.tapInDialog("确定")
        if (nick.isFinishing) shadowOf(edit).receiveResult(nick.intent, shadowOf(nick).resultCode, shadowOf(nick).resultIntent)
        return nick
    }

    @Test
    fun changesTheNicknameAndRefusesAnEmptyOne() {
        installProviders()
        val user = MineEntries.logIn(server, "13800000021")
        val row = server.store().byId("users", user.id)
        row.addProperty("mokengCoin", 25)
        MineEntries.tapOnMineTab("设置")
        tap(MineEntries.opened(MineSettingActivity::class.java).get().findViewById<android.view.View>(R.id.setting_edit))
        val edit = MineEntries.opened(MineEditActivity::class.java).get()
        val name = edit.findViewById<TextView>(R.id.user_name)
        assertTrue("own name shows", idleUntil { name.text.toString() == user.nickName })

        val empty = rename(edit, "   ", confirm = false)
        assertTrue("empty name refused", idleUntil { toastText() == edit.getString(R.string.nothing_input) })
        assertTrue("the page stays open", !empty.isFinishing)

        // The first change is free and needs no coins.
        rename(edit, "模玩小白", confirm = true)
        assertTrue("new name shows", idleUntil { name.text.toString() == "模玩小白" })
        assertEquals(25, row["mokengCoin"].asInt)

        // The second one costs the configured price.
        rename(edit, "模玩老手", confirm = true)
        val price = server.store().config["nameEditPrice"].asInt
        assertTrue(texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().window!!.decorView).contains(edit.getString(R.string.use_coin_update_nicename, price.toDouble())))
        assertTrue("second name shows", idleUntil { name.text.toString() == "模玩老手" })
        assertEquals("模玩老手", row["nickName"].asString)
        assertEquals(25 - server.store().config["nameEditPrice"].asInt, row["mokengCoin"].asInt)
    }
}
