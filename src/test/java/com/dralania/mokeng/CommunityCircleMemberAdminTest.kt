/*
 * Runs the owner of c_box (u2) through two 设置 flows against the test server. The first rejects
 * Carol's application, found on the application list's second page. The second makes u1 (shown as
 * 魔坑官方) an administrator and then mutes u1 for a typed number of days. It reuses openSettings, row
 * and membership from CommunityCircleManageTest, so it shares that test's path to the page and its
 * c_box lookups. Each step opens a dialog in the page's fragment manager and is checked on screen
 * and in the server's store.
 */
package com.dralania.mokeng

import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dralania.mokeng.AppStartTest.Companion.dragUpTo
import com.dralania.mokeng.AppStartTest.Companion.fragmentView
import com.dralania.mokeng.AppStartTest.Companion.idleRunning
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.toastText
import com.dralania.mokeng.CommunityCircleManageTest.Companion.membership
import com.dralania.mokeng.CommunityCircleManageTest.Companion.openSettings
import com.dralania.mokeng.CommunityCircleManageTest.Companion.row
import com.dralania.mokeng.module.interaction.CircleApplyDetailDialog
import com.dralania.mokeng.module.interaction.CircleApplyListDialog
import com.dralania.mokeng.module.interaction.CircleMemberDialog
import com.dralania.mokeng.module.interaction.CircleMemberInteractionDialog
import com.dralania.mokeng.module.interaction.CircleMemberSettingDialog
import com.dralania.mokeng.module.interaction.CircleMemberTalkCustomDialog
import com.dralania.mokeng.module.interaction.CircleMemberTalkDialog
import com.dralania.mokeng.module.interaction.CircleSettingDialog
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The owner of a circle (u2 owns c_box), from its page's 设置: an application on the list's second page (dragged to)
 * rejected from its detail; a member made an administrator and muted for a length typed in (an empty one and 0
 * refused). Its own class: the way to the circle navigates without a context, which ARouter ties to the class's first
 * application.
 */
@RunWith(RobolectricTestRunner::class)
class CommunityCircleMemberAdminTest : ServerTest() {

    @Test
    fun ownerRejectsAnApplicationMakesAnAdminAndMutesForACustomLength() {
        installProviders()
        MineEntries.logIn(server, "13800000002")
        // Carol is a new user; her generated id is kept so her application row can be looked up
        // after the rejection.
        val carol = server.store().insert("users", "u", JsonObject().apply { addProperty("nickName", "Carol收藏") })["id"].asString
        // u1 joins as a plain member and is the one made admin and muted below.
        server.store().insert("circleMembers", "cm", JsonObject().apply {
            addProperty("userId", "u1"); addProperty("circleId", "c_box"); addProperty("state", 3)
        })
        // 11 applications before Carol's: hers is on the list's second page (10 a page)
        for (i in 1..11) {
            // Each applicant is a new user with a numbered name, so 申请者1 marks the first page
            // having loaded.
            val other = server.store().insert("users", "u", JsonObject().apply { addProperty("nickName", "申请者$i") })["id"].asString
            server.store().insert("circleMembers", "cm", JsonObject().apply {
                addProperty("userId", other); addProperty("circleId", "c_box"); addProperty("state", 2); addProperty("content", "想加入")
            })
        }
        // Carol's application is inserted last, after the eleven others.
        server.store().insert("circleMembers", "cm", JsonObject().apply {
            addProperty("userId", carol); addProperty("circleId", "c_box"); addProperty("state", 2); addProperty("content", "求入圈")
        })
        val page = openSettings()
        val fm = page.supportFragmentManager
        val setting = fragmentView(fm, CircleSettingDialog::class.java)!!

        // 入圈申请 → Carol's application → its detail → 拒绝: the application is gone.
        tap(setting.findViewById(R.id.circle_setting_apply))
        assertTrue("applications", idleRunning { fragmentView(fm, CircleApplyListDialog::class.java) != null })
        val applies = fragmentView(fm, CircleApplyListDialog::class.java)!!.findViewById<RecyclerView>(R.id.circle_apply_recycler)
        // Waits for the first page before dragging, so the drag is what loads the second page.
        assertTrue("first page", idleRunning { row(applies, "申请者1") != null })
        // Drags the list up until Carol's row is laid out, which takes loading the next page.
        dragUpTo(applies.rootView) { row(applies, "Carol收藏") }
        tap(row(applies, "Carol收藏")!!)
        assertTrue("detail", idleRunning { fragmentView(fm, CircleApplyDetailDialog::class.java) != null })
        val detail = fragmentView(fm, CircleApplyDetailDialog::class.java)!!
        // The detail dialog shows the application's own text.
        assertEquals("求入圈", detail.findViewById<TextView>(R.id.circle_apply_content).text.toString())
        tap(detail.findViewById(R.id.circle_apply_disagree))
        assertTrue("rejected", idleRunning { fragmentView(fm, CircleApplyDetailDialog::class.java) == null })
        // A rejection shows the same setting_success toast as an agreement.
        assertEquals(page.getString(R.string.setting_success), toastText())
        // Rejecting deletes Carol's membership row instead of leaving it in state 2.
        assertNull(server.store().first("circleMembers") { it["userId"].asString == carol })
        // Closes the application list so the settings rows can be tapped again.
        tap(fragmentView(fm, CircleApplyListDialog::class.java)!!.findViewById(R.id.circle_setting_back))

        // 成员 → 魔坑官方 → 设置: made an administrator, then muted for a typed length (empty and 0 refused).
        tap(setting.findViewById(R.id.circle_setting_member))
        assertTrue("members", idleRunning { fragmentView(fm, CircleMemberDialog::class.java) != null })
        val members = fragmentView(fm, CircleMemberDialog::class.java)!!.findViewById<RecyclerView>(R.id.circle_setting_member_recycler)
        assertTrue("member row", idleRunning { row(members, "魔坑官方") != null })
        tap(row(members, "魔坑官方")!!)
        assertTrue("member", idleRunning { fragmentView(fm, CircleMemberInteractionDialog::class.java) != null })
        tap(fragmentView(fm, CircleMemberInteractionDialog::class.java)!!.findViewById(R.id.circle_setting_member_setting))
        assertTrue("member settings", idleRunning { fragmentView(fm, CircleMemberSettingDialog::class.java) != null })
        val memberSetting = fragmentView(fm, CircleMemberSettingDialog::class.java)!!
        tap(memberSetting.findViewById(R.id.circle_user_set_admin))
        // The admin field may be missing before the tap, hence the safe call; the flag is stored
        // as 1.
        assertTrue("admin kept", idleRunning { membership("u1")!!["admin"]?.asInt == 1 })

        tap(memberSetting.findViewById(R.id.circle_user_talk))
        assertTrue("mute lengths", idleRunning { fragmentView(fm, CircleMemberTalkDialog::class.java) != null })
        val talk = fragmentView(fm, CircleMemberTalkDialog::class.java)!!
        // The custom option opens its own input dialog on top of the mute lengths.
        tap(talk.findViewById(R.id.circle_talk_custom))
        assertTrue("custom length", idleRunning { fragmentView(fm, CircleMemberTalkCustomDialog::class.java) != null })
        val custom = fragmentView(fm, CircleMemberTalkCustomDialog::class.java)!!
        val days = custom.findViewById<EditText>(R.id.circle_talk_custom)
        // With the field still empty, the confirm tap is refused with a toast, and the dialog
        // stays open for the next try.
        tap(custom.findViewById(R.id.circle_talk_btn))
        assertEquals("尚未填写自定义时长", toastText())
        days.setText("0")
        tap(custom.findViewById(R.id.circle_talk_btn))
        // 0 is refused: the length must be at least one day.
        assertEquals("禁言时长最少一天", toastText())
        days.setText("15")
        tap(custom.findViewById(R.id.circle_talk_btn))
        // A valid length closes the input dialog and sets the text on the mute lengths dialog,
        // which is still open.
        assertTrue("custom closed", idleRunning { fragmentView(fm, CircleMemberTalkCustomDialog::class.java) == null })
        assertEquals("15天", talk.findViewById<TextView>(R.id.circle_talk_custom_text).text.toString())
        // The time is taken before the confirm tap, so the stored muteUntil should be 15 days
        // later, within 0.01 day (about 14 minutes).
        val now = System.currentTimeMillis()
        tap(talk.findViewById(R.id.circle_talk_btn))
        assertTrue("muted", idleRunning { membership("u1")!!.has("muteUntil") })
        assertEquals(15.0, (membership("u1")!!["muteUntil"].asLong - now) / 86_400_000.0, 0.01)
    }
}
