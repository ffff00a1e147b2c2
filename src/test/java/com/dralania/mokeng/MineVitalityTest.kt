/*
 * Seeds two vitality goods for prototype p1, one sold out and one with stock 5, plus an exchange
 * of the sold-out one by the logged-in user, then opens the vitality list from the 我的 tab. The
 * list must show each sku's stock text and a ticker line built from the user's nickname and the
 * sku name. Tapping share on the sold-out row must add no Share fragment, while the in-stock row
 * must add one.
 */
package com.dralania.mokeng

import android.view.View
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.module.vitality.VitalityListActivity
import com.google.gson.JsonObject
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * 我的 → 活力兑换: the server's vitality skus with their stock and the latest exchanges in the
 * ticker; sharing an in-stock sku opens the share sheet, a sold-out one shares nothing.
 */
@RunWith(RobolectricTestRunner::class)
class MineVitalityTest : ServerTest() {

    @Test
    fun listsTheVitalitySkusAndSharesOne() {
        installProviders()
        val user = MineEntries.logIn(server, "13800000171")
        // One hour in milliseconds; each seeded good ends 24 hours from now, so neither expires
        // while the test runs.
        val hour = 3600_000L
        fun goods(name: String, stock: Int) = server.store().insert("vitalityGoods", "vg", JsonObject().apply {
            addProperty("skuId", "s-$name"); addProperty("pId", "p1"); addProperty("skuProperties", name)
            addProperty("stock", stock); addProperty("overTimeStamp", System.currentTimeMillis() + 24 * hour)
        })
        val gone = goods("扎古 限定色", 0)
        goods("初音 应援色", 5)
        // The exchange record points at the sold-out good's generated id, so the ticker has a line
        // that names it.
        server.store().insert("userVitality", "uv", JsonObject().apply {
            addProperty("userId", user.id); addProperty("goodsId", gone["id"].asString); addProperty("state", 2)
        })

        MineEntries.tapOnMineTab("活力兑换")
        val page = MineEntries.opened(VitalityListActivity::class.java).get()
        val root = page.window.decorView
        assertTrue("skus and stock", idleUntil { findText(root, "初音 应援色") != null && findText(root, "剩余 5") != null && findText(root, "已兑完") != null })
        assertTrue("the ticker", idleUntil { findText(root, "${user.nickName} 兑换了 扎古 限定色") != null })

        // The label's grandparent is taken as the row, and the share control is found by id inside
        // it.
        fun share(name: String) = tap((findText(root, name)!!.parent.parent as View).findViewById(R.id.vitality_item_no_activation_code))
        val sheets = { page.supportFragmentManager.findFragmentByTag("Share") }
        share("扎古 限定色")
        // A sold-out tap gives nothing to wait for, so the main looper is drained once instead of
        // polling, and only then is the fragment looked up.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNull("nothing to share when sold out", sheets())
        share("初音 应援色")
        assertTrue("the share sheet", idleUntil { sheets() != null })
    }
}
