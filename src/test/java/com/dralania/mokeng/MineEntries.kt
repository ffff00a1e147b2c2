package com.dralania.mokeng

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleRunning
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.saveToken
import com.dralania.mokeng.module.home.MainActivity
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import server.MockServer

/** Steps the wallet-area tests share: log in as the app does, and open pages from the 我的 tab. */
object MineEntries {

    /** Logs in on the server and saves the user as the login screen does (saveToken). */
    fun logIn(server: MockServer, mobile: String): UserInfo {
        val body = okhttp3.FormBody.Builder().add("mobile", mobile).add("code", server.store().config["smsCode"].asString).build()
        val json = okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(server.baseUrl() + "user/loginOrRegister").post(body).build())
            .execute().use { it.body!!.string() }
        val user = com.google.gson.Gson().fromJson(com.google.gson.JsonParser.parseString(json).asJsonObject["result"], UserInfo::class.java)
        RuntimeEnvironment.getApplication().saveToken(user)
        return user
    }

    /** Starts the app's main screen, shows the 我的 tab and taps the row with this text. */
    fun tapOnMineTab(row: String): View {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = main.window.decorView
        val pager = root.findViewById<ViewPager2>(R.id.mainViewpager)
        assertTrue("main pages", idleUntil { pager.adapter != null && findText(root, "我的") != null })
        tap(findText(root, "我的")!!)
        tapRow(root, row)
        return root
    }

    /** Taps a row of the 我的 tab already on screen. */
    fun tapRow(mainRoot: View, row: String) {
        assertTrue("row $row", idleUntil { findText(mainRoot, row) != null })
        tap(findText(mainRoot, row)!!)
    }

    /** The next screen of this class (for this KEY_ID) that the app started: the home page may open its server-pushed jump first. With clockRuns, the main looper's clock runs while waiting (jumps posted for later). */
    fun nextStarted(cls: Class<*>, id: String? = null, clockRuns: Boolean = false): Intent? {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var found: Intent? = null
        val wait: (() -> Boolean) -> Boolean = if (clockRuns) { c -> idleRunning(c) } else { c -> idleUntil(c) }
        wait {
            while (found == null) {
                val i = app.nextStartedActivity ?: break
                if (i.component?.className == cls.name && (id == null || i.getStringExtra("KEY_ID") == id)) found = i
            }
            found != null
        }
        return found
    }

    /** That screen, brought up as the system would. */
    fun <T : Activity> opened(cls: Class<T>, id: String? = null, clockRuns: Boolean = false): ActivityController<T> {
        val found = nextStarted(cls, id, clockRuns)
        assertTrue("${cls.simpleName} opened", found != null)
        return Robolectric.buildActivity(cls, found).setup()
    }

    /** Taps the view showing this text that handles clicks (a dialog's title may read like its button). */
    fun tapButton(root: View, text: String) {
        val all = mutableListOf<View>()
        fun walk(v: View) {
            if (v is android.widget.TextView && v.text.toString() == text && v.isShown && v.hasOnClickListeners()) all += v
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        tap(all.last())
    }

    /** Waits for the latest dialog to show this text and taps its button with that text. */
    fun tapInDialog(text: String) {
        assertTrue("dialog with $text", idleUntil {
            org.robolectric.shadows.ShadowDialog.getLatestDialog()?.window?.decorView?.let { findText(it, text) } != null
        })
        tapButton(org.robolectric.shadows.ShadowDialog.getLatestDialog().window!!.decorView, text)
    }

    fun shown(root: View, text: String) = idleUntil { findText(root, text) != null }
}
