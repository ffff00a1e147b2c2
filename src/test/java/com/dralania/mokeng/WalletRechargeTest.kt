/*
 * Opens the recharge page from the wallet and checks that each way of picking an amount ends as a
 * recharge order in the server's store. rechargeOrder polls the store for an order of this user
 * with rechargeType 0 that passes a given test, and wants that order's state to be 0. The preset
 * amount is matched by its config id and the typed amount by orderMoney. The custom-amount dialog
 * is found as the latest dialog, and its EditText is then found by walking that dialog's view
 * tree.
 */
package com.dralania.mokeng

import android.widget.EditText
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.MineEntries.opened
import com.dralania.mokeng.MineEntries.shown
import com.dralania.mokeng.module.main.RechargeActivity
import com.dralania.mokeng.module.main.WalletActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * 我的 → 钱包 → 充值: the balance recharge amounts from the server; a preset amount and a typed one
 * each become an unpaid recharge order (the pay stand-ins answer unpaid); a typed 0 is refused.
 */
@RunWith(RobolectricTestRunner::class)
class WalletRechargeTest : ServerTest() {

    /**
     * A missing field reads as null through ?. and fails the match instead of throwing, so the
     * poll just keeps waiting.
     */
    private fun rechargeOrder(uid: String, test: (com.google.gson.JsonObject) -> Boolean) = idleUntil {
        server.store().first("orders") { it["userId"]?.asString == uid && it["rechargeType"]?.asInt == 0 && test(it) }?.get("state")?.asInt == 0
    }

    @Test
    fun rechargesAPresetAndATypedAmount() {
        installProviders()
        val user = MineEntries.logIn(server, "13800000041")
        MineEntries.tapOnMineTab("钱包")
        val wallet = opened(WalletActivity::class.java).get().window.decorView
        assertTrue(shown(wallet, "充值"))
        tap(findText(wallet, "充值")!!)
        val page = opened(RechargeActivity::class.java).get()
        val root = page.window.decorView
        val custom = page.getString(R.string.custom)
        assertTrue("amounts", shown(root, "50") && shown(root, "100") && shown(root, custom))

        tap(findText(root, "100")!!)
        tap(findText(root, "立即充值")!!)
        MineEntries.tapInDialog("确认支付")
        // Tapping the preset 100 must produce an order whose configId is rc5. configId may be JSON
        // null, which takeIf skips before asString.
        assertTrue("unpaid order for 100", rechargeOrder(user.id!!) { c -> c["configId"]?.takeIf { !it.isJsonNull }?.asString == "rc5" })

        tap(findText(root, custom)!!)
        // Taken right after tapping the custom amount, this is the amount-input dialog. It is used
        // for both typed amounts.
        val input = ShadowDialog.getLatestDialog()
        // Searches the dialog's views depth first for EditTexts, types into the first one found
        // and taps the dialog's 确定 button.
        fun typeAndConfirm(text: String) {
            val edit = mutableListOf<EditText>()
            fun walk(v: android.view.View) {
                if (v is EditText) edit += v
                if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
            }
            walk(input.window!!.decorView)
            edit.first().setText(text)
            MineEntries.tapButton(input.window!!.decorView, "确定")
        }
        typeAndConfirm("0")
        // The condition is never true, so pending work runs until idleUntil stops. A refusal
        // leaves nothing else to wait for.
        idleUntil { false }
        // A refused 0 leaves the same dialog open and on top. A pay sheet would have become the
        // latest dialog.
        assertTrue("0 refused: the input stays open and no pay sheet opens", input.isShowing && ShadowDialog.getLatestDialog() === input)

        typeAndConfirm("66")
        MineEntries.tapInDialog("确认支付")
        // The typed order is found by its orderMoney of 66.0 rather than by a config id.
        assertTrue("unpaid order for 66", rechargeOrder(user.id!!) { c -> c["orderMoney"]?.asDouble == 66.0 })
    }
}
