/*
 * Logs in a seeded user, reads that user's first reservation from the server store and resolves
 * its prototype and SKU. It then drives the main screen through 我的 and 我的预留 and checks that the
 * reservation list shows the prototype name, the SKU's properties and its price. Every expected
 * text is taken from the store rather than written out, so the check follows whatever the seed
 * data holds.
 */
package com.dralania.mokeng

import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.MineEntries.logIn
import com.dralania.mokeng.MineEntries.opened
import com.dralania.mokeng.module.home.MainActivity
import com.dralania.mokeng.module.mine.MineReserveListActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** 我的 → 我的预留: the user's reservations from the server, with the reserved SKU and its price. */
@RunWith(RobolectricTestRunner::class)
class MineReserveTest : ServerTest() {

    @Test
    fun listsReservations() {
        installProviders()
        logIn(server, "13800000002")
        // The user id is looked up by mobile, so the reservation below is the one that belongs to
        // the account just logged in.
        val uid = server.store().first("users") { it["mobile"].asString == "13800000002" }["id"].asString
        val reserve = server.store().first("reserves") { it["userId"].asString == uid }
        val proto = server.store().byId("prototypes", reserve["prototypeId"].asString)
        // The SKU is matched by id inside the prototype's skuList; Kotlin's first throws if the
        // reserved skuId is not in it, which fails the test before any screen is built.
        val sku = proto["skuList"].asJsonArray.map { it.asJsonObject }.first { it["id"].asString == reserve["skuId"].asString }

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = main.window.decorView
        assertTrue(idleUntil { findText(root, "我的") != null })
        tap(findText(root, "我的")!!)
        assertTrue(idleUntil { findText(root, "我的预留") != null })
        tap(findText(root, "我的预留")!!)
        val page = opened(MineReserveListActivity::class.java).get()
        val pr = page.window.decorView
        // The price is formatted with two decimals after ¥, so a stored 99.0 must appear on the
        // page as ¥99.00.
        assertTrue("reserved product, sku and price", idleUntil {
            findText(pr, proto["name"].asString) != null && findText(pr, sku["skuProperties"].asString) != null &&
                findText(pr, "¥%.2f".format(sku["price"].asDouble)) != null
        })
    }
}
