package com.dralania.mokeng

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.dralania.mokeng.AppStartTest.Companion.dragUpTo
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleRunning
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.MineEntries.logIn
import com.dralania.mokeng.MineEntries.opened
import com.dralania.mokeng.module.home.MainActivity
import com.dralania.mokeng.module.newversion.ReducePickActivity
import com.dralania.mokeng.module.shoppingcar.ShoppingCarOrderActivity
import com.google.gson.JsonParser
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * At checkout a line holds the user's best coupon that its amount reaches; its coupon opens the picker with the user's
 * unused coupons (those it doesn't reach greyed); the one picked is put on the line, and the order's coupon row details it.
 */
@RunWith(RobolectricTestRunner::class)
class CartCouponTest : ServerTest() {

    @Test
    fun couponDetailsAtCheckout() {
        installProviders()
        logIn(server, "13800000002")
        val uid = server.store().first("users") { it["mobile"].asString == "13800000002" }["id"].asString
        val coupon = server.store().first("coupons") { it["userId"].asString == uid }
        for ((title, rest) in listOf("自家满50减7" to "50, \"discountAmount\": 7", "用过的券" to "50, \"discountAmount\": 7, \"usedOrderId\": \"o9\"", "满5000减600" to "5000, \"discountAmount\": 600"))
            server.store().insert("coupons", "cp", JsonParser.parseString("""{"userId": "$uid", "title": "$title", "type": 1, "totalMoney": $rest}""").asJsonObject)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = main.window.decorView
        assertTrue(idleUntil { root.findViewById<ViewPager2>(R.id.mainViewpager).adapter != null && findText(root, "购物车") != null })
        tap(findText(root, "购物车")!!)
        val row = { root.findViewById<RecyclerView>(R.id.shopping_car_recycler)?.findViewHolderForAdapterPosition(0)?.itemView }
        assertTrue("the cart line", idleUntil { row() != null })
        tap(row()!!.findViewById(R.id.shopping_car_item_checkbox))
        assertTrue("selected", idleUntil { root.findViewById<View>(R.id.shopping_car_bottom_submit).isEnabled && texts(root).any { it.startsWith("1款") } })
        tap(root.findViewById(R.id.shopping_car_bottom_submit))

        val order = opened(ShoppingCarOrderActivity::class.java).get()
        // The line gets the user's best coupon that its amount reaches.
        assertTrue("the best coupon on the line", idleUntil { order.findViewById<TextView>(R.id.shopping_car_item_coupon)?.text?.toString() == "- ¥${coupon["discountAmount"].asInt}" })
        // The line's coupon opens the picker with the user's unused coupons; one picked is put on the line.
        tap(order.findViewById(R.id.shopping_car_item_coupon))
        val pick = opened(ReducePickActivity::class.java).get().window.decorView
        assertTrue("unused coupons to pick", idleRunning { texts(pick).containsAll(listOf(coupon["title"].asString, "自家满50减7")) })
        assertFalse("not the used one", texts(pick).contains("用过的券"))
        val rowOf = { title: String -> generateSequence(findText(pick, title)) { it.parent as? View }.first { it.id == R.id.coupon_root } }
        // sorted after the usable ones, further down the list
        dragUpTo(pick) { findText(pick, "满5000减600") }
        assertTrue("one the line doesn't reach is greyed", rowOf("满5000减600").alpha < 1f && rowOf("自家满50减7").alpha == 1f)
        tap(findText(pick, "自家满50减7")!!)
        tap(pick.findViewById(R.id.reduce_pick_submit))
        assertTrue("the line's discount", idleRunning { order.findViewById<TextView>(R.id.shopping_car_item_coupon).text.toString() == "- ¥7" })

        // The order's coupon row details the coupon the line uses.
        tap(order.findViewById(R.id.shopping_car_order_coupon))
        assertTrue("coupon sheet", idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue("the coupon used", idleUntil { texts(sheet).let { it.contains("优惠券详情") && it.contains("自家满50减7") && it.contains("减7元") } })
        assertFalse("not the one left unused", texts(sheet).contains(coupon["title"].asString))
    }
}
