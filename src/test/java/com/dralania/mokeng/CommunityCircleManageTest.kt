/*
 * Runs the owner of c_box (u2) through the circle's 设置 dialog against the test server. Each action
 * opens a dialog in the page's fragment manager and is checked on screen and in the server's
 * store: the intro, the avatar, the review switch, an application and a member. The seeded rows
 * feed these steps: u4 is a member in state 3 and shows as Bob评测, and u3 has a waiting application
 * in state 2. The companion's membership, row and openSettings are shared with
 * CommunityCircleMemberAdminTest.
 */
package com.dralania.mokeng

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ch.ielse.view.SwitchView
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.fragmentView
import com.dralania.mokeng.AppStartTest.Companion.idleRunning
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.toastText
import com.dralania.mokeng.OrderCommentTest.Companion.installPicker
import com.dralania.mokeng.OrderCommentTest.Companion.pickPicture
import com.dralania.mokeng.module.interaction.CircleApplyListDialog
import com.dralania.mokeng.module.interaction.CircleAuthorizationDialog
import com.dralania.mokeng.module.interaction.CircleIntroDialog
import com.dralania.mokeng.module.interaction.CircleMemberDialog
import com.dralania.mokeng.module.interaction.CircleMemberInteractionDialog
import com.dralania.mokeng.module.interaction.CircleMemberSettingDialog
import com.dralania.mokeng.module.interaction.CircleMemberTalkDialog
import com.dralania.mokeng.module.interaction.CircleSettingDialog
import com.dralania.mokeng.module.interaction.InteractionCircleDetailActivity
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The owner of a circle (u2 owns c_box) manages it from its page's 设置: the intro (an empty one refused), a new avatar
 * and the review switch, kept by the server; a waiting application agreed; a member muted for 7 days, then removed.
 */
@RunWith(RobolectricTestRunner::class)
class CommunityCircleManageTest : ServerTest() {

    @Test
    fun ownerEditsTheCircleAgreesAnApplicationMutesAndRemovesAMember() {
        installProviders()
        MineEntries.logIn(server, "13800000002")
        // u4 (shown as Bob评测) is a plain member; the test later mutes and removes this row.
        server.store().insert("circleMembers", "cm", JsonObject().apply {
            addProperty("userId", "u4"); addProperty("circleId", "c_box"); addProperty("state", 3)
        })
        // u3's application waits in state 2, and its content is the text the application row must
        // show.
        server.store().insert("circleMembers", "cm", JsonObject().apply {
            addProperty("userId", "u3"); addProperty("circleId", "c_box"); addProperty("state", 2); addProperty("content", "想一起开盒")
        })

        // 设置: the circle's name, its one member and one waiting application.
        val page = openSettings()
        val fm = page.supportFragmentManager
        val setting = fragmentView(fm, CircleSettingDialog::class.java)!!
        assertEquals("Blind box club", setting.findViewById<TextView>(R.id.circle_setting_name).text.toString())
        // The waiting application is not counted among the members; it is counted only in
        // apply_count just below.
        assertEquals("查看全部1个成员", setting.findViewById<TextView>(R.id.circle_setting_member).text.toString())
        assertEquals("1", setting.findViewById<TextView>(R.id.circle_setting_apply_count).text.toString())

        // The intro: an empty one is refused, a new one kept and shown on the circle's page.
        tap(setting.findViewById(R.id.circle_setting_intro_layout))
        assertTrue("intro editor", idleRunning { fragmentView(fm, CircleIntroDialog::class.java) != null })
        val intro = fragmentView(fm, CircleIntroDialog::class.java)!!
        val edit = intro.findViewById<EditText>(R.id.circle_intro_edit)
        // The editor opens with the circle's current intro.
        assertEquals("盲盒交流", edit.text.toString())
        edit.setText("")
        tap(intro.findViewById(R.id.circle_intro_btn))
        // An empty intro shows the fill_in_circle_intro toast, the dialog stays open, and the same
        // editor is reused for the next try.
        assertEquals(page.getString(R.string.fill_in_circle_intro), toastText())
        edit.setText("每周开盒分享")
        tap(intro.findViewById(R.id.circle_intro_btn))
        // A saved intro closes the editor, and the new text then appears in three places: the
        // store, the settings row and the circle page.
        assertTrue("intro saved", idleRunning { fragmentView(fm, CircleIntroDialog::class.java) == null })
        assertEquals("每周开盒分享", server.store().byId("circles", "c_box")!!["intro"].asString)
        assertEquals("每周开盒分享", setting.findViewById<TextView>(R.id.circle_setting_intro).text.toString())
        // contains rather than equals, so any text the page shows around the intro does not fail
        // the check.
        assertTrue("page's intro", idleRunning { page.findViewById<TextView>(R.id.circle_intro).text.contains("每周开盒分享") })

        // 头像: a picture from the system picker, cropped, uploaded to the object store and kept as the circle's avatar.
        installPicker()
        tap(setting.findViewById(R.id.circle_setting_avatar_update_layout))
        // The page starts the picker for a result, and the test waits for that request before
        // answering it.
        assertTrue("picker", idleRunning { shadowOf(page).peekNextStartedActivityForResult() != null })
        pickPicture(page)
        assertTrue("avatar kept", idleRunning {
            // singleOrNull gives null when no object has been uploaded yet, or when more than one
            // has, so the check passes only after exactly one upload.
            val key = server.store().table("ossObjects").singleOrNull()?.get("key")?.asString
            // The avatar kept is the bucket's URL joined with the uploaded object's key.
            key != null && server.store().byId("circles", "c_box")!!["avatar"].asString == "https://oss-bucket.example/$key"
        })

        // 入圈审核: joining now needs the owner's review.
        tap(setting.findViewById(R.id.circle_setting_authorization))
        assertTrue("review switch", idleRunning { fragmentView(fm, CircleAuthorizationDialog::class.java) != null })
        tap(fragmentView(fm, CircleAuthorizationDialog::class.java)!!.findViewById<SwitchView>(R.id.circle_verify_apply))
        // Turning the switch on is stored as isVerify 1 on the circle.
        assertTrue("review kept", idleRunning { server.store().byId("circles", "c_box")!!["isVerify"].asInt == 1 })
        // The back button closes the review dialog so the settings rows can be tapped again.
        tap(fragmentView(fm, CircleAuthorizationDialog::class.java)!!.findViewById(R.id.circle_setting_back))

        // 入圈申请: the waiting applicant agreed becomes a member.
        tap(setting.findViewById(R.id.circle_setting_apply))
        assertTrue("applications", idleRunning { fragmentView(fm, CircleApplyListDialog::class.java) != null })
        val applies = fragmentView(fm, CircleApplyListDialog::class.java)!!.findViewById<RecyclerView>(R.id.circle_apply_recycler)
        // The row is matched by the applicant's name and must also carry the application's text.
        assertTrue("application row", idleRunning { row(applies, "张三工作室")?.let { findText(it, "想一起开盒") } != null })
        tap(row(applies, "张三工作室")!!.findViewById(R.id.circle_apply_item_agree))
        assertTrue("agreed", idleRunning { toastText() == page.getString(R.string.setting_success) })
        // Agreeing moves u3's row from state 2 to state 3, the member state.
        assertEquals(3, membership("u3")!!["state"].asInt)
        // The row stays in the list after agreeing, but its agree button is hidden.
        assertTrue("agree gone", idleRunning { !row(applies, "张三工作室")!!.findViewById<View>(R.id.circle_apply_item_agree).isShown })
        tap(fragmentView(fm, CircleApplyListDialog::class.java)!!.findViewById(R.id.circle_setting_back))

        // 成员 → Bob → 设置 → 禁言 7 days, then 移出圈子.
        tap(setting.findViewById(R.id.circle_setting_member))
        assertTrue("members", idleRunning { fragmentView(fm, CircleMemberDialog::class.java) != null })
        val members = fragmentView(fm, CircleMemberDialog::class.java)!!.findViewById<RecyclerView>(R.id.circle_setting_member_recycler)
        assertTrue("member rows", idleRunning { row(members, "Bob评测") != null && row(members, "张三工作室") != null })
        // Tapping a member's row opens the interaction dialog, whose 设置 leads to the member's
        // settings.
        tap(row(members, "Bob评测")!!)
        assertTrue("member", idleRunning { fragmentView(fm, CircleMemberInteractionDialog::class.java) != null })
        tap(fragmentView(fm, CircleMemberInteractionDialog::class.java)!!.findViewById(R.id.circle_setting_member_setting))
        assertTrue("member settings", idleRunning { fragmentView(fm, CircleMemberSettingDialog::class.java) != null })
        val memberSetting = fragmentView(fm, CircleMemberSettingDialog::class.java)!!
        // The option to set admins is shown to the owner.
        assertTrue("the owner sets admins", memberSetting.findViewById<View>(R.id.circle_user_set_admin_layout).isShown)
        tap(memberSetting.findViewById(R.id.circle_user_talk))
        assertTrue("mute lengths", idleRunning { fragmentView(fm, CircleMemberTalkDialog::class.java) != null })
        val talk = fragmentView(fm, CircleMemberTalkDialog::class.java)!!
        tap(talk.findViewById(R.id.circle_talk_seven))
        // Choosing seven days shows its check mark before confirming.
        assertTrue(talk.findViewById<View>(R.id.circle_talk_seven_image).isShown)
        // The time is taken before the confirm tap, so muteUntil minus now should be seven days.
        // With 86,400,000 ms a day, the 0.01 tolerance allows about 14 minutes of drift.
        val now = System.currentTimeMillis()
        tap(talk.findViewById(R.id.circle_talk_btn))
        assertTrue("muted", idleRunning { membership("u4")!!.has("muteUntil") })
        assertEquals(7.0, (membership("u4")!!["muteUntil"].asLong - now) / 86_400_000.0, 0.01)
        assertTrue("mute closed", idleRunning { fragmentView(fm, CircleMemberTalkDialog::class.java) == null })

        // The member settings dialog is still open after the mute dialog closes, so its remove
        // button is reused.
        tap(memberSetting.findViewById(R.id.circle_user_remove))
        MineEntries.tapInDialog("确定")
        assertTrue("removed", idleRunning { toastText() == page.getString(R.string.remove_success) })
        // Removing deletes the membership row.
        assertNull(membership("u4"))
        // Removal closes the member's dialog and drops Bob's row from the member list, while u3,
        // agreed above, stays.
        assertTrue("back to the members", idleRunning { fragmentView(fm, CircleMemberInteractionDialog::class.java) == null && row(members, "Bob评测") == null })
        assertTrue(row(members, "张三工作室") != null)
    }

    companion object {
        /**
         * The user's membership row in c_box, or null when none exists.
         */
        fun membership(user: String) = server.store().first("circleMembers") { it["userId"].asString == user && it["circleId"].asString == "c_box" }

        /**
         * Searches only the rows the list has laid out, so a row scrolled out of view or not yet
         * loaded gives null.
         */
        fun row(list: RecyclerView, text: String) = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { findText(it, text) != null }

        /** The hot circles → Blind box club → its page's 设置. */
        fun openSettings(): InteractionCircleDetailActivity {
            // Starts from the hot circles' page opened through the home page's 社区 → 圈子 tabs.
            val hot = CommunityCircleHotTest.openHotCircles().findViewById<RecyclerView>(R.id.recyclerView)
            assertTrue("hot circle row", idleRunning { row(hot, "Blind box club") != null })
            tap(row(hot, "Blind box club")!!)
            val page = MineEntries.opened(InteractionCircleDetailActivity::class.java, "c_box").get()
            // The follow button shows once the circle's info has loaded, so 设置 is tapped only on a
            // filled page.
            assertTrue("circle info", idleRunning { page.findViewById<View>(R.id.circle_follow).isShown })
            tap(page.findViewById(R.id.circle_setting))
            // Returns once the settings dialog is attached, so callers can read it with
            // fragmentView.
            assertTrue("settings", idleRunning { fragmentView(page.supportFragmentManager, CircleSettingDialog::class.java) != null })
            return page
        }
    }
}
