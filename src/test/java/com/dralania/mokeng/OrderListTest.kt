package com.dralania.mokeng

import android.view.View
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleRunning
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tab
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.MineEntries.logIn
import com.dralania.mokeng.MineEntries.nextStarted
import com.dralania.mokeng.MineEntries.opened
import com.dralania.mokeng.module.buy.BuyHomeActivity
import com.dralania.mokeng.module.buy.OrderDetailActivity
import com.dralania.mokeng.module.home.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * 我的 → I bought: the user's orders from the server, all of them on the first tab and only the
 * unpaid one on the "wait pay" tab; a row's detail button opens that order's detail.
 */
@RunWith(RobolectricTestRunner::class)
class OrderListTest : ServerTest() {

    companion object {

        /** From the launcher: 我的 → I bought, then its first tab, all orders. */
        fun openOrderList(): BuyHomeActivity {
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val root = main.window.decorView
            // Both the pager adapter and the 我的 label must exist before the tap, or findText
            // returns null and the !! below throws.
            assertTrue("main pages", idleRunning { root.findViewById<ViewPager2>(R.id.mainViewpager).adapter != null && findText(root, "我的") != null })
            tap(findText(root, "我的")!!)
            assertTrue("orders entry", idleRunning { findText(root, "I bought") != null })
            tap(findText(root, "I bought")!!)
            // nextStarted gives the intent MainActivity asked to start; the list activity is then
            // built from that intent by hand.
            val intent = nextStarted(BuyHomeActivity::class.java)
            assertNotNull("order list opened", intent)
            val list = Robolectric.buildActivity(BuyHomeActivity::class.java, intent).setup().get()
            assertTrue("tabs", idleRunning { tab(list.window.decorView, list.getString(R.string.all)) != null })
            tap(tab(list.window.decorView, list.getString(R.string.all))!!) // the list opens on "Wait pay"
            return list
        }

        /** From the launcher: 我的 → I bought → the order's detail, then its action button. */
        fun openFromDetail(orderId: String, action: String) {
            // Rows are found by product name, so the name is read from the server store by order
            // id first.
            val name = ServerTest.server.store().byId("orders", orderId)["pName"].asString
            val list = openOrderList()
            tap(showRow(page(list, 0), name).findViewById(R.id.buy_item_detail))
            val detail = opened(OrderDetailActivity::class.java).get()
            assertTrue("$action button", idleRunning { findText(detail.window.decorView, action) != null })
            tap(findText(detail.window.decorView, action)!!)
        }

        /** Scrolls the order list page to the row of [name], as a user would, and returns the row. */
        fun showRow(page: View, name: String): View {
            val recycler = page.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.buy_list_recycler)
            assertTrue("$name listed", idleRunning { (recycler.adapter as com.dralania.mokeng.module.buy.adapter.BuyListAdapter).data.any { it.pName == name } })
            // The row index comes from the adapter data, so a row below the fold is laid out
            // before findText looks for it.
            recycler.scrollToPosition((recycler.adapter as com.dralania.mokeng.module.buy.adapter.BuyListAdapter).data.indexOfFirst { it.pName == name })
            assertTrue("$name shown", idleRunning { findText(page, name) != null })
            // Climbs from the name's text view through its parents to the row root; first throws
            // if no ancestor has the id buy_item_root.
            return generateSequence(findText(page, name)) { it.parent as? View }.first { it.id == R.id.buy_item_root }
        }

        fun page(list: BuyHomeActivity, index: Int): View {
            val pager = list.findViewById<ViewPager>(R.id.viewpager)
            // requireView throws if the tab's fragment has not created its view yet.
            return (pager.adapter as com.dralania.mokeng.app.utils.SimplePagerAdapter).getItem(index).requireView()
        }
    }

    @Test
    fun myOrdersByTabAndOpenOne() {
        installProviders()
        logIn(server, "13800000002")
        val uid = server.store().first("users") { it["mobile"].asString == "13800000002" }["id"].asString
        val mine = server.store().find("orders") { it["userId"].asString == uid }
        // single also checks the seed data: the user must own exactly one order in state 101 and
        // exactly one in state 211.
        val unpaid = mine.single { it["state"].asInt == 101 }
        val shipped = mine.single { it["state"].asInt == 211 }

        val list = openOrderList()
        val all = { texts(page(list, 0)) }
        assertTrue("all orders", idleRunning { all().contains(unpaid["pName"].asString) && all().contains(shipped["pName"].asString) })
        assertTrue("their states", all().contains("To pay") && all().contains("To receive"))

        tap(tab(list.window.decorView, "To pay")!!)
        // Index 1 is the To pay tab, which is read below as page(list, 1).
        assertEquals(1, list.findViewById<ViewPager>(R.id.viewpager).currentItem)
        assertTrue("only the unpaid order", idleRunning { texts(page(list, 1)).contains(unpaid["pName"].asString) })
        assertFalse(texts(page(list, 1)).contains(shipped["pName"].asString))

        // That page lists only the unpaid order, so the detail intent it starts must carry that
        // order's id as KEY_ID.
        tap(findText(page(list, 1), "Order detail")!!)
        val detail = nextStarted(OrderDetailActivity::class.java)
        assertEquals(unpaid["id"].asString, detail?.getStringExtra("KEY_ID"))
    }
}
