/*
 * Covers the post editor DynamicNewActivity in three flows, each opened through an app link
 * handled by H5OpenAppActivity with the main screen set up first. installPicker registers a fake
 * activity for ACTION_GET_CONTENT so the editor's picker request resolves, and the test answers
 * that request itself through receiveResult. The picture flow checks the server's posts and
 * ossObjects tables after publishing; the video flow drives Robolectric's media shadows and the
 * cover page InteractionVideoSnapshotActivity, then hands the page's result back to the editor;
 * the album flow goes through the album dialog and the new-album sheet before publishing.
 */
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
import com.dralania.mokeng.module.interaction.InteractionVideoSnapshotActivity
import com.luck.picture.lib.entity.LocalMedia
import android.media.MediaPlayer
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers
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
 * by the server; a post can go into an album created for it; a picked video opens the cover page,
 * whose chosen cover comes back to the editor, and the editor's 编辑封面 opens it again on that video.
 */
@RunWith(RobolectricTestRunner::class)
class CommunityPublishTest : ServerTest() {

    /** A picker app on the device that answers ACTION_GET_CONTENT. */
    private fun installPicker() {
        // The shadow package manager starts without this component; adding it with a filter for
        // ACTION_GET_CONTENT, the default and openable categories and any MIME type lets a picker
        // intent resolve.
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
        // setPackage keeps the link inside this app; the editor is then looked up through
        // MineEntries.opened rather than built from this intent.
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
        // Counting rows first lets the checks below hold whatever posts the store is seeded with.
        val before = server.store().table("posts").size

        // No text: refused before anything is uploaded.
        tap(findText(root, "发布")!!)
        assertTrue("empty text refused", idleUntil { toastText() == editor.getString(R.string.dynamic_content_not_been_added) })
        // The count is unchanged, so the refused publish stored no post.
        assertEquals(before, server.store().table("posts").size)

        // A picture from the picker goes into the grid.
        val png = File(editor.cacheDir, "toy.png")
        // A real 40x30 PNG is written so the upload has a file whose length can be compared with
        // the stored object size.
        png.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        tap(findText(root, "图片")!!)
        assertTrue("picker started", idleUntil { shadowOf(editor).peekNextStartedActivityForResult() != null })
        val pick = shadowOf(editor).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // The test plays the picker: it answers the recorded request with RESULT_OK and a file Uri
        // of the PNG.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        val grid = editor.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.reply_new_pic_recycler)
        // Waits for the grid's adapter to report two items after this single pick.
        assertTrue("picture picked", idleUntil { grid.adapter!!.itemCount == 2 })

        editor.findViewById<EditText>(R.id.reply_new_content).setText("周末入手的新手办")
        tap(findText(root, "发布")!!)
        assertTrue("post stored", idleUntil { server.store().table("posts").size == before + 1 })
        val post = server.store().table("posts").last()
        assertEquals(user.id, post["userId"].asString)
        assertEquals("周末入手的新手办", post["content"].asString)
        assertEquals(0, post["readNum"].asInt)
        // single() fails unless exactly one object was uploaded; its key must lie under
        // image/dynamic and its size must match the PNG's length.
        val key = server.store().table("ossObjects").single()["key"].asString
        assertTrue(key.startsWith("image/dynamic"))
        assertEquals(png.length(), server.store().table("ossObjects").single()["size"].asLong)
        // The post's one picture URL ends with the uploaded key, tying the stored post to that
        // upload.
        assertTrue(post["picUrls"].asJsonArray.single().asString.endsWith(key))
        assertTrue("editor closed", idleUntil { editor.isFinishing })
    }

    /** The cover page the editor started (the home page below may start its own pages). */
    private fun snapshotAsked(editor: Activity): org.robolectric.shadows.ShadowActivity.IntentForResult {
        var found: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        assertTrue("cover page asked for", idleUntil {
            // Each poll drains the editor's started-for-result queue until the cover page appears;
            // entries before it are consumed and lost, and an empty queue gives null so the poll
            // repeats.
            found = generateSequence { shadowOf(editor).nextStartedActivityForResult }
                .firstOrNull { it.intent.component?.className == InteractionVideoSnapshotActivity::class.java.name }
            found != null
        })
        return found!!
    }

    @Test
    fun aPickedVideosCoverIsChosenOnTheSnapshotPage() {
        installProviders()
        installPicker()
        MineEntries.logIn(server, "13900002213")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val editor = openEditor()
        // The file's bytes do not matter; the media shadows below answer for its path.
        val video = File(editor.cacheDir, "unboxing.mp4").apply { writeBytes(ByteArray(4096) { it.toByte() }) }
        // The media framework as the device would answer: a 3 s video of 640x360 whose first frame is red.
        ShadowMediaMetadataRetriever.addFrame(video.path, 0, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888).apply { eraseColor(android.graphics.Color.RED) })
        // MediaInfo takes the duration in milliseconds and a preparation delay, here 3000 and 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.path), ShadowMediaPlayer.MediaInfo(3000, 0))
        val players = mutableListOf<MediaPlayer>()
        // Every MediaPlayer the app creates from here on is collected so its callbacks can be
        // fired by hand.
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }

        tap(findText(editor.window.decorView, "图片")!!)
        assertTrue("picker started", idleUntil { shadowOf(editor).peekNextStartedActivityForResult() != null })
        shadowOf(editor).receiveResult(shadowOf(editor).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(video)))
        val ask = snapshotAsked(editor)
        // The same request code is expected here and after 编辑封面, and the result is handed back to
        // the editor under this request below.
        assertEquals(18293, ask.requestCode)
        val page = Robolectric.buildActivity(InteractionVideoSnapshotActivity::class.java, ask.intent).setup().get()
        assertTrue("the video's first frame as the cover", idleUntil { page.findViewById<View>(R.id.img_cover).isShown })
        // The video size is reported by calling each player's stored size listener through
        // reflection with 640x360, since the test stands in for the playback engine.
        players.forEach { p -> ReflectionHelpers.getField<MediaPlayer.OnVideoSizeChangedListener>(p, "mOnVideoSizeChangedListener")?.onVideoSizeChanged(p, 640, 360) }
        assertTrue("crop frame", idleUntil { page.findViewById<View>(R.id.img_frame).let { it.isShown && it.width > 0 } })
        tap(findText(page.window.decorView, "完成")!!)
        // Checked without waiting: tapping 完成 must finish the page at once.
        assertTrue("cover saved", page.isFinishing)
        val result = shadowOf(page).resultIntent
        val cover = result.getStringExtra("KEY_URL")!!
        // The returned KEY_URL is a file path; decoding it must give a bitmap of positive width.
        assertTrue("a PNG cover", (android.graphics.BitmapFactory.decodeFile(cover)?.width ?: 0) > 0)

        // The page's result is delivered to the editor under the original request, as the system
        // would on return.
        shadowOf(editor).receiveResult(ask.intent, Activity.RESULT_OK, result)
        assertTrue("the video with its cover in the editor", idleUntil { editor.findViewById<View>(R.id.reply_new_video_layout).isShown })
        tap(editor.findViewById(R.id.interaction_new_video_edit))
        val again = snapshotAsked(editor)
        assertEquals(18293, again.requestCode)
        // The reopened page receives the picked video as a LocalMedia under KEY_OBJECT, pointing
        // at the same file.
        assertEquals(video.path, again.intent.getParcelableExtra<LocalMedia>("KEY_OBJECT")!!.availablePath)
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
        // With no albums yet the dialog holds exactly two entries.
        assertTrue("album list", idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.listView?.adapter?.count == 2 })
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // getChildAt takes an on-screen index, so subtracting the first visible position turns
        // adapter position 1, the new-album entry, into a child index.
        tap(list.getChildAt(1 - list.firstVisiblePosition))

        // The new-album sheet refuses an empty name, then creates the album and selects it.
        assertTrue("create sheet", idleUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.dynamic_product_edit)?.isShown == true })
        val sheet = ShadowDialog.getLatestDialog()
        tap(sheet.findViewById(R.id.dynamic_product_submit))
        assertTrue("empty name refused", idleUntil { toastText() == editor.getString(R.string.pls_fill_in_name) })
        // The refused submit must leave no album row for this user.
        assertTrue(server.store().table("albums").none { it["userId"].asString == user.id })
        sheet.findViewById<EditText>(R.id.dynamic_product_edit).setText("手办合集")
        tap(sheet.findViewById(R.id.dynamic_product_submit))
        val albumButton = editor.findViewById<android.widget.TextView>(R.id.interaction_new_btn_album)
        assertTrue("album selected", idleUntil { albumButton.text.toString() == "手办合集" })
        // single fails if the sheet stored zero or several albums for the user.
        val album = server.store().table("albums").single { it["userId"].asString == user.id }

        tap(findText(editor.window.decorView, "发布")!!)
        assertTrue("post stored in the album", idleUntil {
            // collectId may be missing or JSON null on other posts, so it is read only when
            // present and not null.
            server.store().table("posts").any { it["content"]?.asString == "合集里的第一篇" && it["collectId"]?.takeIf { c -> !c.isJsonNull }?.asString == album["id"].asString }
        })
    }
}
