/*
 * Gets a real share word by logging one user in over HTTP and asking the server for that user's
 * word for lottery ml1. The word goes on the clipboard before MainActivity starts, because the app
 * reads the clipboard when a page comes to the front. When another user is logged in, the shared
 * lottery's page must open. When the same user is logged in, no lottery page may start and the
 * clipboard must be emptied.
 */
package com.dralania.mokeng

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.module.home.MainActivity
import com.dralania.mokeng.module.product.BountyMKActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A share word copied from another user's share: the app reads the clipboard when a page comes to
 * the front, asks the server what the word names and opens it; the user's own word opens nothing.
 */
@RunWith(RobolectricTestRunner::class)
class ShareWordTest : ServerTest() {

    /** The word the server gives [mobile]'s user for sharing the lottery [luckId]. */
    private fun shareWordOf(mobile: String, luckId: String): String {
        // A separate OkHttp client talks to the server directly, outside the app, so the word
        // already exists before the app runs.
        val client = okhttp3.OkHttpClient()
        // Posts the form and adds the token header only when one is given. It returns the result
        // member of the JSON reply; use closes the response once the body has been read.
        fun post(path: String, form: okhttp3.FormBody, token: String? = null) = client.newCall(okhttp3.Request.Builder()
            .url(server.baseUrl() + path).post(form).apply { if (token != null) header("token", token) }.build())
            .execute().use { com.google.gson.JsonParser.parseString(it.body!!.string()).asJsonObject["result"] }
        // Logs in with the server's configured SMS code; the token in the reply authorizes the
        // share-word request below.
        val user = post("user/loginOrRegister", okhttp3.FormBody.Builder().add("mobile", mobile)
            .add("code", server.store().config["smsCode"].asString).build()).asJsonObject
        // targetId names the lottery whose share word is wanted for this user.
        return post("shareRecord/getShareWord", okhttp3.FormBody.Builder().add("targetId", luckId).add("type", "26").build(),
            user["token"].asString).asString
    }

    private fun copy(text: String) {
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("share", text))
    }

    @Test
    fun anotherUsersShareWordOpensTheSharedLottery() {
        installProviders()
        val luck = server.store().byId("mlsBoxes", "ml1")
        // The word belongs to a different user from the one logged in next, so the app should
        // treat it as someone else's share.
        copy(shareWordOf("13800000002", "ml1"))
        MineEntries.logIn(server, "13800000003")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val page = MineEntries.opened(BountyMKActivity::class.java).get()
        assertTrue("the shared lottery shows", idleUntil { texts(page.window.decorView).contains(luck["name"].asString) })
    }

    @Test
    fun theUsersOwnShareWordOpensNothing() {
        installProviders()
        copy(shareWordOf("13800000002", "ml1"))
        MineEntries.logIn(server, "13800000002")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // A condition that never holds makes the call wait out its full time.
        idleUntil { false } // lets the word's request come back
        var opened: String? = null
        // Drains every queued start and records only a BountyMKActivity start. The home page's
        // other starts are ignored.
        while (true) { val i = app.nextStartedActivity ?: break; if (i.component?.className == BountyMKActivity::class.java.name) opened = i.component!!.className }
        assertNull("no page opens for one's own word", opened)
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // A missing clip reads as the empty string, so a cleared clipboard and one holding empty
        // text both pass.
        assertEquals("the word is taken off the clipboard", "", clipboard.primaryClip?.getItemAt(0)?.text?.toString() ?: "")
    }
}
