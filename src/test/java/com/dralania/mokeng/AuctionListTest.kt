/*
 * Puts a type 9 banner into the store tab's banner set, finds the banner's current page in the
 * view tree and taps it. The tap opens the auction list, and a row for au1 opens the auction's
 * page. The same row is then tapped after au1 has been removed on the server. The list still shows
 * the old row, so the page must refuse it with a toast.
 */
package com.dralania.mokeng

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.AppStartTest.Companion.toastText
import com.dralania.mokeng.MineEntries.logIn
import com.dralania.mokeng.MineEntries.opened
import com.dralania.mokeng.module.auction.AuctionDetailActivity
import com.dralania.mokeng.module.auction.AuctionListActivity
import com.dralania.mokeng.module.home.MainActivity
import com.google.gson.JsonObject
import com.youth.banner.Banner
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The store tab's banner with jump type 9 opens the auctions; a lot opens its page, and a lot the
 * server no longer has is refused.
 */
@RunWith(RobolectricTestRunner::class)
class AuctionListTest : ServerTest() {

    @Test
    fun auctionsFromTheStoreBanner() {
        installProviders()
        // Banner position 1 with jump type 9 and content all is what the store tab turns into a
        // link to the whole auction list.
        server.store().insert("banners", "b", JsonObject().apply {
            addProperty("position", 1); addProperty("sort", 0); addProperty("title", "拍卖会"); addProperty("type", 9); addProperty("content", "all")
        })
        logIn(server, "13800000004")
        val root = Robolectric.buildActivity(MainActivity::class.java).setup().get().window.decorView
        // Searches the tree depth first and returns the first Banner with id banner that already
        // holds items, so an empty banner or one with another id is passed over.
        fun banner(v: View): Banner<*, *>? = (v as? Banner<*, *>)?.takeIf { it.id == R.id.banner && it.realCount > 0 } ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { banner(g.getChildAt(it)) } }
        var item: View? = null
        assertTrue("the store's banner", idleUntil {
            // ViewPager2 keeps its pages in a RecyclerView at child 0, so the page on screen is
            // looked up by currentItem through its layout manager; it stays null until the banner
            // has laid out.
            item = banner(root)?.viewPager2?.let { (it.getChildAt(0) as RecyclerView).layoutManager?.findViewByPosition(it.currentItem) }
            item != null
        })
        tap(item!!)

        val list = opened(AuctionListActivity::class.java).get()
        val rows = list.findViewById<RecyclerView>(R.id.auction_list_recycler)
        val name = server.store().byId("auctions", "au1")["name"].asString
        // Waits for both the lot's name and its price 820 in the list, so the rows are bound with
        // server data before one is chosen.
        assertTrue("the auctions", idleUntil { texts(rows).any { it.contains(name) } && texts(rows).contains("820") })
        // The row is picked by the lot's name, not by position, since the list order comes from
        // the server.
        val row = (0 until rows.childCount).map { rows.getChildAt(it) }.first { texts(it).any { t -> t.contains(name) } }

        tap(row)
        val page = opened(AuctionDetailActivity::class.java).get()
        assertTrue(idleUntil { texts(page.window.decorView).containsAll(listOf(name, "¥820")) })

        // The row still holds au1 after this, so tapping it asks the server for a lot that is
        // gone.
        server.store().removeIf("auctions") { it["id"].asString == "au1" }
        tap(row)
        assertTrue(idleUntil { toastText() == "拍品不存在" })
    }
}
