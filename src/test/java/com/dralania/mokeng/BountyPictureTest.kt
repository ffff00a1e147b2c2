/*
 * Logs a user in, blanks the skuProperties of the first prize of bounty box l3 in the store, and
 * opens the box's page through `BlindBoxBountyDrawTest.openBox`. Tapping the picture must start
 * the SKU browser, whose pager is then checked for one page holding a loaded image.
 */
package com.dralania.mokeng

import androidx.viewpager.widget.ViewPager
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleRunning
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.widget.photobrowser.SkuBrowserActivity
import io.rong.photoview.PhotoView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer

/**
 * A bounty box's picture opens in the SKU browser, and shows there even when its prize has no
 * name.
 */
@RunWith(RobolectricTestRunner::class)
class BountyPictureTest : ServerTest() {

    @Test
    fun aPrizeWithoutANameStillShowsItsPicture() {
        ShadowChoreographer.setPaused(true)
        installProviders()
        MineEntries.logIn(server, "13800000002")
        val box = server.store().byId("bountyBoxes", "l3")
        // The name is emptied before the page opens, so the page loads the nameless prize from the
        // server.
        box["skuList"].asJsonArray[0].asJsonObject.addProperty("skuProperties", "")
        val page = BlindBoxBountyDrawTest.openBox(box)
        assertTrue("the box loaded", idleRunning { findText(page.window.decorView, box["name"].asString) != null })
        tap(page.findViewById(R.id.bounty_picture))

        val browser = MineEntries.opened(SkuBrowserActivity::class.java, clockRuns = true).get()
        val pager = browser.findViewById<ViewPager>(R.id.view_pager)
        // The pager has exactly one page.
        assertEquals(1, pager.adapter?.count)
        // The pager's first child is cast to `PhotoView`, and the check passes once that child
        // holds a drawable.
        assertTrue("the prize's picture shows", idleRunning { (pager.getChildAt(0) as PhotoView?)?.drawable != null })
    }
}
