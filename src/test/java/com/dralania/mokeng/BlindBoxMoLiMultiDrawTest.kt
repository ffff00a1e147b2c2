/*
 * Reaches box ml1's page from the MoLi list and picks the picker's five-draw option. The order
 * screen must show a count of 5 and a price of five presentPrices less coupon cp1's
 * discountAmount. After the agreement is ticked and the order submitted, BountyMKDialog6Activity
 * must open, the store must hold five cabinet rows all from ml1, cp1 must carry the order id of
 * those rows and the balance must drop by exactly the discounted price. The result list must show
 * the five prize names in any order, and its cabinet button must open the cabinet and finish the
 * result screen.
 */
package com.dralania.mokeng

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleRunning
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.MineEntries.logIn
import com.dralania.mokeng.MineEntries.opened
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.module.blindbox.BlindBoxCabinetActivity
import com.dralania.mokeng.module.home.MainActivity
import com.dralania.mokeng.module.newversion.MKLuckyListActivity
import com.dralania.mokeng.module.newversion.dialog.MoliStartBlindboxDialog
import com.dralania.mokeng.module.product.BountyMKActivity
import com.dralania.mokeng.module.product.BountyMKDialog6Activity
import com.dralania.mokeng.module.product.BountyOrderActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer

/**
 * Several MoLi boxes drawn at once: the box's page, the picker's five-draw option, the order for
 * five, paid from the balance less the best coupon; the results page lists every prize, and its
 * 盒柜 button opens the cabinet.
 */
@RunWith(RobolectricTestRunner::class)
class BlindBoxMoLiMultiDrawTest : ServerTest() {

    @Test
    fun drawFiveAtOnce() {
        ShadowChoreographer.setPaused(true)
        installProviders()
        logIn(server, "13800000002")
        val uid = server.store().first("users") { it["mobile"].asString == "13800000002" }["id"].asString
        val moneyBefore = server.store().byId("users", uid)["money"].asDouble
        val box = server.store().byId("mlsBoxes", "ml1")
        val price = box["presentPrice"].asInt
        // Example: a presentPrice of 9 and a discount of 5 give 9 × 5 − 5 = 40, so the order must
        // read ¥40 and the balance drop by 40.
        val pay = price * 5 - server.store().byId("coupons", "cp1")["discountAmount"].asInt
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        PageUtils.jumpRouter(main, 28, "")
        val list = opened(MKLuckyListActivity::class.java, clockRuns = true).get()
        assertTrue("the box in the list", idleRunning { findText(list.window.decorView, box["name"].asString) != null })
        tap(findText(list.window.decorView, box["name"].asString)!!)
        val bounty = opened(BountyMKActivity::class.java, clockRuns = true).get()
        assertTrue("the box's page", idleRunning { texts(bounty.window.decorView).contains(box["name"].asString) })

        tap(bounty.findViewById(R.id.bounty_buy_btn))
        var picker: View? = null
        assertTrue("the five-draw option", idleRunning {
            picker = (bounty.supportFragmentManager.findFragmentByTag(MoliStartBlindboxDialog::class.simpleName) as? DialogFragment)?.dialog?.window?.decorView
            // The picker label shows the undiscounted five-draw price; the coupon is only taken
            // off on the order screen.
            picker?.let { findText(it, "¥${price * 5}抽五次") } != null
        })
        tap(findText(picker!!, "¥${price * 5}抽五次")!!)

        val order = opened(BountyOrderActivity::class.java, clockRuns = true).get()
        assertTrue("the order for five, less the best coupon", idleRunning {
            order.findViewById<TextView>(R.id.bounty_order_count).text.toString() == "5"
                    && order.findViewById<TextView>(R.id.bounty_order_price2).text.toString() == "¥$pay"
        })
        // The checkbox is tapped only when it is not ticked, because tapping a ticked one would
        // clear the agreement and the submit would draw nothing.
        if (!order.findViewById<View>(R.id.bounty_order_checkbox).isSelected) tap(order.findViewById(R.id.bounty_order_checkbox))
        tap(order.findViewById(R.id.bounty_order_submit))

        val result = opened(BountyMKDialog6Activity::class.java, clockRuns = true).get()
        val won = server.store().find("cabinet") { it["userId"].asString == uid }
        assertEquals(5, won.size)
        assertTrue(won.all { it["pId"].asString == "ml1" })
        // Only the first row's orderId is compared, so this assumes the five rows come from one
        // order.
        assertEquals("cp1 spent", won[0]["orderId"].asString, server.store().byId("coupons", "cp1")["usedOrderId"].asString)
        assertEquals(moneyBefore - pay, server.store().byId("users", uid)["money"].asDouble, 0.001)
        val rows = result.findViewById<RecyclerView>(R.id.card_result_recycler)
        // Reads the name in each row the list currently has attached; childCount counts only
        // laid-out rows, so all five must be laid out for the compare below to pass.
        fun shown() = (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.card_result_item_type).text.toString() }
        // Both sides are sorted because the row order need not match the store's order.
        assertTrue("every prize listed", idleRunning { shown().sorted() == won.map { it["skuProperties"].asString }.sorted() })

        tap(findText(result.window.decorView, result.getString(R.string.blind_box_cabinet))!!)
        opened(BlindBoxCabinetActivity::class.java, clockRuns = true)
        // Opening the cabinet from the result screen must also finish the result screen.
        assertTrue(result.isFinishing)
    }
}
