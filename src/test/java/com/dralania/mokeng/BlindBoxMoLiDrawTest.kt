/*
 * Opens the MoLi list through PageUtils.jumpRouter with type 28, checks it shows every box and
 * category name from the store, then opens box ml1. The box page must show its name, its full
 * stock as remaining out of total and a trial button, and the picker's single-draw option leads to
 * an order for one. A first submit without the agreement must draw nothing. Ticking it and
 * submitting again opens BountyMKDialog5Activity with the won item, adds one cabinet row for ml1
 * and takes presentPrice off the balance.
 */
package com.dralania.mokeng

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleRunning
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.MineEntries.logIn
import com.dralania.mokeng.MineEntries.opened
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.module.home.MainActivity
import com.dralania.mokeng.module.newversion.MKLuckyListActivity
import com.dralania.mokeng.module.newversion.dialog.MoliStartBlindboxDialog
import com.dralania.mokeng.module.product.BountyMKActivity
import com.dralania.mokeng.module.product.BountyMKDialog5Activity
import com.dralania.mokeng.module.product.BountyOrderActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer

/**
 * The MoLi blind-box lottery: the list (opened by the app's jump type 28, as banners and pushes
 * do), a box's page, the draw-count picker, the order (first without accepting the agreement),
 * paid from the balance, and the won item's result screen.
 */
@RunWith(RobolectricTestRunner::class)
class BlindBoxMoLiDrawTest : ServerTest() {

    @Test
    fun drawOneFromTheListPaidFromTheBalance() {
        ShadowChoreographer.setPaused(true)
        installProviders()
        logIn(server, "13800000002")
        // The user's id is read back from the store by mobile number, so the later lookups use the
        // stored id.
        val uid = server.store().first("users") { it["mobile"].asString == "13800000002" }["id"].asString
        val moneyBefore = server.store().byId("users", uid)["money"].asDouble
        val box = server.store().byId("mlsBoxes", "ml1")
        val name = box["name"].asString
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        PageUtils.jumpRouter(main, 28, "")
        val list = opened(MKLuckyListActivity::class.java, clockRuns = true).get()
        val boxes = server.store().table("mlsBoxes").map { it["name"].asString }
        val classes = server.store().table("mlsClassify").map { it["name"].asString }
        assertTrue("the boxes and categories from the server", idleRunning { texts(list.window.decorView).containsAll(boxes + classes) })

        tap(findText(list.window.decorView, name)!!)
        val bounty = opened(BountyMKActivity::class.java, clockRuns = true).get()
        // Stock is the sum of every sku's availableStock; with nothing drawn yet, the page must
        // show it as both remaining and total, e.g. skus of 3 and 5 give 此箱剩余8/8抽.
        val stock = box["skuList"].asJsonArray.sumOf { it.asJsonObject["availableStock"].asInt }
        assertTrue("the box's page", idleRunning { texts(bounty.window.decorView).let { it.contains(name) && it.contains("此箱剩余${stock}/${stock}抽") } })

        assertTrue("the box offers a trial", bounty.findViewById<View>(R.id.bounty_try).isShown)
        tap(bounty.findViewById(R.id.bounty_buy_btn))
        var picker: View? = null
        assertTrue("the draw-count picker", idleRunning {
            picker = (bounty.supportFragmentManager.findFragmentByTag(MoliStartBlindboxDialog::class.simpleName) as? DialogFragment)?.dialog?.window?.decorView
            // The option label is built from presentPrice read as an Int, so a price of 9 expects
            // ¥9抽一次.
            picker?.let { findText(it, "¥${box["presentPrice"].asInt}抽一次") } != null
        })
        tap(findText(picker!!, "¥${box["presentPrice"].asInt}抽一次")!!)

        val order = opened(BountyOrderActivity::class.java, clockRuns = true).get()
        assertTrue("the order", idleRunning { texts(order.window.decorView).contains(name) && order.findViewById<TextView>(R.id.bounty_order_count).text.toString() == "1" })
        tap(order.findViewById(R.id.bounty_order_submit))
        // The block sleeps 1 ms and then yields true, so idleRunning returns after a single pass,
        // giving the first submit time to act before the checks below.
        idleRunning { false.also { Thread.sleep(1) } || true }
        assertTrue("nothing drawn before the agreement", server.store().find("cabinet") { it["userId"].asString == uid }.isEmpty()
                && !order.findViewById<View>(R.id.bounty_order_checkbox).isSelected)
        tap(order.findViewById(R.id.bounty_order_checkbox))
        tap(order.findViewById(R.id.bounty_order_submit))

        val result = opened(BountyMKDialog5Activity::class.java, clockRuns = true).get()
        // single() also fails if the first submit drew as well.
        val won = server.store().find("cabinet") { it["userId"].asString == uid }.single()
        assertEquals("ml1", won["pId"].asString)
        assertTrue("the won item", idleRunning {
            result.findViewById<TextView>(R.id.moli_result_item_name).text.toString() == won["skuProperties"].asString
        })
        // Only one presentPrice may be taken, so the first submit must have charged nothing.
        assertEquals(moneyBefore - box["presentPrice"].asDouble, server.store().byId("users", uid)["money"].asDouble, 0.001)
    }
}
