/*
 * Opens the spot tab of the first of today's prototypes, picks its second sku of state 2, and taps
 * the buy page's picture to open the SKU browser. The browser's pager, tips and indicator are
 * checked at index 1. A swipe then moves to index 0, and all three are checked again.
 */
package com.dralania.mokeng

import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleRunning
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.module.home.MainActivity
import com.dralania.mokeng.widget.photobrowser.SkuBrowserActivity
import io.rong.photoview.PhotoView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * On a prototype's buy page, the picture of the sku picked on the spot tab opens the SKU browser at
 * that sku among its group's skus, named above the picture; paging names the other sku.
 */
@RunWith(RobolectricTestRunner::class)
class SkuBrowserTest : ServerTest() {

    @Test
    fun aPickedSkusPictureOpensAmongItsGroup() {
        installProviders()
        MineEntries.logIn(server, "13800000002")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val proto = todaysPrototypes().first()
        // Only skus with state 2 are kept, in list order. The browser's pages are expected to
        // follow this same list, so skus[1] is page index 1.
        val skus = proto["skuList"].asJsonArray.map { it.asJsonObject }.filter { it["state"].asInt == 2 }.map { it["skuProperties"].asString }
        val (op, spot) = ProductSpotCartTest.openSpotTab(main.window.decorView, proto, skus[1])
        tap(findText(spot, skus[1])!!)
        tap(op.findViewById(R.id.product_operate_image))

        val browser = MineEntries.opened(SkuBrowserActivity::class.java).get()
        val pager = browser.findViewById<ViewPager>(R.id.view_pager)
        val tips = browser.findViewById<TextView>(R.id.tips)
        val indicator = browser.findViewById<TextView>(R.id.view_indicator)
        assertEquals(skus.size, pager.adapter!!.count)
        // The browser must open on the picked sku, not on the group's first.
        assertEquals(1, pager.currentItem)
        assertEquals(skus[1], tips.text.toString())
        // The indicator is one-based: index 1 of, say, 3 skus reads 2/3.
        assertEquals("2/${skus.size}", indicator.text.toString())
        // The visible page is the child whose left edge equals the pager's scroll offset. single
        // fails if none or several children match.
        val shown = { (0 until pager.childCount).map { pager.getChildAt(it) as PhotoView }.single { it.left == pager.scrollX } }
        assertTrue("the sku's picture shows", idleRunning { shown().drawable != null })

        // swiped to the first sku
        AppStartTest.swipe(pager, 0.6f * pager.width)
        // A swipe of 0.6 of the pager's width is more than half, so the pager settles on the
        // previous page. Its picture must load there too before tips and indicator are read.
        assertTrue(idleRunning { pager.currentItem == 0 && shown().drawable != null })
        assertEquals(skus[0], tips.text.toString())
        assertEquals("1/${skus.size}", indicator.text.toString())
    }
}
