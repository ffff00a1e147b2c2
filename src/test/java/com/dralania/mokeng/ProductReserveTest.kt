/*
 * Reserves a sku of prototype p6 through the UI and checks the server's reserves table. p6's skus
 * are read first to get one without an oqThreshold field and one with it. The home page is dragged
 * to the floor and its horizontal lists are scrolled until p6's card is centred in view, and from
 * there the test opens the detail and the reserve tab. The gated sku's sheet must show the 欧气值 row
 * and a disabled button, while the open sku's sheet makes the reservation and then the result
 * dialog must show it. floorLists supplies the lists the scroll loop moves.
 */
package com.dralania.mokeng

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dralania.mokeng.AppStartTest.Companion.dragUpTo
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.module.home.MainActivity
import com.dralania.mokeng.module.newversion.ProductActivity
import com.dralania.mokeng.module.newversion.ProductOperateActivity
import com.dralania.mokeng.module.newversion.dialog.ProtoReserveDialog
import com.dralania.mokeng.module.newversion.dialog.ProtoReserveResultDialog
import com.dralania.mokeng.module.newversion.fragment.ProtoReserveFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Reserving (预约) a prototype open for reservations: its card on the store tab's 原创预告 floor
 * opens the detail, whose button reads Reserve and opens the buy page on the reserve tab; a sku
 * is reserved from its sheet and the result shows. A sku above the user's 欧气值 can't be reserved.
 */
@RunWith(RobolectricTestRunner::class)
class ProductReserveTest : ServerTest() {

    @Test
    fun reserveASkuFromTheStoreFloor() {
        installProviders()
        val user = MineEntries.logIn(server, "13800000003")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = main.window.decorView
        val proto = server.store().byId("prototypes", "p6")
        val name = proto["name"].asString
        val skus = proto["skuList"].asJsonArray.map { it.asJsonObject }
        val open = skus.first { !it.has("oqThreshold") }["skuProperties"].asString
        val gated = skus.first { it.has("oqThreshold") }["skuProperties"].asString

        // the page dragged up to the floor (its first card), whose list scrolls sideways to the card
        dragUpTo(root) { findText(root, todaysPrototypes().first()["name"].asString) }
        assertTrue(idleUntil {
            // A card counts as reachable only when its centre point (its window location plus half
            // its width and height) lies inside its visible rect. A card clipped at a list's edge
            // therefore keeps the loop scrolling.
            findText(root, name)?.let { v -> val at = IntArray(2).also { v.getLocationInWindow(it) }
                android.graphics.Rect().let { v.getGlobalVisibleRect(it) && it.contains(at[0] + v.width / 2, at[1] + v.height / 2) } } == true || run {
                // Only lists currently on screen move, 40 px per pass, and the false result makes
                // idleUntil try again.
                floorLists(root).filter { it.getGlobalVisibleRect(android.graphics.Rect()) }.forEach { it.scrollBy(40, 0) }
                false
            }
        })
        tap(dragUpTo(root) { findText(root, name) })
        val detail = MineEntries.opened(ProductActivity::class.java, "p6").get()
        val buy = detail.findViewById<TextView>(R.id.product_buy)
        // The name shows that the detail loaded. The button text equal to the reserve string shows
        // p6 is in reservation mode before the tap.
        assertTrue("detail loaded", idleUntil { texts(detail.window.decorView).contains(name) && buy.text == detail.getString(R.string.reserve) })
        tap(buy)
        val op = MineEntries.opened(ProductOperateActivity::class.java, "p6").get()
        val page = op.supportFragmentManager.fragments.first { it is ProtoReserveFragment }

        // a sku above the user's 欧气值: the sheet tells so and its button stays off
        assertTrue("the reserve tab lists the skus", idleUntil { findText(page.requireView(), gated) != null })
        tap(findText(page.requireView(), gated)!!)
        // The view filter skips sheets that were dismissed and whose view is gone. If two sheets
        // were live at once, singleOrNull would give null.
        val sheetOf = { page.childFragmentManager.fragments.filterIsInstance<ProtoReserveDialog>().singleOrNull { it.view != null } }
        assertTrue(idleUntil { sheetOf() != null })
        var sheet = sheetOf()!!
        assertTrue(sheet.requireView().findViewById<View>(R.id.proto_reserve_dialog_oq).isShown)
        assertFalse(sheet.requireView().findViewById<View>(R.id.proto_reserve_dialog_button).isEnabled)
        tap(sheet.requireView().findViewById(R.id.proto_reserve_dialog_oq))
        // The newest dialog after tapping the 欧气值 row is taken as the request's progress dialog.
        // The check waits for it to close and for the toast not to report a missing request
        // address.
        val progress = ShadowDialog.getLatestDialog()
        assertTrue("the 欧气值 answered", idleUntil { !progress.isShowing } && AppStartTest.toastText() != "请求地址不存在")
        // Waiting until the view is gone keeps sheetOf from returning this sheet after the next
        // tap.
        sheet.dismiss()
        idleUntil { sheet.view == null }

        tap(findText(page.requireView(), open)!!)
        assertTrue(idleUntil { sheetOf() != null })
        sheet = sheetOf()!!
        assertEquals(open, sheet.requireView().findViewById<TextView>(R.id.proto_reserve_dialog_sku).text.toString())
        tap(sheet.requireView().findViewById(R.id.proto_reserve_dialog_button))
        val mine = { server.store().find("reserves") { it["userId"].asString == user.id && it["prototypeId"].asString == "p6" } }
        assertTrue("reserved", idleUntil { mine().isNotEmpty() })
        // The reserve must be for the sku without oqThreshold. single fails if the user has more
        // than one reserve of p6.
        assertEquals(skus.first { !it.has("oqThreshold") }["id"].asString, mine().single()["skuId"].asString)
        assertTrue("the result shows", idleUntil {
            page.childFragmentManager.fragments.filterIsInstance<ProtoReserveResultDialog>().any { it.view?.let { v -> texts(v).contains(open) } == true }
        })
    }

    /**
     * Walks the view tree depth first and adds each RecyclerView with a horizontal
     * LinearLayoutManager, unless its parent is a ViewPager2, to the shared out list. The same
     * list is returned from every call.
     */
    private fun floorLists(v: View, out: MutableList<RecyclerView> = mutableListOf()): List<RecyclerView> {
        if (v is RecyclerView && v.parent !is androidx.viewpager2.widget.ViewPager2 // not a pager's own list
            && (v.layoutManager as? androidx.recyclerview.widget.LinearLayoutManager)?.orientation == RecyclerView.HORIZONTAL) out += v
        if (v is android.view.ViewGroup) for (i in 0 until v.childCount) floorLists(v.getChildAt(i), out)
        return out
    }
}
