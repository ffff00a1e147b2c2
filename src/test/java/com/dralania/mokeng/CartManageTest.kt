/*
 * Exercises one cart line through `MainActivity`'s cart tab, checking each change both on the row
 * and in the server's carts table. Before any page loads, the line's SKU gets a limitBuy one above
 * the stored count, so the quantity steps hit both bounds. One add succeeds and a second is
 * refused, then reductions walk the count down to one and one more is refused. The row then
 * switches to another SKU of its prototype on the SKU page, and manage mode deletes it, leaving
 * the empty-cart layout. The `row` lambda re-reads adapter position 0 on every call rather than
 * holding one view.
 */
package com.dralania.mokeng

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleRunning
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.MineEntries.logIn
import com.dralania.mokeng.AppStartTest.Companion.toastText
import com.dralania.mokeng.MineEntries.opened
import com.dralania.mokeng.module.home.MainActivity
import com.dralania.mokeng.module.shoppingcar.ShoppingCarSkuActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The cart tab's line: its quantity goes up and down on the server (not below one, not past the product's limit), its SKU is
 * switched on the SKU page, and in manage mode it is deleted.
 */
@RunWith(RobolectricTestRunner::class)
class CartManageTest : ServerTest() {

    @Test
    fun quantitySkuAndDelete() {
        installProviders()
        logIn(server, "13800000002")
        val uid = server.store().first("users") { it["mobile"].asString == "13800000002" }["id"].asString
        val line = server.store().first("carts") { it["userId"].asString == uid }
        // start is the line's stored count; every later count derives from it.
        val start = line["buyCount"].asInt
        // the product is limited to one more than the line holds
        val sku = server.store().table("prototypes").flatMap { p -> p["skuList"].asJsonArray.map { it.asJsonObject } }.first { it["id"].asString == line["skuId"].asString }
        // Written into the SKU inside the prototype's skuList in the store before any page loads.
        // With start 2 the limit is 3.
        sku.addProperty("limitBuy", start + 1)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = main.window.decorView
        assertTrue("main pages", idleUntil { root.findViewById<ViewPager2>(R.id.mainViewpager).adapter != null && findText(root, "购物车") != null })
        tap(findText(root, "购物车")!!)
        val row = { root.findViewById<RecyclerView>(R.id.shopping_car_recycler)?.findViewHolderForAdapterPosition(0)?.itemView }
        // Waits until the row shows the stored count, so the first tap acts on loaded data.
        assertTrue("the cart line", idleUntil { row()?.findViewById<TextView>(R.id.shopping_car_item_count)?.text == start.toString() })

        tap(row()!!.findViewById(R.id.shopping_car_item_count_add))
        // The add is checked on the server, not only on the row.
        assertTrue("one more on the server", idleUntil { server.store().byId("carts", line["id"].asString)["buyCount"].asInt == start + 1 })
        // one past the limit is refused, and the line shows again what the server kept
        tap(row()!!.findViewById(R.id.shopping_car_item_count_add))
        // The toast quotes the limit; with start 2 it reads 该商品限购3件.
        assertTrue("past the limit refused", idleRunning { toastText() == "该商品限购${start + 1}件" })
        assertTrue("the line shows the count kept", idleRunning { row()?.findViewById<TextView>(R.id.shopping_car_item_count)?.text == (start + 1).toString() })
        // The refused add left the stored count at the limit.
        assertEquals(start + 1, server.store().byId("carts", line["id"].asString)["buyCount"].asInt)
        // From start + 1, each reduction waits for the row to show start - it. With start 2 the
        // row goes to 2, then 1, so start taps end at one.
        repeat(start) {
            tap(row()!!.findViewById(R.id.shopping_car_item_count_reduce))
            idleUntil { row()!!.findViewById<TextView>(R.id.shopping_car_item_count).text == (start - it).toString() }
        }
        assertTrue("down to one on the server", idleUntil { server.store().byId("carts", line["id"].asString)["buyCount"].asInt == 1 })
        // At one, a further reduction only raises the toast, and the row keeps 1.
        tap(row()!!.findViewById(R.id.shopping_car_item_count_reduce))
        assertTrue("stays at one", idleUntil { toastText() == "不能再减少了" })
        assertEquals("1", row()!!.findViewById<TextView>(R.id.shopping_car_item_count).text)

        // Switch the SKU on the SKU page.
        tap(row()!!.findViewById(R.id.shopping_car_item_sku))
        val skuPage = opened(ShoppingCarSkuActivity::class.java).get()
        // The target is any SKU of the line's prototype other than the line's own.
        val proto = server.store().first("prototypes") { p -> p["skuList"].asJsonArray.any { it.asJsonObject["id"].asString == line["skuId"].asString } }
        val other = proto["skuList"].asJsonArray.map { it.asJsonObject }.first { it["id"].asString != line["skuId"].asString }
        assertTrue("the product's SKUs", idleUntil { texts(skuPage.window.decorView).contains(other["skuProperties"].asString) })
        tap(findText(skuPage.window.decorView, other["skuProperties"].asString)!!)
        tap(skuPage.findViewById(R.id.bottom_text))
        // The switch is confirmed in the store by the new skuId; then the page closes and the row
        // shows the new SKU's properties.
        assertTrue("SKU switched on the server", idleUntil { server.store().byId("carts", line["id"].asString)["skuId"].asString == other["id"].asString })
        assertTrue("SKU page closed", idleUntil { skuPage.isFinishing })
        assertTrue("cart shows the new SKU", idleUntil { row()?.findViewById<TextView>(R.id.shopping_car_item_sku)?.text == other["skuProperties"].asString })

        // Manage mode offers delete on the row.
        tap(findText(root, "管理")!!)
        assertTrue("delete offered", idleUntil { row()?.findViewById<View>(R.id.shopping_car_item_delete)?.isShown == true })
        tap(row()!!.findViewById(R.id.shopping_car_item_delete))
        // `byId` returns null once the server has deleted the line.
        assertTrue("line deleted on the server", idleUntil { server.store().byId("carts", line["id"].asString) == null })
        assertTrue("cart empty", idleUntil { root.findViewById<View>(R.id.shopping_car_empty_layout).isShown })
    }
}
