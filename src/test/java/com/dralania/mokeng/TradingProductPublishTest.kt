/*
 * Publishes one second-hand product end to end against the mock server. A fake document picker is
 * registered so that the form's picture tap can start something, and the chosen PNG is handed back
 * as an activity result. fillIn repeats the same open, fill and return steps for the price,
 * description and label pages. Checks then read the store's products and ossObjects tables and the
 * user's own home page.
 */
package com.dralania.mokeng

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.net.Uri
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.AppStartTest.Companion.toastText
import com.dralania.mokeng.MineEntries.logIn
import com.dralania.mokeng.MineEntries.opened
import com.dralania.mokeng.module.home.EditActivity
import com.dralania.mokeng.module.mine.MineInfoActivity
import com.dralania.mokeng.module.product.productCreate.ProductLabelActivity
import com.dralania.mokeng.module.product.productCreate.ProductNewActivity
import com.dralania.mokeng.module.product.productCreate.ProductPriceActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * Publishing a second-hand product: the markets' 出售 → 发布二手 form with a name and a picture is
 * refused without a price; the price page (Alipay bound on the server), the description page
 * (/PAGE/base/edit) and the label page fill it in; publishing uploads the picture, stores the
 * product and it shows on the user's own home page.
 */
@RunWith(RobolectricTestRunner::class)
class TradingProductPublishTest : ServerTest() {

    /** Opens [cls] from the form's tap on [row], lets [fill] act on it and hands its result back to the form. */
    private fun <T : Activity> fillIn(form: ProductNewActivity, row: Int, cls: Class<T>, fill: (T) -> Unit) {
        // Tapping the row is what starts the page, and opened picks up that started activity.
        tap(form.findViewById(row))
        val page = opened(cls).get()
        fill(page)
        // The page finishes itself once it has set its result. Reading the result earlier would
        // give the default result code and no data.
        assertTrue("${cls.simpleName} answered", idleUntil { page.isFinishing })
        // Robolectric does not deliver a finished activity's result to its caller, so it is passed
        // by hand. page.intent is the request that started it, which lets Robolectric match the
        // form's request code.
        shadowOf(form).receiveResult(page.intent, shadowOf(page).resultCode, shadowOf(page).resultIntent)
    }

    @Test
    fun publishesAProductWithPriceDescriptionAndLabel() {
        installProviders()
        val app = RuntimeEnvironment.getApplication()
        // Robolectric's package manager has no app for ACTION_GET_CONTENT. This component, with a
        // filter for any type, gives the picture tap an activity to resolve.
        val picker = ComponentName("com.example.files", "com.example.files.PickActivity")
        shadowOf(app.packageManager).addActivityIfNotPresent(picker)
        shadowOf(app.packageManager).addIntentFilterForActivity(picker, IntentFilter(Intent.ACTION_GET_CONTENT).apply {
            addCategory(Intent.CATEGORY_DEFAULT); addCategory(Intent.CATEGORY_OPENABLE); addDataType("*/*")
        })
        // This is user u2, the one the logIn below resolves to for 13800000002, as the store reads
        // in these tests assume.
        server.store().byId("users", "u2").addProperty("aliNickName", "Alice的支付宝")
        val user = logIn(server, "13800000002")
        val form = TradingEntries.openPublishForm()

        form.findViewById<EditText>(R.id.product_new_content).setText("EVA 初号机 可动模型")
        val png = File(form.cacheDir, "eva.png")
        // A real 40×30 PNG is written so the upload has file bytes to send. A compress quality of
        // 100 is the highest quality.
        png.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val grid = form.findViewById<RecyclerView>(R.id.product_new_pic)
        // The grid has one cell before any picture is picked, and after one pick the count is 2.
        // So this first cell is the add slot that starts the picker.
        assertTrue(idleUntil { grid.childCount == 1 })
        tap(grid.getChildAt(0))
        assertTrue("picker started", idleUntil { shadowOf(form).peekNextStartedActivityForResult() != null })
        // Taking the started intent removes it from the queue, and receiveResult uses that intent
        // to find the request code.
        val pick = shadowOf(form).nextStartedActivityForResult
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        assertTrue("picture picked", idleUntil { grid.adapter!!.itemCount == 2 })

        // No price yet: refused, nothing stored.
        val before = server.store().table("products").size
        tap(form.findViewById(R.id.product_new_confirm))
        // With a name and a picture but no price, the refusal must be this toast and no new row.
        assertTrue("no price refused", idleUntil { toastText() == form.getString(R.string.product_price_not_been_added) })
        assertEquals(before, server.store().table("products").size)

        fillIn(form, R.id.product_new_price_layout, ProductPriceActivity::class.java) { page ->
            page.findViewById<EditText>(R.id.product_new_price_edit).setText("88.8")
            // The received amount is worked out as the text is typed. For example, 88.8 × 0.99 =
            // 87.912, which matches the 87.91 checked here.
            assertEquals("87.91", page.findViewById<TextView>(R.id.product_new_price_real).text.toString())
            // The express choice tapped here is what the stored product later carries as
            // expressType 0.
            tap(page.findViewById(R.id.product_new_price_express))
            tap(page.findViewById(R.id.product_new_price_submit))
        }
        // startsWith is used because more text follows the price. 88.8 is shown with two decimals,
        // as ¥88.80.
        assertTrue("price shown", idleUntil { form.findViewById<TextView>(R.id.product_new_price).text.startsWith("¥88.80") })

        fillIn(form, R.id.product_new_desc_layout, EditActivity::class.java) { page ->
            page.findViewById<EditText>(R.id.base_edit_content).setText("  盒子完好，只拆封展示过  ")
            // rl_hang is the edit page's submit. The form then shows the text with its leading and
            // trailing spaces trimmed.
            tap(page.findViewById(R.id.rl_hang))
        }
        assertEquals("盒子完好，只拆封展示过", form.findViewById<TextView>(R.id.product_new_desc).text.toString())

        fillIn(form, R.id.product_new_label, ProductLabelActivity::class.java) { page ->
            page.findViewById<EditText>(R.id.product_label_edit).setText("九成新")
            // The title bar's right text confirms the typed label.
            tap(page.findViewById(R.id.titlebar_right_text))
        }
        assertTrue("label chip", idleUntil { findText(form.window.decorView, "九成新") != null })

        tap(form.findViewById(R.id.product_new_confirm))
        // Waiting for exactly one more row makes last() the new product.
        assertTrue("product stored", idleUntil { server.store().table("products").size == before + 1 })
        val product = server.store().table("products").last()
        assertEquals(user.id, product["userId"].asString)
        assertEquals("EVA 初号机 可动模型", product["name"].asString)
        assertEquals(88.8, product["presentPrice"].asDouble, 0.001)
        assertEquals(0, product["expressType"].asInt)
        assertEquals(0, product["paymentType"].asInt)
        assertEquals("盒子完好，只拆封展示过", product["description"].asString)
        assertEquals("九成新", product["labels"].asString)
        // single() also checks that exactly one object was uploaded.
        val key = server.store().table("ossObjects").single()["key"].asString
        // The picture URL has to end with the uploaded key, so the product points at the object
        // just stored.
        assertTrue(key.startsWith("image/product") && product["picUrls"].asString.endsWith(key))
        assertTrue("form closed", idleUntil { form.isFinishing })

        // On the Mine tab, the user's nickname is the entry to their own home page.
        MineEntries.tapOnMineTab(user.nickName!!)
        val home = opened(MineInfoActivity::class.java).get().window.decorView
        assertTrue("listed on the user's home page", idleUntil { texts(home).any { it.contains("EVA 初号机 可动模型") } })
    }
}
