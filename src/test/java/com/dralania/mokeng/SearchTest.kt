package com.dralania.mokeng

import android.os.Looper
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.module.home.MainActivity
import com.dralania.mokeng.module.home.SearchGlobalActivity
import com.dralania.mokeng.module.home.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/**
 * Global search as a user runs it: the store tab's search bar opens the search page, a keyword is
 * typed and sent with the keyboard's search key, and the product tab lists the server's match.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SearchTest : ServerTest() {

    @Test
    fun storeSearchFindsAPrototype() {
        installProviders()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent: android.content.Intent? = null
        assertTrue("the launcher opens the home page", idleUntil { intent = app.nextStartedActivity; intent != null })
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        assertTrue("the store tab shows its search bar", idleUntil { main.findViewById<android.view.View>(R.id.search_layout)?.isShown == true })

        tap(main.findViewById<android.view.View>(R.id.search_layout))
        intent = null
        // The home page's server-pushed jump may open a prototype page first; skip it.
        assertTrue("the search bar opens a page", idleUntil { intent = app.nextStartedActivity; intent?.component?.className == SearchGlobalActivity::class.java.name })
        assertEquals(SearchGlobalActivity::class.java.name, intent!!.component!!.className)
        val search = Robolectric.buildActivity(SearchGlobalActivity::class.java, intent).setup().get()

        val expected = server.store().table("prototypes").map { it["name"].asString }.first { it.contains("Gundam") }
        val edit = search.findViewById<EditText>(R.id.search_edit)
        edit.setText("Gundam")
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // The page waits 500 ms after the search key before it asks the current tab.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

        val found = idleUntil { texts(search.window.decorView).contains(expected) }
        println("Search screen texts: ${texts(search.window.decorView)}")
        assertTrue("the product tab lists \"$expected\"", found)
    }
}
