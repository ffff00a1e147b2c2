/*
 * Drives the publish form's studio and prototype choice through two pages, with the store's
 * categories, studios and prototypes as data. Taps on categories replace the studio list on the
 * same page. A studio tap opens that studio's prototype list, a typed keyword narrows it, and the
 * prototype that is picked reaches the form's studio field.
 */
package com.dralania.mokeng

import android.widget.EditText
import android.widget.TextView
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.MineEntries.logIn
import com.dralania.mokeng.MineEntries.opened
import com.dralania.mokeng.module.product.productCreate.ProductStudioActivity
import com.dralania.mokeng.module.product.productCreate.ProductStudioProductActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The publish form's studio/prototype: 选择 opens the studio picker (/PAGE/product/new/studio) with the
 * server's categories, the first one's studios shown; another category shows its own; a studio
 * opens its prototypes (/PAGE/product/new/studio/product), a keyword narrows them, and the one
 * picked shows on the form as "studio->prototype".
 */
@RunWith(RobolectricTestRunner::class)
class TradingProductStudioPickTest : ServerTest() {

    @Test
    fun picksAStudiosPrototypeForTheProduct() {
        installProviders()
        logIn(server, "13800000002")
        val form = TradingEntries.openPublishForm()

        tap(form.findViewById(R.id.product_new_studio_layout))
        val picker = opened(ProductStudioActivity::class.java).get().window.decorView
        // Loading finishes when both categories and the first category's two studios are all on
        // screen.
        assertTrue("categories and the first one's studios", idleUntil {
            texts(picker).containsAll(listOf("手办 Figures", "潮玩 Designer toys", "张三工作室 Zhang Studio", "模型屋 Model House"))
        })
        // This is checked right after the wait, so a missing POP Toys means it belongs to the
        // other category and is not simply still loading.
        assertFalse("POP Toys" in texts(picker))
        tap(findText(picker, "潮玩 Designer toys")!!)
        // Both parts are required: the other category's studio appears and the first one's goes.
        // That shows the list is replaced, not appended.
        assertTrue("the other category's studio", idleUntil { "POP Toys" in texts(picker) && "模型屋 Model House" !in texts(picker) })
        tap(findText(picker, "手办 Figures")!!)
        // Switching back reloads the list, so the studio is waited for again before the tap.
        assertTrue(idleUntil { findText(picker, "模型屋 Model House") != null })
        tap(findText(picker, "模型屋 Model House")!!)

        val protos = opened(ProductStudioProductActivity::class.java).get()
        val list = protos.window.decorView
        // The Racing prototype belongs to another studio. Its absence shows that the list holds
        // only this studio's prototypes.
        assertTrue("the studio's prototypes", idleUntil {
            texts(list).containsAll(listOf("Gundam RX-78-2 PG Unleashed", "星之卡比 Kirby 手办")) && "初音未来 1/7 Racing ver." !in texts(list)
        })
        // The lowercase "kirby" has to match "Kirby", so the narrowing checked next ignores case.
        protos.findViewById<EditText>(R.id.edit_search).setText("kirby")
        assertTrue("the keyword narrows them", idleUntil { "Gundam RX-78-2 PG Unleashed" !in texts(list) && findText(list, "星之卡比 Kirby 手办") != null })
        tap(findText(list, "星之卡比 Kirby 手办")!!)
        val studio = form.findViewById<TextView>(R.id.product_new_studio)
        // The field joins the studio's title and the prototype's name with "->".
        assertTrue("the form shows it", idleUntil { studio.text.toString() == "模型屋 Model House->星之卡比 Kirby 手办" })
    }
}
