/*
 * Walks from the home screen to the magic-value exchange list and exchanges two items in turn,
 * checking each outcome on screen and in the server's store. The user's magic value is set to 100
 * in the store before any page loads, so every later figure derives from it. The local exchange
 * helper repeats one path per item: tap the item in the list, wait for its detail page, press
 * start and confirm in the dialog. The first item is expected to cost more than 100, the second
 * less.
 */
package com.dralania.mokeng

import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleRunning
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.AppStartTest.Companion.toastText
import com.dralania.mokeng.MineEntries.opened
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.module.home.MainActivity
import com.dralania.mokeng.module.newversion.MKLuckyListActivity
import com.dralania.mokeng.module.newversion.MoliDetailActivity
import com.dralania.mokeng.module.newversion.MoliListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer

/**
 * The MoLi list's magic-value button opens the exchange list; an item dearer than the user's
 * magic value is refused, an affordable one is exchanged into the cabinet and the list opens
 * again with what is left.
 */
@RunWith(RobolectricTestRunner::class)
class BlindBoxMoliExchangeTest : ServerTest() {

    @Test
    fun exchangeAnItemForMagicValue() {
        ShadowChoreographer.setPaused(true)
        installProviders()
        // `logIn` returns the user record, whose id keys the store lookups below.
        val uid = MineEntries.logIn(server, "13800000002").id.toString()
        // Written to the store before `MainActivity` is built, so the pages read 100 from the
        // server.
        server.store().byId("users", uid).addProperty("magicNum", 100)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        PageUtils.jumpRouter(main, 28, "")
        val list = opened(MKLuckyListActivity::class.java, clockRuns = true).get()
        val boxes = server.store().table("mlsBoxes").map { it["name"].asString }
        // Waits until every box name in the store's mlsBoxes table is on screen.
        assertTrue("the MoLi list", idleRunning { texts(list.window.decorView).containsAll(boxes) })
        tap(list.findViewById(R.id.moli_header_moli))

        val items = opened(MoliListActivity::class.java, clockRuns = true).get().window.decorView
        val names = server.store().table("mlzItems").map { it["name"].asString }
        // The header must show the value 100 set above, and the list must show every item in the
        // mlzItems table.
        assertTrue("magic value and items", idleRunning { texts(items).let { it.contains("我的模力值：100") && it.containsAll(names) } })

        fun exchange(name: String) {
            tap(findText(items, name)!!)
            val detail = opened(MoliDetailActivity::class.java, clockRuns = true).get()
            assertTrue("the item's page", idleRunning { texts(detail.window.decorView).contains(name) })
            tap(detail.findViewById(R.id.moli_list_start))
            // The exchange request is sent only after the dialog's 确定 is pressed.
            MineEntries.tapInDialog("确定")
        }
        exchange("魔坑限定 EVA 徽章")
        assertTrue("too little magic value", idleRunning { toastText() == "模力值不足" })
        // A refused exchange leaves the stored magic value at 100.
        assertEquals(100, server.store().byId("users", uid)["magicNum"].asInt)

        exchange("魔坑限定 初音亚克力钥匙扣")
        assertTrue("exchanged", idleRunning { toastText() == "兑换成功，请前往【盒柜】查看" })
        // 100 before and 40 after means the second item cost 60.
        assertEquals(40, server.store().byId("users", uid)["magicNum"].asInt)
        // `single()` fails unless exactly one cabinet row belongs to the user, so the refused
        // exchange added none and this one added item mz1.
        assertEquals("mz1", server.store().find("cabinet") { it["userId"].asString == uid }.single()["pId"].asString)
        // The list is started again with the remaining 40 as its KEY_ATTACH string.
        assertEquals("40", MineEntries.nextStarted(MoliListActivity::class.java, clockRuns = true)!!.getStringExtra("KEY_ATTACH"))
    }
}
