/*
 * Starts from `MainActivity`'s list of today's prototypes and scrolls to the first one. It opens
 * that product's page, then the operate page built from the buy button's started intent, and
 * switches to the spot-goods tab. Tapping chat on the studio's row must start a conversation with
 * the studio's user, and the test builds that page from the intent. The product card is scheduled
 * 400 ms later on Rx's computation scheduler, so the test swaps that scheduler for a
 * `TestScheduler` and moves it on by hand.
 */
package com.dralania.mokeng

import android.view.View
import com.dralania.mokeng.AppStartTest.Companion.dragUpTo
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tab
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.MineEntries.logIn
import com.dralania.mokeng.MineEntries.nextStarted
import com.dralania.mokeng.MineEntries.opened
import com.dralania.mokeng.module.home.MainActivity
import com.dralania.mokeng.module.newversion.ProductActivity
import com.dralania.mokeng.module.newversion.ProductOperateActivity
import com.dralania.mokeng.module.newversion.fragment.ProtoSpotFragment
import com.dralania.mokeng.module.rc.ConversationActivity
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
 * Chatting with a seller: on a prototype's spot tab, 聊一聊 on the studio's row opens the private
 * chat with the studio, and the product follows as a card to send.
 */
@RunWith(RobolectricTestRunner::class)
class ChatSellerTest : ServerTest() {

    @Test
    fun chatWithTheStudioAboutItsProduct() {
        installProviders()
        logIn(server, "13800000002")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val proto = todaysPrototypes().first()
        val name = proto["name"].asString
        // The studio is looked up by the prototype's studioId; its userId is the chat target and
        // its title the page title.
        val studio = server.store().byId("studios", proto["studioId"].asString)!!

        assertTrue(idleUntil { findText(main.window.decorView, name) != null })
        // `dragUpTo` scrolls the home page until the name is found and returns that view to tap.
        tap(dragUpTo(main.window.decorView) { findText(main.window.decorView, name) })
        val detail = opened(ProductActivity::class.java, proto["id"].asString).get()
        assertTrue(idleUntil { texts(detail.window.decorView).contains(name) })
        tap(detail.findViewById(R.id.product_buy))
        // Robolectric only records started intents, so the operate page is built from the intent
        // that the buy button started.
        val op = Robolectric.buildActivity(ProductOperateActivity::class.java, nextStarted(ProductOperateActivity::class.java)).setup().get()
        tap(tab(op.window.decorView, op.getString(R.string.spot_goods))!!)
        // Reads the spot fragment's view afresh on each call; the result is null until the
        // fragment and its view exist.
        val spotPage = { op.supportFragmentManager.fragments.firstOrNull { it is ProtoSpotFragment }?.view }
        assertTrue("the spot tab shows the studio's row", idleUntil { spotPage()?.findViewById<View>(R.id.proto_presell_item_chat)?.isShown == true })

        // The product follows the chat 400 ms later on Rx's computation clock: hold that clock here.
        val clock = TestScheduler()
        // Every computation-scheduler lookup now gets the `TestScheduler`, so its tasks run only
        // when `advanceTimeBy` moves its clock.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        try {
            tap(spotPage()!!.findViewById(R.id.proto_presell_item_chat))
            val intent = nextStarted(ConversationActivity::class.java)!!
            // The conversation intent's data URI carries the target as the targetId query
            // parameter.
            assertEquals(studio["userId"].asString, intent.data!!.getQueryParameter("targetId"))
            val chat = Robolectric.buildActivity(ConversationActivity::class.java, intent).setup().get()
            val page = chat.window.decorView
            assertTrue("titled with the studio", texts(page).contains(studio["title"].asString))
            // Moves the test clock by 400 ms, which releases the delayed product card.
            clock.advanceTimeBy(400, TimeUnit.MILLISECONDS)
            val card = chat.findViewById<View>(R.id.conversation_order_layout)
            assertTrue("the product card shows", idleUntil { card.isShown && texts(card).contains(name) })
            tap(chat.findViewById(R.id.conversation_order_send))
            // Checked at once after sending, without idling.
            assertTrue("sent, the card folds", !card.isShown)
        } finally {
            // Placed in finally, so the default scheduler handlers come back even when an
            // assertion fails.
            RxJavaPlugins.reset()
        }
    }
}
