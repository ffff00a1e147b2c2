package com.dralania.mokeng

import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.module.home.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The store's lucky-draw tab (page type 4) lists the server's draws. */
@RunWith(RobolectricTestRunner::class)
class StoreLuckTabTest : ServerTest() {

    @Test
    fun luckTabListsTheDraws() {
        installProviders()
        val root = Robolectric.buildActivity(MainActivity::class.java).setup().get().window.decorView
        val tab = server.store().table("floors").first { it["type"].asInt == 4 }["name"].asString
        assertTrue("the draw tab's title", idleUntil { findText(root, tab) != null })
        tap(findText(root, tab)!!)
        val draws = server.store().table("lucks").map { it["name"].asString }
        assertTrue("the draws $draws", idleUntil { texts(root).containsAll(draws) })
    }
}
