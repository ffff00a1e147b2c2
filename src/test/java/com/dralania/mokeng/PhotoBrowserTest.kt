package com.dralania.mokeng

import android.provider.MediaStore
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleRunning
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.toastText
import com.dralania.mokeng.module.interaction.InteractionDetailActivity
import com.dralania.mokeng.module.mine.AppShareDialog
import com.dralania.mokeng.widget.photobrowser.PhotoBrowserActivity
import com.youth.banner.Banner
import io.rong.photoview.PhotoView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayOutputStream
import java.net.URL

/**
 * A post's second picture tapped opens the photo browser at that picture; a long press saves it to
 * the gallery (a new MediaStore image the downloaded bytes are written into, the save recorded on
 * the server) or opens the share sheet.
 */
@RunWith(RobolectricTestRunner::class)
class PhotoBrowserTest : ServerTest() {

    @Test
    fun aPostsPictureOpensSavedAndShared() {
        installProviders()
        val user = MineEntries.logIn(server, "13800000003")
        val detail = CommunityPostTest.openFirstPost()
        val pics = server.store().table("posts")[0]["picUrls"].asJsonArray.map { it.asString.replace("\${BASE}", server.baseUrl()) }
        val banner = detail.findViewById<Banner<*, *>>(R.id.interaction_banner)
        // the banner turned to the second picture, which is tapped
        banner.setCurrentItem(2, false)
        val slides = banner.viewPager2.getChildAt(0) as RecyclerView
        assertTrue(idleRunning { slides.findViewHolderForAdapterPosition(2) != null })
        tap(slides.findViewHolderForAdapterPosition(2)!!.itemView)

        val browser = MineEntries.opened(PhotoBrowserActivity::class.java).get()
        val pager = browser.findViewById<ViewPager>(R.id.view_pager)
        assertEquals(pics.size, pager.adapter!!.count)
        assertEquals(1, pager.currentItem)
        // the page in view
        val shown = { (0 until pager.childCount).map { pager.getChildAt(it) as PhotoView }.single { it.left == pager.scrollX } }
        assertTrue("the picture shows", idleRunning { shown().drawable != null })

        // 保存图片: the picture's bytes go into a new gallery image
        val gallery = android.net.Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString() + "/1")
        val saved = ByteArrayOutputStream()
        shadowOf(browser.contentResolver).registerOutputStream(gallery, saved)
        tap(shown(), holdMs = 800) // held down: the picture's menu
        tap(findText(ShadowDialog.getLatestDialog().window!!.decorView, browser.getString(R.string.save_picture))!!)
        val record = { server.store().first("screenshotRecords") { it["userId"].asString == user.id } }
        assertTrue("saved", idleRunning { record() != null && saved.size() > 0 })
        val entry = shadowOf(browser.contentResolver).insertStatements.single()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, entry.uri)
        assertEquals("image/png", entry.contentValues.getAsString(MediaStore.MediaColumns.MIME_TYPE))
        assertTrue("the tapped picture's bytes", saved.toByteArray().contentEquals(URL(pics[1]).readBytes()))
        assertEquals(pics[1], record()!!["imgUrl"].asString)
        assertEquals(InteractionDetailActivity::class.java.name, record()!!["pageName"].asString)

        // swiped back to the first picture: 分享图片 opens the share sheet
        AppStartTest.swipe(pager, 0.6f * pager.width)
        assertTrue("swiped back", idleRunning { pager.currentItem == 0 })
        tap(shown(), holdMs = 800) // held down: the picture's menu
        tap(findText(ShadowDialog.getLatestDialog().window!!.decorView, browser.getString(R.string.share_picture))!!)
        var sheet: AppShareDialog? = null
        assertTrue("share sheet", idleRunning { sheet = browser.supportFragmentManager.findFragmentByTag("Dialog_App_Share") as AppShareDialog?; sheet?.view != null })
        tap(sheet!!.requireView().findViewById(R.id.share_wechat))
        assertEquals("您还没有安装微信", toastText())
    }
}
