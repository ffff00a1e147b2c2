package com.dralania.mokeng

import android.view.View
import android.widget.TextView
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
import com.dralania.mokeng.module.newversion.OperateOrderActivity
import com.dralania.mokeng.module.newversion.ProductActivity
import com.dralania.mokeng.module.newversion.ProductOperateActivity
import com.dralania.mokeng.module.newversion.fragment.ProtoSpotFragment
import com.dralania.mokeng.module.product.ProductShareActivity
import com.dralania.mokeng.module.product.ProductShareDialogActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * After a spot sku is paid from the balance, the share dialog shows what was bought; 分享 opens the
 * share page (its WeChat button reports WeChat missing here) and 确定 just closes the dialog.
 */
@RunWith(RobolectricTestRunner::class)
class ProductShareAfterPayTest : ServerTest() {

    @Test
    fun thePaidSpotSkuIsOfferedForSharing() {
        installProviders()
        val user = logIn(server, "13800000002")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = main.window.decorView
        val money = server.store().byId("users", user.id)["money"].asDouble
        val proto = todaysPrototypes().first()
        val name = proto["name"].asString
        val sku = proto["skuList"].asJsonArray.map { it.asJsonObject }
            .first { it["availableStock"].asInt > 0 && it["state"].asInt == 2 && it["price"].asDouble <= money }
        val skuText = sku["skuProperties"].asString

        assertTrue(idleUntil { findText(root, name) != null })
        tap(findText(root, name)!!)
        val detail = opened(ProductActivity::class.java, proto["id"].asString).get()
        assertTrue(idleUntil { texts(detail.window.decorView).contains(name) })
        tap(detail.findViewById(R.id.product_buy))
        val op = opened(ProductOperateActivity::class.java).get()
        tap(tab(op.window.decorView, op.getString(R.string.spot_goods))!!)
        val spotPage = { op.supportFragmentManager.fragments.firstOrNull { it is ProtoSpotFragment }?.view }
        assertTrue(idleUntil { spotPage()?.let { findText(it, skuText) } != null })
        val spot = spotPage()!!
        tap(findText(spot, skuText)!!)
        assertTrue(idleUntil { spot.findViewById<View>(R.id.bottom_text).isShown })
        tap(spot.findViewById(R.id.bottom_text))
        val order = opened(OperateOrderActivity::class.java).get()
        assertTrue(idleUntil { order.findViewById<TextView>(R.id.proto_order_submit).text.toString().endsWith("¥0") })
        tap(order.findViewById(R.id.proto_order_submit))
        tap(findText(ShadowDialog.getLatestDialog().window!!.decorView, order.getString(R.string.confirm_and_pay))!!)

        // paid from the balance: the share dialog opens with the product, its sku and the price paid
        val intent = nextStarted(ProductShareDialogActivity::class.java)
        assertTrue("share dialog opened after paying", intent != null)
        assertTrue(order.isFinishing)
        val dialog = Robolectric.buildActivity(ProductShareDialogActivity::class.java, intent).setup().get()
        val shown = texts(dialog.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf(name, skuText, sku["price"].asDouble.toString().removeZero())))

        // 分享 opens the share page with the same product and closes the dialog
        tap(findText(dialog.window.decorView, "分享")!!)
        assertTrue(dialog.isFinishing)
        val share = opened(ProductShareActivity::class.java).get()
        val page = share.window.decorView
        val orders = server.store().find("orders") { it["userId"].asString == user.id }.size
        assertTrue("share page shows the product, the user and their order count", idleUntil {
            texts(page).containsAll(listOf(name, skuText, user.nickName!!, share.getString(R.string.collect_index, orders.toString())))
        })
        tap(share.findViewById(R.id.share_wechat))
        assertEquals("您还没有安装微信", toastText())

        // 确定 on the dialog only closes it
        val again = Robolectric.buildActivity(ProductShareDialogActivity::class.java, intent).setup().get()
        tap(findText(again.window.decorView, "确定")!!)
        assertTrue(again.isFinishing)
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }
}
