/*
 * Sets the 周边 page's style-14 floor to have a more button, logs in, opens that page and taps the
 * button beside the floor's title. It then follows the started intent into TangramMoreActivity,
 * built by hand from that intent. The floor is changed inside the server's store before any
 * activity starts, so the page is built from the changed row. The last check splits the store's
 * products by isRecommend and expects the title, some recommended product and no other product.
 */
package com.dralania.mokeng

import android.view.View
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.MineEntries.logIn
import com.dralania.mokeng.module.home.MainActivity
import com.dralania.mokeng.module.main.TangramMoreActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A titled banner floor's "more" button opens the floor's full product list. */
@RunWith(RobolectricTestRunner::class)
class StoreFloorMoreTest : ServerTest() {

    @Test
    fun moreOpensTheFloorsProducts() {
        // Our own input: the 周边 page's banner floor (style 14) gets a "more" button.
        val page = server.store().table("floors").first { it["name"].asString == "周边" }
        val floor = page["floorList"].asJsonArray.map { it.asJsonObject }.first { it["styleType"].asInt == 14 }
        floor.addProperty("isMore", 1)
        installProviders()
        logIn(server, "13800000001")
        val root = Robolectric.buildActivity(MainActivity::class.java).setup().get().window.decorView
        assertTrue(idleUntil { findText(root, "周边") != null })
        tap(findText(root, "周边")!!)
        val title = floor["title"].asString
        assertTrue("the banner floor's title", idleUntil { findText(root, title) != null })
        // The more button is looked up in the title view's parent, so it must sit in the same
        // container as the title text.
        tap((findText(root, title)!!.parent as View).findViewById(R.id.tangram_more))

        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent: android.content.Intent? = null
        // Each time the lambda runs it takes the next started intent, so intents for other screens
        // are passed over until TangramMoreActivity's arrives.
        assertTrue("more opens the floor page", idleUntil { intent = app.nextStartedActivity; intent?.component?.className == TangramMoreActivity::class.java.name })
        val more = Robolectric.buildActivity(TangramMoreActivity::class.java, intent).setup().get().window.decorView
        // A product with no isRecommend field counts as not recommended, because the null-safe
        // read makes the comparison false.
        val (recommended, others) = server.store().table("products").partition { it["isRecommend"]?.asInt == 1 }
        fun shows(t: List<String>, p: com.google.gson.JsonObject) = t.any { it.contains(p["name"].asString) }
        // The screen lays out only the first cards of the list.
        assertTrue("the floor's title and its recommended products", idleUntil {
            texts(more).let { t -> t.contains(title) && recommended.any { shows(t, it) } && others.none { shows(t, it) } }
        })
    }
}
