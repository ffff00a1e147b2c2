/*
 * Drives the two-step auction creation from the device's side and checks what the server stores. A
 * granted permission and a simulated GPS fix feed the region text. A registered picker lets the
 * image request resolve, and its result is delivered by hand. The first step's next button must
 * stay off until a picture has been picked. The second step sets the prices and the duration and
 * submits. The stored auction must then carry the name, region, category, condition, prices,
 * duration and the uploaded picture's key, and both steps must be closing.
 */
package com.dralania.mokeng

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.toastText
import com.dralania.mokeng.module.auction.AuctionNewStepOneActivity
import com.dralania.mokeng.module.auction.AuctionNewStepTwoActivity
import com.dralania.mokeng.module.home.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * Creating an auction in two steps (/PAGE/auction/new1, then new2): the region comes from the
 * device's location through the geocoder, the categories and bond from the server; without a
 * picture the next step stays off; the picture is uploaded and the server stores the auction.
 */
@RunWith(RobolectricTestRunner::class)
class AuctionNewTest : ServerTest() {

    @Test
    fun anAuctionIsCreatedInTwoSteps() {
        installProviders()
        val app = RuntimeEnvironment.getApplication()
        // Without this grant the first step cannot read the location, and the region field would
        // never fill.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // A fresh timestamp keeps the fix from being treated as stale; these coordinates are what
        // the region assertion below expects to resolve to.
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 22.54; longitude = 114.06; time = System.currentTimeMillis()
        })
        // Registers an activity that answers ACTION_GET_CONTENT for any openable type, so the
        // image request below resolves to a component instead of finding nothing.
        val picker = ComponentName("com.example.files", "com.example.files.PickActivity")
        shadowOf(app.packageManager).addActivityIfNotPresent(picker)
        shadowOf(app.packageManager).addIntentFilterForActivity(picker, IntentFilter(Intent.ACTION_GET_CONTENT).apply {
            addCategory(Intent.CATEGORY_DEFAULT); addCategory(Intent.CATEGORY_OPENABLE); addDataType("*/*")
        })
        val user = MineEntries.logIn(server, "13900003311")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        // Navigating by route path from the home activity is how the first step is reached; opened
        // then picks up the started intent and builds it.
        ARouter.getInstance().build("/PAGE/auction/new1").navigation(main)
        val one = MineEntries.opened(AuctionNewStepOneActivity::class.java).get()
        val root = one.window.decorView
        val region = one.findViewById<TextView>(R.id.auction_new_address)
        assertTrue("region from the location: ${region.text}", idleUntil { region.text.toString() == "广东省 深圳市 福田区" })
        assertTrue("categories", idleUntil { findText(root, "模型") != null })

        // A name without a picture: the next step stays off.
        one.findViewById<EditText>(R.id.auction_new_product_name).setText("RX-78 1/60 拍卖")
        val next = one.findViewById<TextView>(R.id.header_corner)
        // A name alone is not enough: the next button stays disabled while no picture is chosen.
        assertFalse(next.isEnabled)

        val png = File(one.cacheDir, "rx78.png")
        // A real 40×30 PNG is written to the cache so the screen can read and upload the picked
        // file.
        png.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        tap(findText(root, "图片")!!)
        // Peek first so the poll does not consume the request; the next line then takes it to
        // answer with the file's URI.
        assertTrue("picker started", idleUntil { shadowOf(one).peekNextStartedActivityForResult() != null })
        val pick = shadowOf(one).nextStartedActivityForResult
        shadowOf(one).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        assertTrue("next step on", idleUntil { next.isEnabled })
        tap(findText(root, "模型")!!)
        // The category and condition taps are what produce tagId at2 and quality 1 in the stored
        // auction below.
        tap(findText(root, "仅拆封")!!)
        tap(next)

        val two = MineEntries.opened(AuctionNewStepTwoActivity::class.java).get()
        val root2 = two.window.decorView
        // The ¥100 bond shown on the second step comes from the server, not from anything the test
        // typed.
        assertTrue(findText(root2, "¥100") != null)
        two.findViewById<EditText>(R.id.auction_new_start_price).setText("300")
        two.findViewById<EditText>(R.id.auction_new_incr_price).setText("10")
        tap(two.findViewById(R.id.auction_new_day))
        // The duration is picked from a dialog; 3天 must be stored as day 3.
        MineEntries.tapInDialog("3天")
        tap(findText(root2, "提交审核")!!)

        assertTrue("stored", idleUntil { server.store().table("auctions").any { it["userId"]?.asString == user.id } })
        assertTrue(idleUntil { toastText() == two.getString(R.string.submitted_review_success) })
        // single also proves the submit created exactly one auction for this user.
        val auction = server.store().table("auctions").single { it["userId"]?.asString == user.id }
        assertEquals("RX-78 1/60 拍卖", auction["name"].asString)
        assertEquals("广东省 深圳市 福田区", auction["address"].asString)
        assertEquals("at2", auction["tagId"].asString)
        assertEquals(1, auction["quality"].asInt)
        assertEquals(300.0, auction["startPrice"].asDouble, 0.0)
        assertEquals(10, auction["incrPrice"].asInt)
        assertEquals(3, auction["day"].asInt)
        // The delivery type is never touched, so 0 is the form's default.
        assertEquals(0, auction["expressType"].asInt)
        // Exactly one object was uploaded, and the auction's picture URL must end with its key.
        val key = server.store().table("ossObjects").single()["key"].asString
        assertTrue(auction["bannerPic"].asString.endsWith(key))
        assertTrue("both steps closed", idleUntil { one.isFinishing && two.isFinishing })
    }
}
