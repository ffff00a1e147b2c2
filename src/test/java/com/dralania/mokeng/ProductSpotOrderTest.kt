package com.dralania.mokeng

import android.view.View
import com.dralania.mokeng.AppStartTest.Companion.dragUpTo
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tab
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.AppStartTest.Companion.toastText
import com.dralania.mokeng.MineEntries.logIn
import com.dralania.mokeng.MineEntries.nextStarted
import com.dralania.mokeng.MineEntries.opened
import com.dralania.mokeng.app.removeZero
import com.dralania.mokeng.module.home.MainActivity
import com.dralania.mokeng.module.newversion.ProductActivity
import com.dralania.mokeng.module.newversion.OperateOrderActivity
import com.dralania.mokeng.module.newversion.ProductOperateActivity
import com.dralania.mokeng.module.newversion.fragment.ProtoSpotFragment
import com.dralania.mokeng.module.product.ProductShareActivity
import com.dralania.mokeng.module.product.ProductShareDialogActivity
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Buying a spot sku: from the prototype's detail the buy button opens the operate page; on its
 * spot tab the user picks a sku and buys it; the order page shows the default address and places
 * the order paid from the balance. Paid, the share dialog shows what was bought; 分享 opens the share page (its
 * WeChat button reports WeChat missing here) and 确定 just closes the dialog.
 */
@RunWith(RobolectricTestRunner::class)
class ProductSpotOrderTest : ServerTest() {

    @Test
    fun buyASpotSkuPaidFromTheBalance() {
        installProviders()
        val user = logIn(server, "13800000002")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = main.window.decorView

        // A prototype of the store tab's "原创预告" floor with an in-stock sku the balance covers.
        val moneyBefore = server.store().byId("users", user.id)["money"].asDouble
        val proto = todaysPrototypes().first()
        val name = proto["name"].asString
        val sku = proto["skuList"].asJsonArray.map { it.asJsonObject }
            .first { it["availableStock"].asInt > 0 && it["state"].asInt == 2 && it["price"].asDouble <= moneyBefore }
        val stockBefore = sku["availableStock"].asInt

        assertTrue(idleUntil { findText(root, name) != null })
        tap(dragUpTo(root) { findText(root, name) })
        val detail = opened(ProductActivity::class.java, proto["id"].asString).get()
        assertTrue("detail loaded", idleUntil { texts(detail.window.decorView).contains(name) })
        tap(detail.findViewById(R.id.product_buy))
        val op = opened(ProductOperateActivity::class.java).get()
        val page = op.window.decorView
        tap(tab(page, op.getString(R.string.spot_goods))!!)
        // The pager keeps the reserve and pre-sell tabs beside it, which may list the same sku.
        val spotPage = { op.supportFragmentManager.fragments.firstOrNull { it is ProtoSpotFragment }?.view }
        assertTrue("the spot tab lists the sku", idleUntil { spotPage()?.let { findText(it, sku["skuProperties"].asString) } != null })
        val spot = spotPage()!!
        tap(findText(spot, sku["skuProperties"].asString)!!)
        assertTrue(idleUntil { spot.findViewById<View>(R.id.bottom_text).isShown })
        tap(spot.findViewById(R.id.bottom_text))

        val order = opened(OperateOrderActivity::class.java).get()
        val form = order.window.decorView
        val address = server.store().first("addresses") { it["userId"].asString == user.id }
        assertTrue("the order shows the sku and the default address", idleUntil {
            texts(form).let { it.contains(name) && it.contains(sku["skuProperties"].asString) && it.contains(address["fullAddress"].asString) }
        })
        // fewer than one is refused
        tap(order.findViewById(R.id.proto_order_count_subtract))
        assertEquals("1", order.findViewById<android.widget.TextView>(R.id.proto_order_count).text.toString())

        // the balance covers it: a confirmation, then the order is placed and paid
        assertTrue("balance applied", idleUntil { order.findViewById<android.widget.TextView>(R.id.proto_order_submit).text.toString().endsWith("¥0") })
        val before = server.store().find("orders") { it["userId"].asString == user.id }.map { it["id"].asString }
        tap(order.findViewById(R.id.proto_order_submit))
        val dialog = ShadowDialog.getLatestDialog()
        tap(findText(dialog.window!!.decorView, order.getString(R.string.confirm_and_pay))!!)
        val mine = { server.store().find("orders") { it["userId"].asString == user.id && it["id"].asString !in before } }
        assertTrue("order placed", idleUntil { mine().isNotEmpty() })
        val placed = mine().single()
        assertTrue("no remark", placed["remark"]?.takeUnless { it.isJsonNull }?.asString.isNullOrEmpty())
        assertEquals(1, placed["state"].asInt)
        assertEquals(sku["price"].asDouble, placed["balanceMoney"].asDouble, 0.001)
        assertEquals(moneyBefore - sku["price"].asDouble, server.store().byId("users", user.id)["money"].asDouble, 0.001)
        assertEquals(stockBefore - 1, sku["availableStock"].asInt)
        assertTrue("order page closed", idleUntil { order.isFinishing })

        // the share dialog shows the product, its sku and the price paid
        val intent = nextStarted(ProductShareDialogActivity::class.java)
        assertTrue("share dialog opened after paying", intent != null)
        val share = Robolectric.buildActivity(ProductShareDialogActivity::class.java, intent).setup().get()
        val skuText = sku["skuProperties"].asString
        val shown = texts(share.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf(name, skuText, sku["price"].asDouble.toString().removeZero())))
        // 分享 opens the share page with the same product and closes the dialog
        tap(findText(share.window.decorView, "分享")!!)
        assertTrue(share.isFinishing)
        val sharePage = opened(ProductShareActivity::class.java).get()
        val orders = server.store().find("orders") { it["userId"].asString == user.id }.size
        assertTrue("share page shows the product, the user and their order count", idleUntil {
            texts(sharePage.window.decorView).containsAll(listOf(name, skuText, user.nickName!!, sharePage.getString(R.string.collect_index, orders.toString())))
        })
        tap(sharePage.findViewById(R.id.share_wechat))
        assertEquals("您还没有安装微信", toastText())
        // 确定 on the dialog only closes it. Robolectric hands started screens back newest first, so what earlier
        // screens started (the detail's storage request) can still be listed here: it is set aside before the tap.
        val again = Robolectric.buildActivity(ProductShareDialogActivity::class.java, intent).setup().get()
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        tap(findText(again.window.decorView, "确定")!!)
        assertTrue(again.isFinishing)
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }
}
