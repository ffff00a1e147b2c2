/*
 * Adds two second-hand products, one for ip2 and one for ip1, logs in, and checks that the first
 * page shows its titled floors and at least one product tagged with tab f1. It then opens the 周边
 * page, scrolls to the EVA icon, taps it, and follows the intent into IpClassifyActivity. That
 * page must list the ip2 product and neither the ip1 product nor 海贼王.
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
import com.dralania.mokeng.module.newversion.IpClassifyActivity
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The store tab: a page's floors and product list come from the server, and an IP category in
 * a page's icon row opens that category's products.
 */
@RunWith(RobolectricTestRunner::class)
class StoreTabTest : ServerTest() {

    @Test
    fun floorsProductsAndIpCategories() {
        installProviders()
        logIn(server, "13800000001")
        for ((id, ip) in listOf("EVA 自家二手" to "ip2", "初音 自家二手" to "ip1"))
            // Each row's name equals its id, so the category checks below can look for it by that
            // string.
            server.store().table("products").add(JsonParser.parseString("""{"id": "$id", "ipId": "$ip", "name": "$id", "type": 3, "userId": "u2", "presentPrice": 50, "sort": 9}""").asJsonObject)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = main.window.decorView
        // Only titled floors are required, so floors without a title do not make containsAll fail.
        val floorTitles = server.store().table("floors").first()["floorList"].asJsonArray
            .map { it.asJsonObject["title"].asString }.filter { it.isNotEmpty() }
        // Products without tabIds are left out, because the null-safe chain yields null rather
        // than true.
        val products = server.store().table("products").filter { p -> p["tabIds"]?.asJsonArray?.any { it.asString == "f1" } == true }
            .map { it["name"].asString }
        // Product names are matched with contains, so a card whose text holds more than the bare
        // name still counts.
        assertTrue("first page's floors and products", idleUntil { texts(root).let { t -> t.containsAll(floorTitles) && products.any { p -> t.any { it.contains(p) } } } })

        tap(findText(root, "周边")!!)
        assertTrue("icon row of the 周边 page", idleUntil { findText(root, "EVA") != null })
        tap(dragUpTo(root) { findText(root, "EVA") })
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent: android.content.Intent? = null
        assertTrue(idleUntil {
            intent = app.nextStartedActivity
            intent?.component?.className == IpClassifyActivity::class.java.name
        })
        assertEquals(IpClassifyActivity::class.java.name, intent!!.component!!.className)
        // KEY_ID must carry ip2, the IP of the EVA row added above.
        assertEquals("ip2", intent!!.getStringExtra("KEY_ID"))
        val ip = Robolectric.buildActivity(IpClassifyActivity::class.java, intent).setup().get()
        assertTrue("products of the category", idleUntil { texts(ip.window.decorView).any { it.contains("EVA 自家二手") } })
        assertFalse("not another category's", texts(ip.window.decorView).any { it.contains("初音 自家二手") || it.contains("海贼王") })
    }
}
