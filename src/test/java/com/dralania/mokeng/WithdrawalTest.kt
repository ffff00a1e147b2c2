/*
 * Seeds user u1 with a balance of 100, a bound Alipay nickname and isRealAuth 1, then goes from
 * the wallet to the withdrawal page. An amount over the balance must show the
 * amount_exceeds_balance tip, and the confirm tap must open no dialog. A valid amount opens a
 * confirm dialog showing it, and confirming leads to the result page. The final checks read the
 * seeded store record and the cashRecords table, so they see what the server did.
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
import com.dralania.mokeng.module.main.WalletActivity
import com.dralania.mokeng.module.main.WithdrawalActivity
import com.dralania.mokeng.module.main.WithdrawalResultActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/**
 * 我的 → 钱包 → 提现: the bound Alipay account and balance from the server; an amount over the
 * balance is refused; a valid one is confirmed, taken from the balance and shown on the result page.
 */
@RunWith(RobolectricTestRunner::class)
class WithdrawalTest : ServerTest() {

    @Test
    fun withdrawsPartOfTheBalanceToTheBoundAlipayAccount() {
        installProviders()
        val me = server.store().byId("users", "u1")
        me.addProperty("account", 100)
        me.addProperty("aliNickName", "魔坑支付宝")
        // All three fields are seeded before logging in, so the first load of the withdrawal page
        // already has them.
        me.addProperty("isRealAuth", 1)
        MineEntries.logIn(server, "13800000001")
        MineEntries.tapOnMineTab("钱包")
        val wallet = opened(WalletActivity::class.java).get().window.decorView
        tap(findText(wallet, "提现")!!)

        val page = opened(WithdrawalActivity::class.java).get().window.decorView
        assertTrue("bound account", shown(page, "魔坑支付宝"))
        val edit = page.findViewById<EditText>(R.id.withdrawal_edit)
        edit.setText("200")
        val overBalance = RuntimeEnvironment.getApplication().getString(R.string.amount_exceeds_balance)
        // The tip is read right after setText, with no wait, so the page must compare the amount
        // with the balance as the text changes.
        assertEquals(overBalance, page.findViewById<TextView>(R.id.withdrawal_day_tips).text.toString())
        val before = ShadowDialog.getLatestDialog()
        tap(findText(page, "确认提现")!!)
        assertSame("over the balance asks nothing", before, ShadowDialog.getLatestDialog())

        edit.setText("40")
        tap(findText(page, "确认提现")!!)
        // Waits for a dialog that shows "¥40", the typed amount with the currency sign.
        assertTrue("confirm dialog", idleUntil { ShadowDialog.getLatestDialog()?.window?.decorView?.let { findText(it, "¥40") } != null })
        MineEntries.tapInDialog("确认提现")

        val result = opened(WithdrawalResultActivity::class.java).get().window.decorView
        assertTrue(shown(result, "¥40"))
        assertTrue(shown(result, "魔坑支付宝"))
        // 100 − 40 = 60 is left in the account after the withdrawal.
        assertEquals(60.0, me["account"].asDouble, 0.001)
        // The withdrawal must also leave a cashRecords row for u1; the wait polls for it.
        assertTrue(idleUntil { server.store().first("cashRecords") { it["userId"].asString == "u1" } != null })
    }
}
