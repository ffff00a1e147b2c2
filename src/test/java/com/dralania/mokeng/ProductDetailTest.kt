/*
 * Checks opening a prototype's detail from the home screen and wanting it. The test takes the
 * first of today's prototypes and waits for the 原创预告 floor and its card. It taps the card, catches
 * the ProductActivity intent with that id, and builds the detail from it. The detail must show the
 * name and the lowest sku price. Tapping want must store a collect for the user and show the count
 * one higher.
 */
package com.dralania.mokeng

import com.dralania.mokeng.AppStartTest.Companion.dragUpTo
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.MineEntries.logIn
import com.dralania.mokeng.module.home.MainActivity
import com.dralania.mokeng.module.newversion.ProductActivity
import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A prototype's detail: a card in the store tab's "原创预告" floor opens /PAGE/prssoduct, which
 * shows the prototype's name and price from the server; "want" records a collection there.
 */
@RunWith(RobolectricTestRunner::class)
class ProductDetailTest : ServerTest() {

    @Test
    fun prototypeFromTheStoreTabAndWant() {
        installProviders()
        val user = logIn(server, "13800000001")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = main.window.decorView

        // One of today's prototypes, as the floor lists them.
        val proto = todaysPrototypes().first()
        val name = proto["name"].asString
        // The lowest sku price is turned into plain text without trailing zeros, so 59.0 is looked
        // for as 59 and 59.50 as 59.5.
        val price = BigDecimal(proto["skuList"].asJsonArray.minOf { it.asJsonObject["price"].asDouble }.toString())
            .stripTrailingZeros().toPlainString()

        assertTrue("原创预告 floor with $name", idleUntil { findText(root, "原创预告") != null && findText(root, name) != null })
        tap(dragUpTo(root) { findText(root, name) })
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent: android.content.Intent? = null
        // Each pass takes the next started intent, so earlier starts are passed over until the one
        // for ProductActivity with this id comes.
        assertTrue(idleUntil {
            intent = app.nextStartedActivity
            // the home page may have opened its server-pushed jump before the tap
            intent?.component?.className == ProductActivity::class.java.name && intent!!.getStringExtra("KEY_ID") == proto["id"].asString
        })
        assertEquals(proto["id"].asString, intent!!.getStringExtra("KEY_ID"))

        val detail = Robolectric.buildActivity(ProductActivity::class.java, intent).setup().get()
        val page = detail.window.decorView
        assertTrue("name and price of ${proto["id"]}", idleUntil { texts(page).let { it.contains(name) && it.contains(price) } })

        val id = proto["id"].asString
        // The count before the tap is collNum plus the collects already stored for this target;
        // for example, 3 plus 1 gives 4.
        val before = proto["collNum"].asInt + server.store().table("collects").count { it["targetId"].asString == id }
        tap(detail.findViewById(R.id.product_coll))
        assertTrue("collection stored", idleUntil {
            server.store().table("collects").any { it["userId"].asString == user.id && it["targetId"].asString == id }
        })
        // like_people is formatted with that count plus one, the number the page must show after
        // the want.
        val shown = detail.getString(R.string.like_people, before + 1)
        assertTrue("want count shown", idleUntil { texts(page).contains(shown) })
    }
}
