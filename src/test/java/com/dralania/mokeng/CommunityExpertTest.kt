/*
 * Checks the 达人 page of the community tab against the test server's seeded users and posts. After
 * logging in and tapping through the bottom navigation and the top indicator, it picks the first
 * user of role 3 and waits until the page shows that user's nickname and at least one of their
 * posts. It then taps the follow button, waits for a follows row linking the logged-in user to the
 * expert, and follows 全部达人 into InteractionExpertActivity, built from the intent the page started.
 */
package com.dralania.mokeng

import android.view.View
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.fragmentView
import com.dralania.mokeng.AppStartTest.Companion.idleRunning
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.settle
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.MineEntries.logIn
import com.dralania.mokeng.module.home.MainActivity
import com.dralania.mokeng.module.interaction.InteractionExpertActivity
import com.dralania.mokeng.module.interaction.InteractionExpertFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The community tab's 达人 page: the experts strip and their posts from the server; following an
 * expert from the strip, then the full experts list shows the new state.
 */
@RunWith(RobolectricTestRunner::class)
class CommunityExpertTest : ServerTest() {

    @Test
    fun expertsStripFollowAndFullList() {
        installProviders()
        val me = logIn(server, "13800000003")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = main.window.decorView
        assertTrue("bottom navigation", idleRunning { findText(root, "社区") != null })
        tap(findText(root, "社区")!!)
        // The label is looked up only inside interaction_indicator, so a text elsewhere on screen
        // with the same words is not tapped.
        assertTrue("expert tab", idleRunning { main.findViewById<View>(R.id.interaction_indicator)?.let { findText(it, "达人") } != null })
        tap(main.findViewById<View>(R.id.interaction_indicator)?.let { findText(it, "达人") }!!)
        settle()

        // Experts are the users with role 3; the first such row in table order is the one checked.
        val experts = server.store().table("users").filter { it["role"]?.asInt == 3 }
        val expert = experts.first()
        val name = expert["nickName"].asString
        // A post's shown text is its title for type 1 and its content otherwise.
        val posts = server.store().table("posts").filter { it["userId"].asString == expert["id"].asString }
            .map { if (it["type"]?.asInt == 1) it["title"].asString else it["content"].asString }
        val page = { fragmentView(main.supportFragmentManager, InteractionExpertFragment::class.java) }
        assertTrue("expert strip and posts: ${page()?.let { texts(it) }}", idleRunning {
            // Passes once the nickname is an exact text on the page and any of the expert's post
            // texts appears inside some view's text.
            page()?.let { v -> texts(v).let { t -> name in t && posts.any { p -> t.any { it.contains(p) } } } } == true
        })

        // Follow the expert from the strip: stored, and the button turns to followed.
        val follow = main.getString(R.string.follow)
        // Both labels come from the app's resources, so the test keeps working if their wording
        // changes.
        val followed = main.getString(R.string.already_follow)
        assertTrue(idleRunning { page()?.let { findText(it, follow) } != null })
        tap(findText(page()!!, follow)!!)
        assertTrue("follow stored", idleRunning {
            server.store().table("follows").any { it["userId"].asString == me.id && it["targetId"].asString == expert["id"].asString }
        })
        assertTrue("button shows followed", idleRunning { findText(page()!!, followed) != null })

        // 全部达人 opens the experts list, which shows the expert as followed.
        tap(findText(page()!!, "全部达人")!!)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent: android.content.Intent? = null
        assertTrue("experts list opened", idleRunning {
            // Each poll takes the next started intent off the application's queue, so intents for
            // other activities are dropped until one targets InteractionExpertActivity.
            intent = app.nextStartedActivity
            intent?.component?.className == InteractionExpertActivity::class.java.name
        })
        // The list activity is built by hand from the captured intent, because Robolectric only
        // records a started activity and does not launch it.
        val list = Robolectric.buildActivity(InteractionExpertActivity::class.java, intent).setup().get()
        assertTrue("list: ${texts(list.window.decorView)}", idleRunning { texts(list.window.decorView).let { name in it && followed in it } })
    }
}
