/*
 * Runs the wallet's transfer flow under Robolectric against the test server. It seeds user u1's
 * two balances in the server's store, logs in and opens the wallet from the 我的 tab, then checks
 * the shown balances. It submits a transfer and checks the store, the refreshed wallet and the
 * account's records. The checks on `me` after the transfer read the same store record that was
 * seeded, so they see what the server wrote. The steps must run in order, because each page is
 * reached from the one before.
 */
package com.dralania.mokeng

import android.widget.EditText
import android.widget.TextView
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.MineEntries.opened
import com.dralania.mokeng.MineEntries.shown
import com.dralania.mokeng.module.main.RechargeRecordActivity
import com.dralania.mokeng.module.main.WalletActivity
import com.dralania.mokeng.module.main.WalletExchangeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * 我的 → 钱包: the balances from the server; moving part of the withdrawable account to the trading
 * account (an empty amount is refused first); the wallet and the account's records show the move.
 */
@RunWith(RobolectricTestRunner::class)
class WalletExchangeTest : ServerTest() {

    @Test
    fun walletShowsBalancesAndMovesMoneyToTheTradingAccount() {
        installProviders()
        // The balances are seeded before logging in, so the wallet's first load already sees 100.5
        // and 0.
        val me = server.store().byId("users", "u1")
        me.addProperty("account", 100.5)
        me.addProperty("money", 0)
        MineEntries.logIn(server, "13800000001")
        MineEntries.tapOnMineTab("钱包")

        val wallet = opened(WalletActivity::class.java)
        val root = wallet.get().window.decorView
        // The balances arrive after the page opens, so idleUntil polls for them. 100.5 must show
        // as "100.50", with two decimals.
        assertTrue("balances", idleUntil { root.findViewById<TextView>(R.id.wallet_account).text == "100.50" })
        assertEquals("0.00", root.findViewById<TextView>(R.id.recharge_user_money).text.toString())

        tap(findText(root, "划转")!!)
        val exchange = opened(WalletExchangeActivity::class.java).get()
        val page = exchange.window.decorView
        // The newest dialog is remembered, so the next assertion can prove that tapping with an
        // empty amount opened none.
        val before = ShadowDialog.getLatestDialog()
        tap(findText(page, "确认划转")!!)
        assertSame("an empty amount asks nothing", before, ShadowDialog.getLatestDialog())

        page.findViewById<EditText>(R.id.withdrawal_edit).setText("30")
        tap(findText(page, "确认划转")!!)
        // Nothing is sent until the confirmation dialog is accepted. The exchange page finishing
        // is the sign that the server answered.
        MineEntries.tapInDialog("确定")
        assertTrue("moved on the server", idleUntil { exchange.isFinishing })
        // 100.5 − 30 = 70.5 stays in the withdrawable account, and 0 + 30 = 30 reaches the trading
        // account.
        assertEquals(70.5, me["account"].asDouble, 0.001)
        assertEquals(30.0, me["money"].asDouble, 0.001)

        // Pausing and resuming the wallet must bring in the new balances, which then read 70.50
        // and 30.00.
        wallet.pause().resume()
        assertTrue("new balances", idleUntil { root.findViewById<TextView>(R.id.wallet_account).text == "70.50" })
        assertEquals("30.00", root.findViewById<TextView>(R.id.recharge_user_money).text.toString())

        tap(findText(root, "账户明细")!!)
        val records = opened(RechargeRecordActivity::class.java).get().window.decorView
        assertTrue("record line", shown(records, "划转至交易账户"))
        // The record line must also carry the moved amount, written as 30.0.
        assertTrue(findText(records, "30.0") != null)
    }
}
