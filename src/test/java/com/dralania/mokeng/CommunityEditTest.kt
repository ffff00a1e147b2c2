/*
 * Drives the post editor end to end against the test server: a post row is inserted for a
 * logged-in user, the main screen is started, and an app link carrying that post's id is handed to
 * H5OpenAppActivity, which must lead to DynamicEditActivity. The test waits for the stored content
 * to load into the text field, checks that an empty text only raises a toast, then saves a
 * 300-character text and reads the result back from the server store.
 */
package com.dralania.mokeng

import android.content.Intent
import android.net.Uri
import android.widget.EditText
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.toastText
import com.dralania.mokeng.module.H5OpenAppActivity
import com.dralania.mokeng.module.dynamic.DynamicEditActivity
import com.dralania.mokeng.module.home.MainActivity
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Editing an own post: the app's link for action 49 loads the post into the editor, which saves the new text. */
@RunWith(RobolectricTestRunner::class)
class CommunityEditTest : ServerTest() {

    @Test
    fun anOwnPostIsEditedAndSaved() {
        installProviders()
        val user = MineEntries.logIn(server, "13900002231")
        // The row gets its id from the store; the same id goes into the link and is used to read
        // the row back after saving.
        val post = server.store().insert("posts", "d", JsonObject().apply {
            addProperty("userId", user.id); addProperty("type", 0); addProperty("content", "刚拼好的扎古")
        })
        // The main screen is set up before the link is handled, so the editor opens with it below.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("mokeng://open?action=49&id=" + post["id"].asString))
            .setPackage(RuntimeEnvironment.getApplication().packageName)
        Robolectric.buildActivity(H5OpenAppActivity::class.java, link).setup()
        val editor = MineEntries.opened(DynamicEditActivity::class.java).get()
        val content = editor.findViewById<EditText>(R.id.reply_new_content)
        assertTrue("post loaded", idleUntil { content.text.toString() == "刚拼好的扎古" })

        // No text: refused, the post keeps its text.
        content.setText("")
        tap(findText(editor.window.decorView, "发布")!!)
        assertTrue("empty text refused", idleUntil { toastText() == editor.getString(R.string.dynamic_content_not_been_added) })

        // 300 characters, the most a post takes.
        val full = "刚拼好的扎古，上了色".repeat(30)
        // The repeated phrase has 10 characters, so 30 copies give exactly 300.
        content.setText(full)
        tap(findText(editor.window.decorView, "发布")!!)
        assertTrue("post saved", idleUntil { server.store().byId("posts", post["id"].asString)["content"].asString == full })
        assertTrue("editor closed", idleUntil { editor.isFinishing })
        // Saving changes the existing row: the user still owns exactly one post, so no second post
        // was created.
        assertEquals(1, server.store().find("posts") { it["userId"].asString == user.id }.size)
    }
}
