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
import com.dralania.mokeng.MineEntries.logIn
import com.dralania.mokeng.MineEntries.opened
import com.dralania.mokeng.MineEntries.tapInDialog
import com.dralania.mokeng.module.home.EditActivity
import com.dralania.mokeng.module.newversion.TransSecondHandActivity
import com.dralania.mokeng.module.product.productCreate.ProductNewActivity
import com.dralania.mokeng.module.product.productCreate.ProductPriceActivity
import com.dralania.mokeng.module.product.productCreate.ProductStudioActivity
import com.dralania.mokeng.module.product.productCreate.ProductStudioProductActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The publish form's studio/prototype: 选择 opens the studio picker (/PAGE/product/new/studio) with the
 * server's categories, the first one's studios shown; another category shows its own; a studio
 * opens its prototypes (/PAGE/product/new/studio/product), a keyword narrows them, and the one
 * picked shows on the form as "studio->prototype" and is stored with the published product.
 */
@RunWith(RobolectricTestRunner::class)
class TradingProductStudioPickTest : ServerTest() {

    @Test
    fun picksAStudiosPrototypeForTheProduct() {
        installProviders()
        val app = RuntimeEnvironment.getApplication()
        val files = ComponentName("com.example.files", "com.example.files.PickActivity")
        shadowOf(app.packageManager).addActivityIfNotPresent(files)
        shadowOf(app.packageManager).addIntentFilterForActivity(files, IntentFilter(Intent.ACTION_GET_CONTENT).apply {
            addCategory(Intent.CATEGORY_DEFAULT); addCategory(Intent.CATEGORY_OPENABLE); addDataType("*/*")
        })
        server.store().byId("users", "u2").addProperty("aliNickName", "Alice的支付宝")
        logIn(server, "13800000002")
        val market = Robolectric.buildActivity(TransSecondHandActivity::class.java).setup().get()
        tap(findText(market.window.decorView, market.getString(R.string.trans_second_sell))!!)
        tapInDialog(market.getString(R.string.proto_sell_secondhand))
        val form = opened(ProductNewActivity::class.java).get()

        tap(form.findViewById(R.id.product_new_studio_layout))
        val picker = opened(ProductStudioActivity::class.java).get().window.decorView
        assertTrue("categories and the first one's studios", idleUntil {
            texts(picker).containsAll(listOf("手办 Figures", "潮玩 Designer toys", "张三工作室 Zhang Studio", "模型屋 Model House"))
        })
        assertFalse("POP Toys" in texts(picker))
        tap(findText(picker, "潮玩 Designer toys")!!)
        assertTrue("the other category's studio", idleUntil { "POP Toys" in texts(picker) && "模型屋 Model House" !in texts(picker) })
        tap(findText(picker, "手办 Figures")!!)
        assertTrue(idleUntil { findText(picker, "模型屋 Model House") != null })
        tap(findText(picker, "模型屋 Model House")!!)

        val protos = opened(ProductStudioProductActivity::class.java).get()
        val list = protos.window.decorView
        assertTrue("the studio's prototypes", idleUntil {
            texts(list).containsAll(listOf("Gundam RX-78-2 PG Unleashed", "星之卡比 Kirby 手办")) && "初音未来 1/7 Racing ver." !in texts(list)
        })
        protos.findViewById<EditText>(R.id.edit_search).setText("kirby")
        assertTrue("the keyword narrows them", idleUntil { "Gundam RX-78-2 PG Unleashed" !in texts(list) && findText(list, "星之卡比 Kirby 手办") != null })
        tap(findText(list, "星之卡比 Kirby 手办")!!)
        val studio = form.findViewById<TextView>(R.id.product_new_studio)
        assertTrue("the form shows it", idleUntil { studio.text.toString() == "模型屋 Model House->星之卡比 Kirby 手办" })

        // Published with a name, a picture, a price and a description: the product carries the prototype.
        form.findViewById<EditText>(R.id.product_new_content).setText("卡比 手办 九成新")
        val png = File(form.cacheDir, "kirby.png")
        png.outputStream().use { Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val grid = form.findViewById<RecyclerView>(R.id.product_new_pic)
        assertTrue(idleUntil { grid.childCount == 1 })
        tap(grid.getChildAt(0))
        assertTrue("file picker", idleUntil { shadowOf(form).peekNextStartedActivityForResult() != null })
        shadowOf(form).receiveResult(shadowOf(form).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        assertTrue(idleUntil { grid.adapter!!.itemCount == 2 })
        tap(form.findViewById(R.id.product_new_price_layout))
        val price = opened(ProductPriceActivity::class.java).get()
        price.findViewById<EditText>(R.id.product_new_price_edit).setText("199")
        tap(price.findViewById(R.id.product_new_price_submit))
        assertTrue(idleUntil { price.isFinishing })
        shadowOf(form).receiveResult(price.intent, shadowOf(price).resultCode, shadowOf(price).resultIntent)
        tap(form.findViewById(R.id.product_new_desc_layout))
        val desc = opened(EditActivity::class.java).get()
        desc.findViewById<EditText>(R.id.base_edit_content).setText("盒损")
        tap(desc.findViewById(R.id.rl_hang))
        assertTrue(idleUntil { desc.isFinishing })
        shadowOf(form).receiveResult(desc.intent, shadowOf(desc).resultCode, shadowOf(desc).resultIntent)

        val before = server.store().table("products").size
        tap(form.findViewById(R.id.product_new_confirm))
        assertTrue("product stored", idleUntil { server.store().table("products").size == before + 1 })
        val product = server.store().table("products").last()
        assertEquals("卡比 手办 九成新", product["name"].asString)
        assertEquals("s3", product["studioId"].asString)
        assertEquals("模型屋 Model House", product["studioName"].asString)
        assertEquals("p6", product["protoId"].asString)
        assertEquals("星之卡比 Kirby 手办", product["protoName"].asString)
    }
}
