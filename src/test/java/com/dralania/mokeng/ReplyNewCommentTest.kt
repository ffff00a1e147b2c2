/*
 * Reaches the product page through the order list: order ob4's row on the first page, then its
 * detail, then the product card. There a new comment is written, checked in the server's store by
 * its text, and then found in the all-comments list beside an existing comment. Each page object
 * is taken from opened only after the tap that starts it.
 */
package com.dralania.mokeng

import android.widget.EditText
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.AppStartTest.Companion.idleRunning
import com.dralania.mokeng.MineEntries.opened
import com.dralania.mokeng.OrderListTest.Companion.openOrderList
import com.dralania.mokeng.OrderListTest.Companion.page
import com.dralania.mokeng.OrderListTest.Companion.showRow
import com.dralania.mokeng.AppStartTest.Companion.toastText
import com.dralania.mokeng.module.buy.OrderDetailActivity
import com.dralania.mokeng.module.newversion.ProductActivity
import com.dralania.mokeng.module.reply.ReplyActivity
import com.dralania.mokeng.module.reply.ReplyNewActivity1
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A comment written on a prototype's page (reached from a bought order's product card): an empty
 * one is refused, the written one is stored on the prototype and listed among all its comments,
 * whose back arrow closes the list.
 */
@RunWith(RobolectricTestRunner::class)
class ReplyNewCommentTest : ServerTest() {

    @Test
    fun commentOnAPrototypeAndSeeItListed() {
        installProviders()
        val user = MineEntries.logIn(server, "13800000002")
        // The row and the product card are both located by this order's product name, read from
        // the same store the app fetches from.
        val name = server.store().byId("orders", "ob4")["pName"].asString
        // The order's row on the first page of the order list, found by its product name, opens
        // the order detail through its detail button.
        tap(showRow(page(openOrderList(), 0), name).findViewById(R.id.buy_item_detail))
        val detail = opened(OrderDetailActivity::class.java).get()
        assertTrue("product card", idleRunning { texts(detail.window.decorView).contains(name) })
        tap(detail.findViewById(R.id.order_detail_product_layout))
        val product = opened(ProductActivity::class.java).get()
        assertTrue("product loaded", idleRunning { product.findViewById<android.view.View>(R.id.product_reply_all).isShown })

        tap(product.findViewById(R.id.product_reply_add))
        val write = opened(ReplyNewActivity1::class.java).get()
        // Committing with no text must be refused with a toast and leave the write page open.
        tap(write.findViewById(R.id.reply_new_commit))
        assertTrue("refused", idleRunning { toastText() == "尚未添加评论内容" })
        write.findViewById<EditText>(R.id.reply_new_content).setText("求再版 Please restock")
        tap(write.findViewById(R.id.reply_new_commit))
        // targetId p1 ties the comment to the prototype opened from the order, and userId ties it
        // to the logged-in user; a missing row reads as false.
        assertTrue("comment stored", idleRunning {
            server.store().first("replies") { it["content"]?.asString == "求再版 Please restock" }?.let { it["targetId"].asString == "p1" && it["userId"].asString == user.id } == true
        })
        // Once the comment is stored the write page finishes, which returns to the product page
        // whose all-comments link is tapped next.
        assertTrue("page closed", idleRunning { write.isFinishing })

        tap(product.findViewById(R.id.product_reply_all))
        val all = opened(ReplyActivity::class.java).get()
        // The new comment must be listed together with the comment that was already there.
        assertTrue("listed with the others", idleRunning { texts(all.window.decorView).containsAll(listOf("求再版 Please restock", "什么时候补货？ When restock?")) })
        tap(all.findViewById(R.id.header_back))
        // The header's back arrow must finish the list page.
        assertTrue("back closes the list", idleRunning { all.isFinishing })
    }
}
