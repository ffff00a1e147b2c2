/*
 * Drives the sell flow from the home page against the server's data: it logs in, finds the user's
 * own post in the community feed, opens their homepage, taps 出售, and checks both the order picker
 * and the transfer page it leads to. The screens load their data asynchronously, so each step
 * waits on a visible condition before acting. Order ob5 is read from the server's store, so the
 * checks compare against the same record the app fetched.
 */
package com.dralania.mokeng

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleRunning
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.AppStartTest.Companion.toastText
import com.dralania.mokeng.MineEntries.logIn
import com.dralania.mokeng.MineEntries.opened
import com.dralania.mokeng.module.home.MainActivity
import com.dralania.mokeng.module.home.TransferPickActivity
import com.dralania.mokeng.module.product.productCreate.ProductTransferActivity
import com.dralania.mokeng.module.usercenter.UserCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * One's own homepage (reached from one's post in the community feed) → 出售 → the picker lists the user's transferable
 * orders; submitting with none selected is refused; the selected order opens the transfer page with that order.
 */
@RunWith(RobolectricTestRunner::class)
class ProductTransferPickTest : ServerTest() {

    @Test
    fun sellPicksAnOrderForTheTransferPage() {
        installProviders()
        // The returned user supplies both keys for the steps below: nickName is the text looked
        // for on the user's post in the feed, and id is passed to opened to find the user's own
        // homepage.
        val me = logIn(server, "13800000002")
        val order = server.store().byId("orders", "ob5")
        val root = Robolectric.buildActivity(MainActivity::class.java).setup().get().window.decorView
        assertTrue("bottom navigation", idleUntil { findText(root, "社区") != null })
        tap(findText(root, "社区")!!)
        assertTrue("own post in the feed", idleUntil {
            // When the name is not on screen yet, the feed is scrolled by 300 px and the condition
            // returns false. Each retry therefore brings more rows into view until the post
            // appears. The scroll sits inside also, so it runs only on a miss.
            findText(root, me.nickName!!) != null || false.also { root.findViewById<RecyclerView>(R.id.recyclerView)?.scrollBy(0, 300) }
        })
        tap(findText(root, me.nickName!!)!!)
        val home = opened(UserCenterActivity::class.java, me.id).get()
        val sell = home.findViewById<View>(R.id.userc_btn_sell)
        // the profile has loaded once the follow button gives way to 出售 (taps before that only reload it)
        assertTrue("出售 on one's own page", idleUntil {
            home.findViewById<View>(R.id.userc_btn_left).visibility == View.GONE && sell.visibility == View.VISIBLE
        })
        tap(sell)

        val picker = opened(TransferPickActivity::class.java).get()
        val list = picker.findViewById<RecyclerView>(R.id.transfer_pick_recycler)
        assertTrue("the transferable order", idleUntil { findText(list, order["pName"].asString) != null })
        // The picker must list exactly one order for this user.
        assertEquals(1, list.adapter!!.itemCount)
        // Submitting before any row is picked must keep the picker open and show the please-select
        // toast.
        tap(picker.findViewById(R.id.transfer_pick_submit))
        assertEquals(picker.getString(R.string.please_select_product), toastText())

        // Position 0 is the only row, so its view holder must already exist here.
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        tap(row)
        // The row's select mark is what shows it was picked. Waiting for it before submitting
        // keeps the second submit from being refused like the first.
        assertTrue("selected", idleUntil { list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.mall_home_product_item_select).visibility == View.VISIBLE })
        tap(picker.findViewById(R.id.transfer_pick_submit))

        val form = opened(ProductTransferActivity::class.java).get().window.decorView
        // The sku text, the order code and the price text must all appear together on the form
        // before the check passes.
        assertTrue("the order on the transfer page", idleRunning {
            texts(form).containsAll(listOf(order["skuProperties"].asString, order["orderCode"].asString, "¥200.0"))
        })
        // A successful submit finishes the picker, so going back from the transfer page does not
        // land on it.
        assertTrue("picker closed", picker.isFinishing)
    }
}
