package com.dralania.mokeng

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.EditText
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.AppStartTest.Companion.toastText
import com.dralania.mokeng.module.H5OpenAppActivity
import com.dralania.mokeng.module.dynamic.DynamicNewActivity
import com.dralania.mokeng.module.home.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import androidx.appcompat.app.AlertDialog
import java.io.File

/**
 * Publishing a post: the app's link for action 37 opens the editor; a post without text is
 * refused; a text with a picture from the system picker is uploaded to the object store and stored
 * by the server; a post can go into an album created for it.
 */
@RunWith(RobolectricTestRunner::class)
class CommunityPublishTest : ServerTest() {

    /** A picker app on the device that answers ACTION_GET_CONTENT. */
    private fun installPicker() {
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        val picker = ComponentName("com.example.files", "com.example.files.PickActivity")
        pm.addActivityIfNotPresent(picker)
        pm.addIntentFilterForActivity(picker, IntentFilter(Intent.ACTION_GET_CONTENT).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addCategory(Intent.CATEGORY_OPENABLE)
            addDataType("*/*")
        })
    }

    /** Opens the post editor through the app's link for action 37, with the main screen below it. */
    private fun openEditor(): DynamicNewActivity {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("mokeng://open?action=37")).setPackage(RuntimeEnvironment.getApplication().packageName)
        Robolectric.buildActivity(H5OpenAppActivity::class.java, link).setup()
        return MineEntries.opened(DynamicNewActivity::class.java).get()
    }

    @Test
    fun aPostWithAPictureIsUploadedAndStored() {
        installProviders()
        installPicker()
        val user = MineEntries.logIn(server, "13900002211")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val editor = openEditor()
        val root = editor.window.decorView
        val before = server.store().table("posts").size

        // No text: refused before anything is uploaded.
        tap(findText(root, "发布")!!)
        assertTrue("empty text refused", idleUntil { toastText() == editor.getString(R.string.dynamic_content_not_been_added) })
        assertEquals(before, server.store().table("posts").size)

        // A picture from the picker goes into the grid.
        val png = File(editor.cacheDir, "toy.png")
        png.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        tap(findText(root, "图片")!!)
        assertTrue("picker started", idleUntil { shadowOf(editor).peekNextStartedActivityForResult() != null })
        val pick = shadowOf(editor).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        val grid = editor.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.reply_new_pic_recycler)
        assertTrue("picture picked", idleUntil { grid.adapter!!.itemCount == 2 })

        editor.findViewById<EditText>(R.id.reply_new_content).setText("周末入手的新手办")
        tap(findText(root, "发布")!!)
        assertTrue("post stored", idleUntil { server.store().table("posts").size == before + 1 })
        val post = server.store().table("posts").last()
        assertEquals(user.id, post["userId"].asString)
        assertEquals("周末入手的新手办", post["content"].asString)
        val key = server.store().table("ossObjects").single()["key"].asString
        assertTrue(key.startsWith("image/dynamic"))
        assertEquals(png.length(), server.store().table("ossObjects").single()["size"].asLong)
        assertTrue(post["picUrls"].asJsonArray.single().asString.endsWith(key))
        assertTrue("editor closed", idleUntil { editor.isFinishing })
    }

    @Test
    fun aPostGoesIntoTheAlbumCreatedForIt() {
        installProviders()
        val user = MineEntries.logIn(server, "13900002212")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val editor = openEditor()
        editor.findViewById<EditText>(R.id.reply_new_content).setText("合集里的第一篇")

        // The album button lists the user's albums (none yet), then "none" and "new album".
        tap(editor.findViewById(R.id.interaction_new_btn_album))
        assertTrue("album list", idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.listView?.adapter?.count == 2 })
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        tap(list.getChildAt(1 - list.firstVisiblePosition))

        // The new-album sheet refuses an empty name, then creates the album and selects it.
        assertTrue("create sheet", idleUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.dynamic_product_edit)?.isShown == true })
        val sheet = ShadowDialog.getLatestDialog()
        tap(sheet.findViewById(R.id.dynamic_product_submit))
        assertTrue("empty name refused", idleUntil { toastText() == editor.getString(R.string.pls_fill_in_name) })
        assertTrue(server.store().table("albums").none { it["userId"].asString == user.id })
        sheet.findViewById<EditText>(R.id.dynamic_product_edit).setText("手办合集")
        tap(sheet.findViewById(R.id.dynamic_product_submit))
        val albumButton = editor.findViewById<android.widget.TextView>(R.id.interaction_new_btn_album)
        assertTrue("album selected", idleUntil { albumButton.text.toString() == "手办合集" })
        val album = server.store().table("albums").single { it["userId"].asString == user.id }

        tap(findText(editor.window.decorView, "发布")!!)
        assertTrue("post stored in the album", idleUntil {
            server.store().table("posts").any { it["content"]?.asString == "合集里的第一篇" && it["collectId"]?.takeIf { c -> !c.isJsonNull }?.asString == album["id"].asString }
        })
    }
}
