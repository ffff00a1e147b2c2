package com.dralania.mokeng

import android.view.View
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.module.interaction.InteractionCircleFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The community tab's 圈子 page: the recommended circles; an open circle is joined with one tap and
 * shows in 我的圈子, one that reviews its members asks for a reason first.
 */
@RunWith(RobolectricTestRunner::class)
class CommunityCircleTest : ServerTest() {

    private fun circlePage(fm: androidx.fragment.app.FragmentManager): View? {
        for (f in fm.fragments) {
            if (f is InteractionCircleFragment) return f.view
            circlePage(f.childFragmentManager)?.let { return it }
        }
        return null
    }

    /** The join button of the recommended circle of this name. */
    private fun stateOf(page: View?, name: String): android.widget.TextView? {
        val rows = page?.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.interaction_recommend_circle_rv) ?: return null
        for (i in 0 until rows.childCount) {
            val row = rows.getChildAt(i)
            if (findText(row, name) != null) return row.findViewById(R.id.circle_item_state)
        }
        return null
    }

    @Test
    fun joinsAnOpenCircleFromTheCirclePage() {
        installProviders()
        val user = MineEntries.logIn(server, "13800000002")
        val main = CommunityCircleHotTest.openCircleTab()
        val page = { circlePage(main.supportFragmentManager) }
        assertTrue("recommended circles", idleUntil { stateOf(page(), "Blind box club")?.text == "Join in" })

        // A circle that reviews its members asks for a reason; an empty one is refused.
        tap(stateOf(page(), "GK 爱好者")!!)
        MineEntries.tapInDialog("Apply for membership")
        assertTrue("reason asked", idleUntil { AppStartTest.toastText() == "请填写申请理由" })
        val members = { server.store().table("circleMembers").filter { it["userId"].asString == user.id } }
        assertTrue("no application without a reason", members().isEmpty())
        org.robolectric.shadows.ShadowDialog.getLatestDialog()?.dismiss()

        // The open circle takes the user at once.
        tap(stateOf(page(), "Blind box club")!!)
        assertTrue("joined", idleUntil { stateOf(page(), "Blind box club")?.text == "Joined" })
        assertEquals(listOf("c_box"), members().filter { it["state"].asInt == 3 }.map { it["circleId"].asString })
        val mine = { page()!!.findViewById<View>(R.id.interaction_my_circle_rv) }
        assertTrue("my circles", idleUntil { mine().isShown && findText(mine(), "Blind box club") != null })
    }
}
