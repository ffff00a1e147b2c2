package com.dralania.mokeng

import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.toastText
import com.dralania.mokeng.MineEntries.logIn
import com.dralania.mokeng.MineEntries.opened
import com.dralania.mokeng.module.home.MainActivity
import com.dralania.mokeng.module.product.productCreate.ProductNewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Publishing a second-hand product (/PAGE/product/new): the form shows the server's notice; a
 * product without a name is refused and nothing is stored. No screen of the build links to the
 * route yet (its callers, the sell sheets, are not in the build), so the test opens it.
 */
@RunWith(RobolectricTestRunner::class)
class TradingProductNewTest : ServerTest() {

    @Test
    fun publishFormRefusesAnEmptyName() {
        installProviders()
        logIn(server, "13800000002")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ARouter.getInstance().build("/PAGE/product/new").navigation(main)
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
