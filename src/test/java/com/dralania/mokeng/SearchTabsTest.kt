/*
 * Adds a draw to the server's lucks table, runs the keyword a from the home page's search bar, and
 * then switches the search page to the studio tab and the draw tab. Each tab's results are checked
 * on screen. Tapping the added draw must start BountyMKActivity with a KEY_OBJECT extra. Last, the
 * labels table must show the keyword counted once, even though each tab switch reruns it.
 */
package com.dralania.mokeng

import android.os.Looper
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.module.home.MainActivity
import com.dralania.mokeng.module.home.SearchGlobalActivity
import com.dralania.mokeng.module.product.BountyMKActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Global search's other tabs: switching to the studio tab and the draw tab reruns the keyword there (the search counts once); a draw opens its page with its detail. */
@RunWith(RobolectricTestRunner::class)
class SearchTabsTest : ServerTest() {

    @Test
    fun studioAndDrawTabs() {
        installProviders()
        // Inserted as ml1 with type 9 and price 66; the draw tab's checks below look for its name
        // and for a ¥66 price.
        server.store().insert("lucks", "l", com.google.gson.JsonParser.parseString("""{"id": "ml1", "type": 9, "name": "魔力赏 初音未来 雪之祭", "title": "Magic draw", "price": 66}""").asJsonObject)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The search bar is shown only once the home page has laid out its store tab.
        assertTrue(idleUntil { main.findViewById<android.view.View>(R.id.search_layout)?.isShown == true })
        tap(main.findViewById<android.view.View>(R.id.search_layout))
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent: android.content.Intent? = null
        // Other activities may be started before the search page, so queued intents are taken
        // until one names SearchGlobalActivity. That intent then builds the page.
        assertTrue(idleUntil { intent = app.nextStartedActivity; intent?.component?.className == SearchGlobalActivity::class.java.name })
        val search = Robolectric.buildActivity(SearchGlobalActivity::class.java, intent).setup().get()
        val root = search.window.decorView
        val edit = search.findViewById<EditText>(R.id.search_edit)
        edit.setText("a")
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // Runs the main looper 600 ms, past the page's 500 ms delay after the search key, so the
        // first search has gone out before any tab is switched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

        tap(findText(root, search.getString(R.string.studio))!!)
        assertTrue("the studio tab", idleUntil { texts(root).contains("张三工作室 Zhang Studio") })

        tap(findText(root, search.getString(R.string.first_lottery))!!)
        // startsWith lets a price text carry more characters after the amount. Both ¥59 and ¥66
        // must each begin some text on screen.
        assertTrue("the draw tab with the prices", idleUntil { texts(root).contains("一番赏 第三弹") && listOf("¥59", "¥66").all { p -> texts(root).any { it.startsWith(p) } } })
        assertFalse("only draws of that tab's type", texts(root).contains("魔力赏 初音") && findText(root, "魔力赏 初音")?.isShown == true)
        tap(findText(root, "魔力赏 初音未来 雪之祭")!!)
        assertTrue("the draw's page with its detail", idleUntil {
            // The started intent must name BountyMKActivity and carry KEY_OBJECT. With no intent
            // yet, the == true makes the wait continue.
            app.nextStartedActivity?.let { it.component?.className == BountyMKActivity::class.java.name && it.hasExtra("KEY_OBJECT") } == true
        })
        // Three tabs ran the keyword, yet the labels row named a must still show a count of 1.
        assertEquals("the search counted once", 1, server.store().first("labels") { it["name"].asString == "a" }["count"].asInt)
    }
}
