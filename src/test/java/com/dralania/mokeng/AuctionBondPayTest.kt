/*
 * Covers the auction bond's payment end to end. The server's start-up jump opens the auction page,
 * and the test waits for the page before it checks the order of the bids. Each 保证金 tap goes
 * through the agreement screen, and the pay sheet appears only after 同意. The sheet's view is kept
 * so it can be tapped again. A first attempt without the balance must leave an unpaid order and no
 * bond. A second attempt with the balance must lower the user's money by exactly 50 and make the
 * page link to the bond's detail.
 */
package com.dralania.mokeng

import android.widget.TextView
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.AppStartTest.Companion.toastText
import com.dralania.mokeng.MineEntries.logIn
import com.dralania.mokeng.MineEntries.nextStarted
import com.dralania.mokeng.MineEntries.opened
import com.dralania.mokeng.MineEntries.tapInDialog
import com.dralania.mokeng.module.auction.AuctionAgreementActivity
import com.dralania.mokeng.module.auction.AuctionBondActivity
import com.dralania.mokeng.module.auction.AuctionBondPayDialog
import com.dralania.mokeng.module.auction.AuctionDetailActivity
import com.dralania.mokeng.module.home.MainActivity
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * An auction's bond: the server's start-up jump (action 22) opens the auction's page with its bids;
 * declining the agreement opens no payment; after agreeing, WeChat (not installed) leaves the bond
 * unpaid, then the balance pays it and the page opens the paid bond's detail.
 */
@RunWith(RobolectricTestRunner::class)
class AuctionBondPayTest : ServerTest() {

    @Test
    fun bondPaidFromTheBalanceAfterTheAgreement() {
        installProviders()
        // Start-up jump type 22 with targetId au1 is what makes MainActivity's launch land on
        // AuctionDetailActivity for that auction instead of staying on the home page.
        server.store().config.add("indexJump", JsonObject().apply { addProperty("type", 22); addProperty("targetId", "au1") })
        logIn(server, "13800000002")
        val user = server.store().first("users") { it["mobile"].asString == "13800000002" }
        // Read before any payment so the final check can compare against it; the account must hold
        // at least the bond for the balance path to cover it whole.
        val moneyBefore = user["money"].asDouble
        val auction = server.store().byId("auctions", "au1")
        Robolectric.buildActivity(MainActivity::class.java).setup()

        val page = opened(AuctionDetailActivity::class.java).get()
        val root = page.window.decorView
        assertTrue(idleUntil { findText(root, auction["name"].asString) != null })
        val bids = texts(root)
        // Bids are matched by their text prefix, so the test depends on the bidder name, two
        // spaces and the price being rendered in one TextView.
        val newest = bids.indexOfFirst { it.startsWith("魔坑官方  ¥820") }
        // Newest first means the ¥820 bid's index is smaller than the ¥800 bid's; both must be
        // found, since a -1 from the second indexOfFirst would fail the comparison.
        assertTrue("newest bid first: $bids", newest >= 0 && newest < bids.indexOfFirst { it.startsWith("Bob评测  ¥800") })

        tap(findText(root, page.getString(R.string.pay_bond))!!)
        val declined = opened(AuctionAgreementActivity::class.java).get()
        // 不同意 must finish the agreement screen without returning a result that opens the sheet, so
        // the fragment lookup by tag right after finds nothing.
        tap(findText(declined.window.decorView, "不同意")!!)
        assertTrue(declined.isFinishing)
        assertNull("no payment without the agreement", page.supportFragmentManager.findFragmentByTag("AuctionBondPayDialog"))

        tap(findText(root, page.getString(R.string.pay_bond))!!)
        val agreement = opened(AuctionAgreementActivity::class.java).get()
        tap(findText(agreement.window.decorView, "同意")!!)
        // Declared outside the lambda so the sheet found while polling can be reused by the taps
        // below; it is reassigned on every poll until the condition holds.
        var sheet: android.view.View? = null
        assertTrue("the pay sheet, the balance used", idleUntil {
            sheet = (page.supportFragmentManager.findFragmentByTag("AuctionBondPayDialog") as AuctionBondPayDialog?)?.view
            // The sheet is ready only once the balance line shows ¥50.0, meaning the bond amount
            // was fetched and the balance was offered against it.
            sheet?.findViewById<TextView>(R.id.proto_order_money_used)?.text?.contains("¥50.0") == true
        })

        // Unchecking the balance leaves the default channel to pay the full bond; with no WeChat
        // app on the device that path fails with a toast.
        tap(sheet!!.findViewById<android.view.View>(R.id.proto_order_money_checkbox))
        tap(sheet!!.findViewById(R.id.proto_reserve_dialog_button))
        assertTrue(idleUntil { toastText() == page.getString(R.string.wechat_pay_failed) })
        // The failed attempt still leaves an auctionBond order for this user; state 0 means unpaid
        // here, and no auctionBonds row may exist for au1 yet.
        val unpaid = server.store().first("orders") { it["kind"]?.asString == "auctionBond" && it["userId"].asString == user["id"].asString }
        assertEquals(0, unpaid["state"].asInt)
        assertNull(server.store().first("auctionBonds") { it["pId"].asString == "au1" && it["userId"].asString == user["id"].asString })

        // Re-checking the balance lets it cover the ¥50 whole, so the Alipay choice below never
        // reaches a third-party app.
        tap(sheet!!.findViewById<android.view.View>(R.id.proto_order_money_checkbox))
        // Alipay chosen: paid whole from the balance, the page still refreshes.
        tap(sheet!!.findViewById(R.id.pay_ali_layout))
        tap(sheet!!.findViewById(R.id.proto_reserve_dialog_button))
        // Paying from the balance asks for a confirmation dialog first; the payment only goes to
        // the server after 确认支付 is tapped.
        tapInDialog(page.getString(R.string.confirm_and_pay))
        assertTrue(idleUntil { toastText() == page.getString(R.string.pay_success) })
        // The 0.001 tolerance absorbs double rounding, so with a balance of 100 the stored money
        // must read 50.
        assertEquals(moneyBefore - 50, server.store().byId("users", user["id"].asString)["money"].asDouble, 0.001)
        assertTrue("the page shows the paid bond", idleUntil { findText(root, page.getString(R.string.auction_bond_detail)) != null })

        tap(findText(root, page.getString(R.string.auction_bond_detail))!!)
        // The detail link only records an intent under Robolectric; nextStarted hands it over so
        // AuctionBondActivity is built with the extras the page put in it.
        val bond = Robolectric.buildActivity(AuctionBondActivity::class.java, nextStarted(AuctionBondActivity::class.java)).setup().get()
        val shown = texts(bond.window.decorView)
        assertTrue(shown.toString(), shown.contains(bond.getString(R.string.paid)) && shown.contains(auction["name"].asString))
    }
}
