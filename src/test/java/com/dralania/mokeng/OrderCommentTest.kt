/*
 * Drives an evaluation of order ob4 from start to end. The order list row opens the detail, and Go
 * evaluation opens the comment page. Publishing without text must be refused while the order's
 * state stays 301. With text, the third star and one picture returned by a faked system picker,
 * publishing must set the state to 311 and store a reply for p1 with score 4.6 and one picture
 * URL, then close the page and open CommentPrizeDialog with its coupon. Finally the product layout
 * on the detail opens ProductActivity, which must show the new text.
 */
package com.dralania.mokeng

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.net.Uri
import android.widget.EditText
import android.widget.LinearLayout
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.AppStartTest.Companion.idleRunning
import com.dralania.mokeng.MineEntries.logIn
import com.dralania.mokeng.MineEntries.opened
import com.dralania.mokeng.OrderListTest.Companion.openOrderList
import com.dralania.mokeng.OrderListTest.Companion.page
import com.dralania.mokeng.OrderListTest.Companion.showRow
import com.dralania.mokeng.AppStartTest.Companion.toastText
import com.dralania.mokeng.module.buy.OrderCommentActivity
import com.dralania.mokeng.module.buy.OrderDetailActivity
import com.dralania.mokeng.module.newversion.ProductActivity
import com.dralania.mokeng.widget.CommentPrizeDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * A received order evaluated from its detail: text, a three-star score and a picture from the
 * system picker; the evaluation then shows on the product's page, the order is evaluated and the
 * comment prize pops up with its coupon. Publishing with no text is refused first.
 */
@RunWith(RobolectricTestRunner::class)
class OrderCommentTest : ServerTest() {

    @Test
    fun evaluateAReceivedOrderWithAPicture() {
        installProviders()
        logIn(server, "13800000002")
        val order = server.store().byId("orders", "ob4")
        // The picker is registered before the comment page asks for one, so the page's GET_CONTENT
        // request finds an activity to handle it.
        installPicker()

        val row = showRow(page(openOrderList(), 0), order["pName"].asString)
        tap(row.findViewById(R.id.buy_item_detail))
        val detail = opened(OrderDetailActivity::class.java).get()
        assertTrue("evaluate button", idleRunning { findText(detail.window.decorView, "Go evaluation") != null })
        tap(findText(detail.window.decorView, "Go evaluation")!!)

        val comment = opened(OrderCommentActivity::class.java).get()
        val root = comment.window.decorView
        assertTrue("product shown", idleRunning { texts(root).contains(order["pName"].asString) })
        tap(root.findViewById(R.id.header_right))
        assertEquals(comment.getString(R.string.evaluation_not_been_added), toastText())
        assertEquals(301, server.store().byId("orders", "ob4")["state"].asInt)

        root.findViewById<EditText>(R.id.order_comment_content).setText("做工精致，涂装很棒 Great paint")
        // Index 2 is the third child of the star row, so this tap picks three stars.
        tap(root.findViewById<LinearLayout>(R.id.order_comment_value_star).getChildAt(2))
        tap(root.findViewById(R.id.order_comment_empty))
        // This wait's result is not asserted; it only gives the picker request time to start
        // before pickPicture takes it.
        idleRunning { shadowOf(comment).peekNextStartedActivityForResult() != null }
        pickPicture(comment)
        assertTrue("picture in the grid", idleRunning { root.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.order_comment_pic).isShown })
        tap(root.findViewById(R.id.header_right))

        assertTrue("order evaluated", idleRunning { server.store().byId("orders", "ob4")["state"].asInt == 311 })
        // The ?. lets a reply with no orderId field compare as null and be passed over instead of
        // throwing.
        val review = server.store().first("replies") { it["orderId"]?.asString == "ob4" }
        assertEquals("p1", review["targetId"].asString)
        assertEquals(4.6, review["orderScore"].asDouble, 0.001)
        assertEquals(1, review["picUrls"].asJsonArray.size())
        assertTrue("page closed", idleRunning { comment.isFinishing })

        // The prize dialog is opened as an activity, taken from the started intents after the
        // comment page closes.
        val prize = opened(CommentPrizeDialog::class.java).get()
        assertTrue("coupon shown", texts(prize.window.decorView).contains("评价返现券"))

        tap(detail.findViewById(R.id.order_detail_product_layout))
        val product = opened(ProductActivity::class.java).get()
        assertTrue("evaluation on the product page", idleRunning { texts(product.window.decorView).any { it.contains("做工精致，涂装很棒") } })
    }

    /**
     * Helpers shared with other tests: installPicker must run before a page asks for a file, and
     * pickPicture must run after that request has been started.
     */
    companion object {
        /** A system picker app on the device. */
        fun installPicker() {
            // An ACTION_GET_CONTENT intent with the openable category and any MIME type,
            // registered with the shadow package manager so a matching query resolves to the given
            // package and class names.
            val picker = Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*")
            shadowOf(RuntimeEnvironment.getApplication().packageManager).addResolveInfoForIntent(picker, ResolveInfo().apply {
                activityInfo = ActivityInfo().apply { packageName = "com.android.documentsui"; name = "Picker" }
            })
        }

        /** A system picker that answers with one PNG file. */
        fun pickPicture(host: Activity): File {
            val app = RuntimeEnvironment.getApplication()
            val file = File(app.cacheDir, "review.png")
            // An 8×8 ARGB bitmap written as PNG (the quality of 100 has no effect on PNG) gives a
            // small real image file in the cache directory.
            file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            // Takes the pending startActivityForResult intent, so this call must follow the tap
            // that opened the picker; checking the intent's action ties it to the picker.
            val started = shadowOf(host).nextStartedActivityForResult
            assertEquals(Intent.ACTION_GET_CONTENT, started.intent.action)
            // The result carries a file Uri of the PNG and is delivered to the host as though the
            // picker had returned RESULT_OK.
            shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
            return file
        }
    }
}
