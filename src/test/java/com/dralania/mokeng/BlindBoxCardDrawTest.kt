/*
 * Turns on the card lottery switch in the store config and reaches card box hk1's page through the
 * Mine tab and the VIP centre. It checks that the box lists all its cards and that the 闪卡 filter
 * keeps only ct2 cards. Two draws go through the count picker: the five-box option must raise the
 * insufficient-diamond dialog and leave 10 diamonds and an empty cabinet, while the one-box option
 * draws one hk1 card and leaves 2 diamonds. Robolectric only records started activities, so the
 * result screen's intent is taken from that record and built by hand to check its first row.
 */
package com.dralania.mokeng

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.DialogFragment
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.MineEntries.opened
import com.dralania.mokeng.module.blindbox.card.BountyCardActivity
import com.dralania.mokeng.module.blindbox.card.BountyCardResultActivity
import com.dralania.mokeng.module.newversion.dialog.CardStartBlindboxDialog
import com.dralania.mokeng.module.vip.VipCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import android.content.Intent
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * 我的 → 黑卡会员 → the card blind box: its cards and the type filter; five boxes cost more
 * diamonds than the user holds (nothing drawn), one box is paid in diamonds, the drawn card lands
 * in the cabinet and the result screen shows it in its rows.
 */
@RunWith(RobolectricTestRunner::class)
class BlindBoxCardDrawTest : ServerTest() {

    /** One frame of the clock, so that lists lay out their rows. */
    private fun frame() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))

    @Test
    fun drawACardPaidInDiamonds() {
        installProviders()
        val uid = MineEntries.logIn(server, "13800000002").id.toString()
        val box = server.store().byId("cardBoxes", "hk1")
        val cards = box["skuList"].asJsonArray.map { it.asJsonObject }
        server.store().config.addProperty("hkRewardSwitch", 1) // the card lottery's entry shows
        MineEntries.tapOnMineTab("黑卡会员")
        val vip = opened(VipCenterActivity::class.java).get()
        // isShown is true only when the view and all its ancestors are visible, so this waits
        // until the entry is actually revealed.
        assertTrue("the card lottery's entry", idleUntil { vip.findViewById<android.view.View>(R.id.vip_center_lottery).isShown })
        tap(vip.findViewById(R.id.vip_center_lottery))

        val page = opened(BountyCardActivity::class.java).get()
        val root = page.window.decorView
        // frame() runs on every check so the card lists get laid out; the texts of rows not yet
        // laid out would be missed.
        assertTrue("the box and its cards", idleUntil { frame(); texts(root).containsAll(listOf(box["name"].asString) + cards.map { it["skuProperties"].asString }) })
        tap(findText(root, "闪卡")!!)
        val flash = cards.filter { it["type"].asString == "ct2" }.map { it["skuProperties"].asString }
        // Passes only when every ct2 card is shown and no ct1 card is, so a filter that adds cards
        // without hiding the others fails.
        assertTrue("only the flash cards", idleUntil { frame(); texts(root).let { t -> t.containsAll(flash) && cards.none { it["type"].asString == "ct1" && t.contains(it["skuProperties"].asString) } } })

        // Taps buy, waits for the picker dialog found under the class's simple name as fragment
        // tag to show the wanted option, then taps that option.
        fun pick(text: String) {
            tap(page.findViewById(R.id.bounty_buy_btn))
            var picker: View? = null
            assertTrue("the draw-count picker", idleUntil {
                picker = (page.supportFragmentManager.findFragmentByTag(CardStartBlindboxDialog::class.simpleName) as? DialogFragment)?.dialog?.window?.decorView
                picker?.let { findText(it, text) } != null
            })
            tap(findText(picker!!, text)!!)
        }
        // 40 diamonds for five boxes against the 10 held must be refused.
        pick("40钻石 开启5个")
        assertTrue("too few diamonds", idleUntil {
            ShadowDialog.getLatestDialog()?.window?.decorView?.let { findText(it, page.getString(R.string.insufficient_diamond)) } != null
        })
        // The refused order must leave all 10 diamonds in place.
        assertEquals(10, server.store().byId("users", uid)["diamond"].asInt)
        assertTrue(server.store().find("cabinet") { it["userId"].asString == uid }.isEmpty())

        ShadowDialog.getLatestDialog().dismiss()
        // 8 diamonds for one box: 10 − 8 leaves the 2 asserted below.
        pick("8钻石 开启1个")
        assertTrue("one card drawn", idleUntil { frame(); server.store().find("cabinet") { it["userId"].asString == uid }.isNotEmpty() })
        val won = server.store().find("cabinet") { it["userId"].asString == uid }.single()
        assertEquals("hk1", won["pId"].asString)
        assertEquals(2, server.store().byId("users", uid)["diamond"].asInt)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var result: Intent? = null
        assertTrue("the result screen with the drawn card", idleUntil {
            frame()
            // The started-activity record is drained on each pass and the last
            // BountyCardResultActivity intent kept, since other activities may have been recorded
            // before it.
            generateSequence { app.nextStartedActivity }.forEach { if (it.component?.className == BountyCardResultActivity::class.java.name) result = it }
            // The drawn card is looked for as a substring of the KEY_OBJECT string extra, so only
            // its name needs to be in there.
            result?.getStringExtra("KEY_OBJECT")?.contains(won["skuProperties"].asString) == true
        })
        ShadowChoreographer.setPaused(true) // its share hint animates in an endless loop: frames only as the clock moves
        // Building the screen from the captured intent gives it the same extras the app sent.
        val shown = Robolectric.buildActivity(BountyCardResultActivity::class.java, result).setup().get()
        val rows = shown.findViewById<RecyclerView>(R.id.card_result_recycler)
        // Only the first row is checked because exactly one card was drawn.
        assertTrue("the drawn card's row", idleUntil { frame(); rows.getChildAt(0)?.findViewById<TextView>(R.id.card_result_item_type)?.text == won["skuProperties"].asString })
    }
}
