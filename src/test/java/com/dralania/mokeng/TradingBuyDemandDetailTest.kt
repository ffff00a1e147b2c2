package com.dralania.mokeng

import android.widget.TextView
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.AppStartTest.Companion.toastText
import com.dralania.mokeng.module.newversion.ProductBuyDemandDetailActivity
import com.dralania.mokeng.module.usercenter.UserCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * 我的 → 我的想要 → a wanted buy demand (求购): its page shows the publisher, price and prototype and
 * offers to sell to it; its heart takes the want back. A demand withdrawn meanwhile is refused.
 */
@RunWith(RobolectricTestRunner::class)
class TradingBuyDemandDetailTest : ServerTest() {

    @Test
    fun showsAWantedBuyDemandAndTakesTheWantBack() {
        installProviders()
        val user = MineEntries.logIn(server, "13800000181")
        val (demand, wants, page) = TradingEntries.openWantedDemand(server, user, "u3", "张三工作室")
        val id = demand["id"].asString
        val root = page.window.decorView
        assertTrue("detail shown", idleUntil { texts(root).containsAll(listOf("初音未来 1/7 Racing ver.", "张三工作室", "780")) })
        assertEquals(page.getString(R.string.sale), page.findViewById<TextView>(R.id.buy_demand_detail_bottom_btn).text.toString())
        assertTrue("the sku's price as the original", texts(root).any { it.contains("899") })
        // The publisher's row, its time line too, opens the publisher's user center.
        tap(page.findViewById(R.id.buy_demand_detail_time))
        assertNotNull(MineEntries.nextStarted(UserCenterActivity::class.java, "u3"))

        tap(page.findViewById(R.id.buy_demand_detail_coll))
        val wanted = { server.store().table("collects").any { it["userId"].asString == user.id && it["targetId"].asString == id } }
        assertTrue("want taken back", idleUntil { !wanted() })

        // Withdrawn meanwhile: its row on the wants page opens nothing.
        server.store().removeIf("buyDemands") { it["id"].asString == id }
        tap(findText(wants, "求购 初音未来 Racing 普通版")!!)
        assertTrue("refused", idleUntil { toastText() == "求购不存在" })
        assertNull(MineEntries.nextStarted(ProductBuyDemandDetailActivity::class.java))
    }
}
