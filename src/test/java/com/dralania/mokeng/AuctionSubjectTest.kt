/*
 * Opens an auction special through the start-up jump with action 27 and target as1. The test
 * checks that the page shows the special's titles and its lot au2 but not au1, which belongs to no
 * special. A lot row opens the auction's page with its price. The jump is then pointed at as9,
 * which the server lacks, and a second login with a new home page must end in a refusal toast.
 */
package com.dralania.mokeng

import androidx.recyclerview.widget.RecyclerView
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.AppStartTest.Companion.toastText
import com.dralania.mokeng.MineEntries.logIn
import com.dralania.mokeng.MineEntries.opened
import com.dralania.mokeng.module.auction.AuctionDetailActivity
import com.dralania.mokeng.module.auction.AuctionSubjectActivity
import com.dralania.mokeng.module.home.MainActivity
import com.google.gson.JsonObject
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The server's start-up jump with action 27 opens an auction special with its own lots only; a lot
 * opens its page. A special the server doesn't have is refused.
 */
@RunWith(RobolectricTestRunner::class)
class AuctionSubjectTest : ServerTest() {

    @Test
    fun specialFromTheStartUpJump() {
        installProviders()
        // Jump type 27 with targetId as1 makes MainActivity's launch open AuctionSubjectActivity
        // for that special.
        server.store().config.add("indexJump", JsonObject().apply { addProperty("type", 27); addProperty("targetId", "as1") })
        logIn(server, "13800000002")
        Robolectric.buildActivity(MainActivity::class.java).setup()

        // The second argument is the id the started intent is expected to carry, so a jump to the
        // wrong special fails here.
        val page = opened(AuctionSubjectActivity::class.java, "as1").get()
        val rows = page.findViewById<RecyclerView>(R.id.auction_subject_recycler)
        val lot = server.store().byId("auctions", "au2")["name"].asString
        assertTrue("the special and its lot", idleUntil {
            texts(page.window.decorView).containsAll(listOf("新年机甲专场", "精选机甲拍品")) && texts(rows).any { it.contains(lot) }
        })
        // Checked after the wait above, so the rows are already bound; au1 showing here would mean
        // lots from outside the special leaked in.
        assertFalse("a lot of no special", texts(rows).any { it.contains(server.store().byId("auctions", "au1")["name"].asString) })

        tap((0 until rows.childCount).map { rows.getChildAt(it) }.first { texts(it).any { t -> t.contains(lot) } })
        val detail = opened(AuctionDetailActivity::class.java).get()
        assertTrue(idleUntil { texts(detail.window.decorView).containsAll(listOf(lot, "¥460")) })

        // Re-adding indexJump with target as9 replaces the first jump, so the next launch asks for
        // a special the store does not have.
        server.store().config.add("indexJump", JsonObject().apply { addProperty("type", 27); addProperty("targetId", "as9") })
        // A different user and a freshly built MainActivity make the app fetch the start-up jump
        // again.
        logIn(server, "13800000004")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        opened(AuctionSubjectActivity::class.java, "as9")
        assertTrue(idleUntil { toastText() == "专场不存在" })
    }
}
