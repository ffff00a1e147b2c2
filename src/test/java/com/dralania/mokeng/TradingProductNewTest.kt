package com.dralania.mokeng

import android.widget.TextView
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.AppStartTest.Companion.toastText
import com.dralania.mokeng.MineEntries.logIn
import com.dralania.mokeng.MineEntries.opened
import com.dralania.mokeng.MineEntries.tapInDialog
import com.dralania.mokeng.module.newversion.TransSecondHandActivity
import com.dralania.mokeng.module.product.productCreate.ProductNewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Publishing a second-hand product from the markets' screen (TransSecondHandActivity, 官转/二手):
 * it lists the server's transfers; 出售 → 发布二手 opens the form (/PAGE/product/new) with the
 * server's notice; a product without a name is refused and nothing is stored. No first-commit
 * screen, route or jump opens the markets' screen, so the test starts it.
 */
@RunWith(RobolectricTestRunner::class)
class TradingProductNewTest : ServerTest() {

    @Test
    fun publishFormFromTheMarketRefusesAnEmptyName() {
        installProviders()
        logIn(server, "13800000002")
        val market = Robolectric.buildActivity(TransSecondHandActivity::class.java).setup().get()
        val root = market.window.decorView
        val transfers = server.store().table("products").filter { it["type"].asInt == 4 }.map { it["name"].asString }
        assertTrue("官转 lists $transfers", idleUntil { transfers.isNotEmpty() && texts(root).let { t -> transfers.all { n -> t.any { it.contains(n) } } } })

        tap(findText(root, market.getString(R.string.trans_second_sell))!!)
        tapInDialog(market.getString(R.string.proto_sell_secondhand))
        val form = opened(ProductNewActivity::class.java).get()

        val notice = server.store().table("productWarns").first()["text"].asString
        val warn = form.findViewById<TextView>(R.id.product_new_warn)
        assertTrue("the server's notice", idleUntil { warn.isShown && warn.text.toString() == notice })

        val before = server.store().table("products").size
        tap(form.findViewById(R.id.product_new_confirm))
        assertEquals(form.getString(R.string.product_name_not_been_added), toastText())
        assertEquals(before, server.store().table("products").size)
    }
}
