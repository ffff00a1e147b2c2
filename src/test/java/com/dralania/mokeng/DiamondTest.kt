/*
 * Gives user u1 500 diamonds in the store and walks two 我的 pages. The first is the recharge page,
 * where an amount is picked and payment confirmed. The second is the diamond-to-points exchange.
 * `me` is the live store row for u1, so its fields show what the server changed with no extra
 * request. The exchange is reached from the same MainActivity returned by tapOnMineTab after the
 * recharge steps.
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
import com.dralania.mokeng.module.mine.Diamond2ScoreActivity
import com.dralania.mokeng.module.mine.DiamondRechargeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/**
 * 我的 → 钻石充值: the user's diamonds and the server's amounts; paying for one places an unpaid
 * recharge order (no payment app here). 我的 → 钻石兑换联盟积分: too few diamonds are refused, then
 * 250 diamonds at 100 a point buy 2 points for 200 diamonds.
 */
@RunWith(RobolectricTestRunner::class)
class DiamondTest : ServerTest() {

    @Test
    fun rechargeOrderAndExchangeForAlliancePoints() {
        installProviders()
        val me = server.store().byId("users", "u1")
        // The balance is set on the store row before login, so the recharge page reads 500.
        me.addProperty("diamond", 500)
        MineEntries.logIn(server, "13800000001")

        val main = MineEntries.tapOnMineTab("钻石充值")
        val recharge = opened(DiamondRechargeActivity::class.java).get().window.decorView
        assertTrue("diamonds", idleUntil { recharge.findViewById<TextView>(R.id.diamond_count).text == "500" })
        assertTrue("amounts", shown(recharge, "300钻石"))
        tap(findText(recharge, "300钻石")!!)
        tap(findText(recharge, "立即充值")!!)
        MineEntries.tapInDialog("确认支付")
        assertTrue("unpaid recharge order", idleUntil {
            // Some orders have a JSON-null configId, so takeIf skips those before asString. The
            // order for amount rc2 must exist with state 0, which the test treats as unpaid.
            server.store().first("orders") { it["configId"]?.takeIf { c -> !c.isJsonNull }?.asString == "rc2" }?.get("state")?.asInt == 0
        })

        MineEntries.tapRow(main, "钻石兑换联盟积分")
        val score = opened(Diamond2ScoreActivity::class.java)
        val page = score.get().window.decorView
        assertTrue("rate", shown(page, "100钻石可兑换1联盟积分"))
        val edit = page.findViewById<EditText>(R.id.withdrawal_edit)
        edit.setText("50")
        val before = ShadowDialog.getLatestDialog()
        tap(findText(page, "确认兑换")!!)
        // 50 diamonds is less than the 100 needed for one point, so no confirm dialog opens and
        // the latest dialog is still the same object.
        assertSame("below one point asks nothing", before, ShadowDialog.getLatestDialog())

        edit.setText("250")
        // 250 diamonds at 100 a point gives 2 whole points, so 200 diamonds are spent.
        tap(findText(page, "确认兑换")!!)
        val confirm = RuntimeEnvironment.getApplication().getString(R.string.exchange_confirm)
        MineEntries.tapButton(ShadowDialog.getLatestDialog().window!!.decorView, confirm)
        assertTrue("exchanged", idleUntil { score.get().isFinishing })
        // 500 − 200 = 300 diamonds are left, and the 50 left over from 250 are not charged.
        assertEquals(300.0, me["diamond"].asDouble, 0.001)
        assertEquals(2, me["unionScore"].asInt)
    }
}
