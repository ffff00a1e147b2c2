/*
 * Raises draw l1's price to 77 in the server's store, opens the main screen, switches to the
 * type-4 tab and expects every draw name from the store there. Tapping 一番赏 第三弹 must open
 * BountyMKActivity with that name and a price label holding 77, so the check only passes if that
 * title is l1's.
 */
package com.dralania.mokeng

import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.module.home.MainActivity
import com.dralania.mokeng.module.product.BountyMKActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The store's lucky-draw tab (page type 4) lists the server's draws; a draw opens with its price. */
@RunWith(RobolectricTestRunner::class)
class StoreLuckTabTest : ServerTest() {

    @Test
    fun luckTabListsTheDraws() {
        installProviders()
        server.store().byId("lucks", "l1").addProperty("price", 77)
        val root = Robolectric.buildActivity(MainActivity::class.java).setup().get().window.decorView
        // The tab's label is the name of the first floor row with type 4.
        val tab = server.store().table("floors").first { it["type"].asInt == 4 }["name"].asString
        assertTrue("the draw tab's title", idleUntil { findText(root, tab) != null })
        tap(findText(root, tab)!!)
        val draws = server.store().table("lucks").map { it["name"].asString }
        assertTrue("the draws $draws", idleUntil { texts(root).containsAll(draws) })
        tap(findText(root, "一番赏 第三弹")!!)
        val draw = MineEntries.opened(BountyMKActivity::class.java).get().window.decorView
        assertTrue("the draw and its price", idleUntil { texts(draw).containsAll(listOf("一番赏 第三弹", "Open blindbox with money 77")) })
    }
}
