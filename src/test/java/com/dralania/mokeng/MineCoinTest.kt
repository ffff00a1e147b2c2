package com.dralania.mokeng

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.MineEntries.opened
import com.dralania.mokeng.MineEntries.shown
import com.dralania.mokeng.module.mine.MineCoinActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * 我的 → 魔坑币: the user's coins, frames and coin coupons from the server; a coupon that costs more
 * coins than the user has is refused by the server, a cheaper one is bought and then shows its limit.
 */
@RunWith(RobolectricTestRunner::class)
class MineCoinTest : ServerTest() {

    @Test
    fun exchangesCoinsForACoupon() {
        installProviders()
        val me = server.store().byId("users", "u2")
        me.addProperty("mokengCoin", 500)
        MineEntries.logIn(server, "13800000002")
        MineEntries.tapOnMineTab("魔坑币")

        val page = opened(MineCoinActivity::class.java).get().window.decorView
        assertTrue("coins", idleUntil { page.findViewById<TextView>(R.id.coin_use_count).text == "500" })
        AppStartTest.tap(page.findViewById(R.id.coin_frame_layout))
        assertTrue("coupons", shown(page, "满500减60") && shown(page, "满100减10"))
        // The task page (page 0) inflates the same layout; the frame page's list is the one with an adapter.
        fun lists(v: android.view.View): List<RecyclerView> = (if (v.id == R.id.coupon_recycler) listOf(v as RecyclerView) else emptyList()) +
            ((v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { lists(g.getChildAt(it)) } } ?: emptyList())
        val coupons = lists(page).first { it.adapter != null }
        fun use(position: Int) = coupons.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(R.id.coupon_use)

        tap(use(1))
        MineEntries.tapInDialog("确定")
        idleUntil { false }
        assertEquals("too dear: refused", 500, me["mokengCoin"].asInt)

        tap(use(0))
        MineEntries.tapInDialog("确定")
        assertTrue("bought", idleUntil { me["mokengCoin"].asInt == 200 })
        assertTrue(server.store().first("coupons") { it["userId"].asString == "u2" && it["coinCouponId"]?.asString == "cc1" } != null)
        val limit = page.context.getString(R.string.purchase_limit_has_been_reached)
        assertTrue("limit shown", idleUntil { use(0).text == limit })
    }
}
