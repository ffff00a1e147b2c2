/*
 * Logs in, starts the home page and waits for it to ask for WebSocketService, then creates and
 * starts that service by hand from the recorded intent. It waits until the store lists the user in
 * chatMembers before opening the chat room from box ml1's page and its text switcher. Sending with
 * an empty input must toast the refusal string and add no chatMessages row. Sending a typed line
 * must add exactly one row with the user's id and that message, and the line must appear in the
 * room's list; the service is destroyed at the end.
 */
package com.dralania.mokeng

import android.widget.EditText
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleRunning
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.AppStartTest.Companion.toastText
import com.dralania.mokeng.MineEntries.opened
import com.dralania.mokeng.app.socket.WebSocketService
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.module.home.MainActivity
import com.dralania.mokeng.module.newversion.MKChatRoomActivity
import com.dralania.mokeng.module.newversion.MKLuckyListActivity
import com.dralania.mokeng.module.product.BountyMKActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

/**
 * The live MoLi chat: the logged-in app starts the chat socket service, which logs in and joins
 * room 1; the room, opened from a lottery box's message ticker, sends a typed line (an empty one
 * is refused) through the socket and shows it when the server pushes it back.
 */
@RunWith(RobolectricTestRunner::class)
class BlindBoxChatRoomTest : ServerTest() {

    @Test
    fun typedLineGoesThroughTheSocketAndShows() {
        ShadowChoreographer.setPaused(true)
        installProviders()
        val user = MineEntries.logIn(server, "13800000002")
        val uid = user.id.toString()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var serviceIntent: android.content.Intent? = null
        assertTrue("the socket service started", idleRunning {
            // Robolectric records services started through the context without running them; the
            // wait reads that record until WebSocketService appears.
            serviceIntent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
            serviceIntent?.component?.className == WebSocketService::class.java.name
        })
        // The service gets one start command (flags 0, start id 1) only after create, matching the
        // order Android uses.
        val service = Robolectric.buildService(WebSocketService::class.java, serviceIntent).create().startCommand(0, 1)
        // A chatMembers row for the user is the server-side sign that the socket logged in and
        // joined; the ?. keeps rows without a userId from throwing.
        assertTrue("joined room 1", idleRunning { server.store().find("chatMembers") { it["userId"]?.asString == uid }.isNotEmpty() })

        PageUtils.jumpRouter(main, 28, "")
        val list = opened(MKLuckyListActivity::class.java, clockRuns = true).get()
        val name = server.store().byId("mlsBoxes", "ml1")["name"].asString
        assertTrue("the boxes", idleRunning { findText(list.window.decorView, name) != null })
        tap(findText(list.window.decorView, name)!!)
        val bounty = opened(BountyMKActivity::class.java, clockRuns = true).get()
        tap(bounty.findViewById(R.id.textSwitcherView))
        val room = opened(MKChatRoomActivity::class.java, clockRuns = true).get()
        // The message count is taken before any send, and both later checks compare against it.
        val before = server.store().table("chatMessages").size

        tap(room.findViewById(R.id.chat_room_send))
        val refusal = room.getString(R.string.chat_room_empty_message)
        assertTrue("an empty line is refused", idleRunning {
            toastText() == refusal
        })
        // An unchanged count shows the empty send never reached the server.
        assertEquals(before, server.store().table("chatMessages").size)

        // setText fills the input directly, without key events.
        room.findViewById<EditText>(R.id.chat_room_input).setText("谁抽到隐藏款了？")
        tap(room.findViewById(R.id.chat_room_send))
        assertTrue("the line reaches the server", idleRunning { server.store().table("chatMessages").size == before + 1 })
        val rv = room.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.chat_room_recycler)
        assertTrue("the line comes back from the socket (scrolled to the end)", idleRunning {
            // Scrolling to the last item makes the list lay out that row; a line that stayed off
            // screen would be missing from texts.
            rv.scrollToPosition(rv.adapter!!.itemCount - 1)
            texts(room.window.decorView).contains("谁抽到隐藏款了？")
        })
        val sent = server.store().table("chatMessages").last()
        assertEquals(uid, sent["userId"].asString)
        assertEquals("谁抽到隐藏款了？", sent["message"].asString)
        // Destroys the service started above.
        service.destroy()
    }
}
