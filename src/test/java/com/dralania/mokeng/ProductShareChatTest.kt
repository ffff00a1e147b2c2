/*
 * Shares a prototype into a private chat. The test adds a user and a follow row so that the
 * logged-in user follows them, then opens today's first prototype from the home page and picks 私信
 * on the share sheet and the followed user in the contacts list. The chat is built from the intent
 * the contacts page started, with Rx's computation scheduler swapped for a TestScheduler so the
 * delayed product card appears only when the clock is advanced 400 ms. The finally block resets
 * RxJavaPlugins so the swap does not carry into later tests.
 */
package com.dralania.mokeng

import android.view.View
import com.dralania.mokeng.AppStartTest.Companion.dragUpTo
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.MineEntries.logIn
import com.dralania.mokeng.module.home.MainActivity
import com.dralania.mokeng.module.home.ShareDialog
import com.dralania.mokeng.module.newversion.ProductActivity
import com.dralania.mokeng.module.rc.ConversationActivity
import com.dralania.mokeng.module.rc.ConversationRecentContactActivity
import com.google.gson.JsonObject
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

/**
 * The product page's share sheet → 私信: the user's follows and fans; the one picked gets a
 * private chat with the prototype as a card to send.
 */
@RunWith(RobolectricTestRunner::class)
class ProductShareChatTest : ServerTest() {

    @Test
    fun sendAPrototypeToAFollowedUsersChat() {
        installProviders()
        val user = logIn(server, "13800000161")
        // The nickname is the text the contacts list is searched for. The returned row's id feeds
        // the follow row and the targetId check.
        val friend = server.store().insert("users", "u", JsonObject().apply { addProperty("nickName", "手办搭子") })
        server.store().insert("follows", "f", JsonObject().apply { addProperty("userId", user.id); addProperty("targetId", friend["id"].asString) })
        val root = Robolectric.buildActivity(MainActivity::class.java).setup().get().window.decorView
        val proto = todaysPrototypes().first()
        val name = proto["name"].asString
        assertTrue(idleUntil { findText(root, name) != null })
        tap(dragUpTo(root) { findText(root, name) })
        val detail = MineEntries.opened(ProductActivity::class.java, proto["id"].asString).get()
        assertTrue(idleUntil { texts(detail.window.decorView).contains(name) })
        tap(detail.findViewById(R.id.product_share))
        var sheet: ShareDialog? = null
        assertTrue("share sheet shown", idleUntil {
            // The sheet is looked up by tag on each pass because it is added after the tap, and
            // its view exists only once it is created.
            sheet = detail.supportFragmentManager.findFragmentByTag("Share") as ShareDialog?
            sheet?.view?.let { findText(it, "私信") } != null
        })
        tap(findText(sheet!!.requireView(), "私信")!!)
        val contacts = MineEntries.opened(ConversationRecentContactActivity::class.java).get()
        assertTrue("the followed user", idleUntil { findText(contacts.window.decorView, "手办搭子") != null })

        // The product follows the chat 400 ms later on Rx's computation clock: hold that clock here.
        val clock = TestScheduler()
        // Installed before the contact tap, so computation-scheduled work started by the tap or
        // the chat setup waits for advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        try {
            tap(findText(contacts.window.decorView, "手办搭子")!!)
            val intent = MineEntries.nextStarted(ConversationActivity::class.java)!!
            // The chat is opened by a URI whose targetId query parameter must be the friend's id.
            assertEquals(friend["id"].asString, intent.data!!.getQueryParameter("targetId"))
            val chat = Robolectric.buildActivity(ConversationActivity::class.java, intent).setup().get()
            clock.advanceTimeBy(400, TimeUnit.MILLISECONDS)
            val card = chat.findViewById<View>(R.id.conversation_order_layout)
            assertTrue("the prototype to send", idleUntil { card.isShown && texts(card).contains(name) })
            // Picking a contact must also finish the contacts page.
            assertTrue("contacts closed", contacts.isFinishing)
        } finally {
            RxJavaPlugins.reset()
        }
    }
}
