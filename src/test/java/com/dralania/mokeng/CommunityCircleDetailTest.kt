/*
 * Drives one signed-in user (u2) through a hot circle's page, from the hot list into the circle
 * Blind box club (c_box), against the test server. The test seeds a post and a member (u3) in
 * c_box, then walks the page in a fixed order: it checks the info and posts, taps 发布 before
 * joining, joins, follows a member from 成员, and quits. Each step is checked both on screen and in
 * the server's store. The store rows shared with later steps are u2's membership, read by
 * member(), and u2's follow of u3.
 */
package com.dralania.mokeng

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleRunning
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.settle
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.toastText
import com.dralania.mokeng.module.interaction.InteractionCircleDetailActivity
import com.dralania.mokeng.module.interaction.InteractionCircleMemberActivity
import com.dralania.mokeng.module.studio.StudioHomeActivity
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A hot circle's page (圈子 → 更多 → a circle): its name, intro and posts; an open circle is joined with
 * one tap (kept by the server), its members listed and followed (成员), and quit after a confirmation;
 * before joining, posting is refused.
 */
@RunWith(RobolectricTestRunner::class)
class CommunityCircleDetailTest : ServerTest() {

    /**
     * u2's membership row in c_box, or null when it has none; the test expects null before joining
     * and again after quitting.
     */
    private fun member() = server.store().first("circleMembers") { it["userId"].asString == "u2" && it["circleId"].asString == "c_box" }

    @Test
    fun joinsAndQuitsAnOpenCircleFromItsPage() {
        installProviders()
        MineEntries.logIn(server, "13800000002")
        // A post by u3 in c_box gives the page's post list a known row, and its publisher name
        // (张三工作室) is what opens the studio page below.
        server.store().insert("posts", "d", JsonObject().apply {
            addProperty("userId", "u3"); addProperty("content", "Box haul of the week"); addProperty("circleId", "c_box")
        })
        // Makes u3 a member (state 3, the same state the join below writes), so 成员 has a row for
        // u3 that the test can follow.
        server.store().insert("circleMembers", "cm", JsonObject().apply {
            addProperty("userId", "u3"); addProperty("circleId", "c_box"); addProperty("state", 3)
        })

        val hot = CommunityCircleHotTest.openHotCircles()
        val list = hot.findViewById<RecyclerView>(R.id.recyclerView)
        // Reads the rows each time it is called, since the list binds its rows after the load;
        // idleRunning polls it until the row shows.
        val row = { (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { findText(it, "Blind box club") != null } }
        assertTrue("hot circle row", idleRunning { row() != null })
        tap(row()!!)

        // The row's tap must open the detail page for c_box, the circle whose membership member()
        // reads.
        val page = MineEntries.opened(InteractionCircleDetailActivity::class.java, "c_box").get()
        val follow = page.findViewById<TextView>(R.id.circle_follow)
        // The follow button shows once the circle's info has loaded, so the name and intro checks
        // below wait on it.
        assertTrue("circle info", idleRunning { follow.isShown })
        assertEquals("Blind box club", page.findViewById<TextView>(R.id.circle_name).text.toString())
        assertTrue(page.findViewById<TextView>(R.id.circle_intro).text.toString().contains("盲盒交流"))
        val posts = page.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue("the circle's posts", idleRunning { findText(posts, "Box haul of the week") != null })
        // A post's publisher name opens the publisher's page, a studio's here.
        tap(findText(posts, "张三工作室")!!)
        // The publisher tap starts StudioHomeActivity without leaving the circle page, whose
        // button still offers to join because u2 is not yet a member.
        assertNotNull(MineEntries.nextStarted(StudioHomeActivity::class.java))
        assertEquals(page.getString(R.string.join_in), follow.text.toString())
        // Before joining, 发布 only says that members post.
        tap(page.findViewById(R.id.circle_new_dynamic))
        assertEquals("加入圈子才能发布讨论", toastText())
        // Lets the toast and queued work finish before the join tap, so the next toastText check
        // reads the quit message and not this one.
        settle()

        tap(follow)
        // The label turns to joined only after the server answers, hence the polling.
        assertTrue("joined", idleRunning { follow.text.toString() == page.getString(R.string.joined) })
        // The join is kept server-side as a member row in state 3, not an application.
        assertEquals(3, member()!!["state"].asInt)

        // 成员: the circle's members, each followed from its row.
        tap(page.findViewById(R.id.circle_apply))
        // 成员 opens the member list for the same circle id, titled with the circle's name.
        val members = MineEntries.opened(InteractionCircleMemberActivity::class.java, "c_box").get()
        assertEquals("Blind box club", members.findViewById<TextView>(R.id.header_title).text.toString())
        val rows = members.findViewById<RecyclerView>(R.id.recyclerView)
        val zhang = { (0 until rows.childCount).map { rows.getChildAt(it) }.firstOrNull { findText(it, "张三工作室") != null } }
        assertTrue("members", idleRunning { zhang() != null && findText(rows, "Alice手办控") != null })
        // Before the tap, u3's row offers follow, so the already_follow label below proves the
        // change.
        assertTrue(findText(zhang()!!, members.getString(R.string.follow)) != null)
        tap(zhang()!!.findViewById(R.id.search_item_btn))
        assertTrue("followed", idleRunning { findText(zhang()!!, members.getString(R.string.already_follow)) != null })
        // Following is stored as a follows row from the logged-in u2 to u3.
        assertTrue(server.store().table("follows").any { it["userId"].asString == "u2" && it["targetId"].asString == "u3" })
        // Closes the member list so the next taps act on the circle page again.
        members.finish()

        tap(follow)
        // Tapping the button of a joined circle asks for confirmation, and 确定 confirms the quit.
        MineEntries.tapInDialog("确定")
        assertTrue("quit", idleRunning { page.isFinishing })
        assertEquals("退出圈子成功", toastText())
        // Quitting deletes the membership row rather than changing its state.
        assertEquals(null, member())
    }
}
