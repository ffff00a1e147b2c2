/*
 * Goes from the 周边 page's 工作室 Studios icon to StudioAllActivity and checks the first category's
 * studios. It then removes studio s3 from the store and taps 模型屋 Model House, expecting a toast
 * and no studio name on the opened home. After closing that home it switches category, opens POP
 * Toys, checks its works and taps one, expecting ProductActivity for p2. Every step uses the same
 * list activity, so each later tap relies on the list as the earlier steps left it.
 */
package com.dralania.mokeng

import com.dralania.mokeng.AppStartTest.Companion.dragUpTo
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.AppStartTest.Companion.toastText
import com.dralania.mokeng.module.home.MainActivity
import com.dralania.mokeng.module.main.StudioAllActivity
import com.dralania.mokeng.module.newversion.ProductActivity
import com.dralania.mokeng.module.studio.StudioHomeActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Studios: the store's 工作室 icon opens the studio list by category, a studio opens its home with
 * its works, and a work opens the prototype's page.
 */
@RunWith(RobolectricTestRunner::class)
class StudioBrowseTest : ServerTest() {

    @Test
    fun studioListToAStudiosHomeToItsWork() {
        installProviders()
        MineEntries.logIn(server, "13800000001")
        val root = Robolectric.buildActivity(MainActivity::class.java).setup().get().window.decorView
        assertTrue(idleUntil { findText(root, "周边") != null })
        tap(findText(root, "周边")!!)
        assertTrue("icon row", idleUntil { findText(root, "工作室 Studios") != null })
        tap(dragUpTo(root) { findText(root, "工作室 Studios") })
        val list = MineEntries.opened(StudioAllActivity::class.java).get().window.decorView
        assertTrue("categories and the first one's studios", idleUntil {
            texts(list).containsAll(listOf("手办 Figures", "潮玩 Designer toys", "张三工作室 Zhang Studio", "模型屋 Model House"))
        })
        assertFalse(texts(list).contains("POP Toys"))

        // A studio the server no longer has: its home reports the server's answer.
        server.store().table("studios").removeIf { it["id"].asString == "s3" }
        tap(findText(list, "模型屋 Model House")!!)
        val gone = MineEntries.opened(StudioHomeActivity::class.java)
        assertTrue("the server's answer", idleUntil { toastText() == "工作室不存在" })
        assertFalse(texts(gone.get().window.decorView).contains("模型屋 Model House"))
        // The failed home is taken through its remaining lifecycle steps before the list is used
        // again.
        gone.pause().stop().destroy()

        tap(findText(list, "潮玩 Designer toys")!!)
        // Both conditions are waited on together, so the check holds only once the old category's
        // studios are gone, not just once the new ones appear.
        assertTrue("the other category's studios", idleUntil { texts(list).contains("POP Toys") && !texts(list).contains("张三工作室 Zhang Studio") })

        tap(findText(list, "POP Toys")!!)
        val home = MineEntries.opened(StudioHomeActivity::class.java).get().window.decorView
        assertTrue("the studio's name, intro and works", idleUntil {
            texts(home).containsAll(listOf("POP Toys", "Designer toys")) && findText(home, "Labubu 心动系列盲盒") != null
        })
        assertFalse("only its own works", texts(home).contains("初音未来 1/7 Racing ver."))

        tap(findText(home, "Labubu 心动系列盲盒")!!)
        // The home page may have opened its server-pushed jump (another prototype) first.
        val product = MineEntries.opened(ProductActivity::class.java, "p2")
        assertTrue("the prototype's page", idleUntil { texts(product.get().window.decorView).any { it.contains("Labubu") } })
    }
}
