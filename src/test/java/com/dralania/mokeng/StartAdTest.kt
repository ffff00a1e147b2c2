/*
 * Starts the app three times through the splash screen. The first start has no stored ad, so the
 * home page shows without the mask while ad b6 is saved under SP_Ad_Info with a downloaded file.
 * The second start shows that ad over the home page, and tapping it hides the mask and opens
 * product p1. On the third start, tapping the counter hides the mask too.
 */
package com.dralania.mokeng

import android.view.View
import android.widget.ImageView
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.app.data.entity.BannerInfo
import com.dralania.mokeng.module.home.MainActivity
import com.dralania.mokeng.module.home.SplashActivity
import com.dralania.mokeng.module.newversion.ProductActivity
import com.jess.arms.utils.DataHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The server's start-up ad is fetched and stored on the first start and shown full-screen on the
 * next one; tapping it opens its product and the home page; "跳过" only closes it.
 */
@RunWith(RobolectricTestRunner::class)
class StartAdTest : ServerTest() {

    /**
     * Builds the splash, takes queued starts until one names MainActivity, and builds the home
     * page from that intent, so the page receives whatever extras the splash passed.
     */
    private fun start(): MainActivity {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent: android.content.Intent? = null
        assertTrue(idleUntil { intent = app.nextStartedActivity; intent?.component?.className == MainActivity::class.java.name })
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    @Test
    fun storedAdShowsOnTheNextStart() {
        installProviders()
        val context = RuntimeEnvironment.getApplication()
        val first = start()
        assertEquals("no ad yet: home at once", View.GONE, first.findViewById<View>(R.id.fl_mask).visibility)
        var ad: BannerInfo? = null
        // The ad counts as stored only once its file path points at a file with content, not
        // merely once the record exists.
        assertTrue("ad stored", idleUntil { ad = DataHelper.getDeviceData(context, "SP_Ad_Info") as BannerInfo?; ad?.filePath?.let { File(it).length() > 0 } == true })
        assertEquals("b6", ad!!.id)

        val second = start()
        val mask = second.findViewById<View>(R.id.fl_mask)
        assertEquals("the ad covers the home page", View.VISIBLE, mask.visibility)
        assertTrue(second.findViewById<ImageView>(R.id.iv_logo).drawable != null)
        // Empties the queue of started activities, so the check after the tap sees only what the
        // ad opens.
        while (shadowOf(context).nextStartedActivity != null) Unit
        tap(mask)
        assertEquals(View.GONE, mask.visibility)
        // opened looks for ProductActivity with p1, the product the ad leads to.
        MineEntries.opened(ProductActivity::class.java, "p1")

        val third = start()
        tap(third.findViewById(R.id.tv_counter))
        // Tapping the counter must hide the mask; no product page is checked for here.
        assertEquals("skipped", View.GONE, third.findViewById<View>(R.id.fl_mask).visibility)
    }
}
