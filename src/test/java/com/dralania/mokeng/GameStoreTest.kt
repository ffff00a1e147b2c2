/*
 * Runs a game store purchase against the server store with the user holding 100 coins. The local
 * price helper finds a prop's price view in the row of its name, and tapping that view and
 * confirming sends the purchase. A dearer prop leaves the coins at 100; a cheaper one drops them
 * to 70, adds a prop1 row with myNum 1, and shows up in the header and in the backpack tab.
 */
package com.dralania.mokeng

import android.view.View
import android.widget.TextView
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.MineEntries.opened
import com.dralania.mokeng.MineEntries.shown
import com.dralania.mokeng.module.game.GameStoreActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * 我的 → 魔坑币 → 去赚币 opens the game; its 商店 lists the props for sale. A prop dearer than the
 * user's coins is refused by the server; a cheaper one is bought, the coins drop and the backpack
 * page shows it.
 */
@RunWith(RobolectricTestRunner::class)
class GameStoreTest : ServerTest() {

    @Test
    fun buysAPropWithCoins() {
        installProviders()
        val me = server.store().byId("users", "u2")
        me.addProperty("mokengCoin", 100)
        val home = GameEntries.openGame(server).window.decorView
        assertTrue("coins on the game home", idleUntil { home.findViewById<TextView>(R.id.game_home_coin).text == "100" })
        tap(findText(home, "商店")!!)

        val store = opened(GameStoreActivity::class.java).get().window.decorView
        assertTrue("props for sale", shown(store, "保护罩(8小时)") && shown(store, "训练加速卡"))
        // The name's parent row holds the price view, which is what takes the tap.
        fun price(name: String) = (findText(store, name)!!.parent as View).findViewById<TextView>(R.id.game_store_price)

        tap(price("训练加速卡"))
        MineEntries.tapInDialog("确定")
        // A condition that is never true runs the looper for the full wait, so a refusal has time
        // to arrive before the balance is read.
        idleUntil { false }
        assertEquals("too dear: refused", 100, me["mokengCoin"].asInt)

        tap(price("保护罩(8小时)"))
        MineEntries.tapInDialog("确定")
        // 保护罩(8小时) costs 100 − 70 = 30 coins.
        assertTrue("bought", idleUntil { me["mokengCoin"].asInt == 70 })
        assertTrue(server.store().first("gameUserProps") { it["userId"].asString == "u2" && it["propId"].asString == "prop1" }!!["myNum"].asInt == 1)
        assertTrue("coins in the header", idleUntil { store.findViewById<TextView>(R.id.header_corner).text == "70" })
        tap(AppStartTest.tab(store, store.context.getString(R.string.backpack))!!)
        assertTrue("backpack", shown(store, "x1"))
    }
}
