/*
 * Opens an auction bond's detail through PageUtils.actionJump with action 23, the route the app
 * uses for pushes and messages. An auction id with no bond for this user must be refused with a
 * toast and open no screen. For au1, the intent the jump starts is caught and used to build
 * AuctionBondActivity. Its texts are then checked against the bond and auction rows in the
 * server's store.
 */
package com.dralania.mokeng

import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.AppStartTest.Companion.toastText
import com.dralania.mokeng.MineEntries.logIn
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.module.auction.AuctionBondActivity
import com.dralania.mokeng.module.home.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * An auction bond's detail, opened by the app's action 23 (as pushes and messages do): the bond
 * the user paid, from the server's store; an auction without a bond is refused with a toast.
 */
@RunWith(RobolectricTestRunner::class)
class AuctionBondTest : ServerTest() {

    /** The latest toast's text: a plain toast's, or the texts of its custom view. */
    @Test
    fun bondDetailByAction23() {
        installProviders()
        logIn(server, "13800000001")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val app = shadowOf(RuntimeEnvironment.getApplication())

        // "nope" has no auctionBonds row, so the jump must stop at the 未缴纳保证金 toast instead of
        // starting the detail screen.
        PageUtils.actionJump(main, 23, "nope")
        assertTrue("no bond: refused, toast: ${toastText()}", idleUntil { toastText() == "未缴纳保证金" })

        PageUtils.actionJump(main, 23, "au1")
        var intent: android.content.Intent? = null
        // nextStartedActivity removes the intent from the queue, so it is kept in intent on the
        // poll that matches; an earlier unrelated intent is skipped over by the next poll.
        assertTrue(idleUntil { intent = app.nextStartedActivity; intent?.component?.className == AuctionBondActivity::class.java.name })
        val screen = Robolectric.buildActivity(AuctionBondActivity::class.java, intent).setup().get()
        val shown = texts(screen.window.decorView)
        val bond = server.store().table("auctionBonds").first { it["pId"].asString == "au1" }
        val name = server.store().table("auctions").first { it["id"].asString == "au1" }["name"].asString
        assertTrue(shown.toString(), shown.contains(name))
        // The amount line is built with the same bond_money format and the store's totalMoney as a
        // double, so a formatting change on either side fails this check.
        assertTrue(shown.toString(), shown.contains(screen.getString(R.string.bond_money, bond["totalMoney"].asDouble)))
        assertEquals(screen.getString(R.string.paid), shown.first { it == screen.getString(R.string.paid) })
        assertTrue(shown.toString(), shown.contains(screen.getString(R.string.bond_return_success)))
        // The payment row must begin with the seeded payment time in dotted form and name the
        // balance as the channel it was paid from.
        assertTrue(shown.toString(), shown.any { it.startsWith("2026.12.01 10:30") && it.contains(screen.getString(R.string.balance)) })
    }
}
