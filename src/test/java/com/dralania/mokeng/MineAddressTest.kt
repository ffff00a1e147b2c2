/*
 * Walks the address screens against the mock server. It logs in and goes from the home page
 * through 我的 and 设置 to the address list. It then tries to save a new address with only a name,
 * saves it complete, and deletes it from the list. Each check reads the user's rows of the
 * addresses table afresh and compares their count with the count taken before any tap, so the
 * steps must run in this order.
 */
package com.dralania.mokeng

import android.view.View
import android.widget.EditText
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.MineEntries.logIn
import com.dralania.mokeng.MineEntries.opened
import com.dralania.mokeng.module.home.MainActivity
import com.dralania.mokeng.module.mine.MineAddressActivity
import com.dralania.mokeng.module.mine.MineAddressNewActivity
import com.dralania.mokeng.module.mine.MineSettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * 我的 → 设置 → 收货地址: the user's addresses from the server; adding one (after a try with empty
 * fields), and deleting it again.
 */
@RunWith(RobolectricTestRunner::class)
class MineAddressTest : ServerTest() {

    /**
     * openSettings waits for each text to be on screen before tapping it, since idleUntil keeps
     * idling until the text is found; it returns the settings activity the app started.
     */
    companion object {
        /** From the home page: 我的 → 设置, returning the settings page. */
        fun openSettings(): MineSettingActivity {
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val root = main.window.decorView
            assertTrue("mine tab", idleUntil { findText(root, "我的") != null })
            tap(findText(root, "我的")!!)
            assertTrue("settings entry", idleUntil { findText(root, "设置") != null })
            tap(findText(root, "设置")!!)
            return opened(MineSettingActivity::class.java).get()
        }
    }

    @Test
    fun listAddAndDeleteAddresses() {
        installProviders()
        logIn(server, "13800000002")
        // The user's id is looked up by mobile so that addresses can be filtered by userId.
        val uid = server.store().first("users") { it["mobile"].asString == "13800000002" }["id"].asString
        // A function rather than a value: every call queries the store again, so counts reflect
        // what the server saved after the taps.
        fun mine() = server.store().find("addresses") { it["userId"].asString == uid }
        val before = mine().size

        val setting = openSettings()
        tap(findText(setting.window.decorView, "收货地址")!!)
        val list = opened(MineAddressActivity::class.java)
        val listRoot = list.get().window.decorView
        // first() throws when the user has no address, so the store must already hold one for this
        // user.
        val seeded = mine().first()
        assertTrue("the seeded address", idleUntil { findText(listRoot, seeded["fullAddress"].asString) != null })

        tap(listRoot.findViewById(R.id.address_new))
        val edit = opened(MineAddressNewActivity::class.java).get()
        edit.findViewById<EditText>(R.id.address_new_name).setText("Bob")
        tap(edit.findViewById(R.id.address_new_save))
        // Nothing should happen here, so there is no condition to wait for. Twenty rounds of
        // idling the main looper with 20 ms sleeps (about 400 ms) give a save request time to
        // reach the server before the count is checked.
        repeat(20) { shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertEquals("empty phone and address: nothing saved", before, mine().size)
        assertFalse(edit.isFinishing)

        edit.findViewById<EditText>(R.id.address_new_phone).setText("13900000009")
        edit.findViewById<EditText>(R.id.address_new_region).setText("北京市 北京市 朝阳区")
        edit.findViewById<EditText>(R.id.address_new_detail).setText("建国路 1 号")
        tap(edit.findViewById(R.id.address_new_save))
        assertTrue("saved on the server", idleUntil { mine().size == before + 1 })
        assertTrue(idleUntil { edit.isFinishing })
        val added = mine().first { it["reciver"].asString == "Bob" }
        // The full address is the region and the detail joined by one space.
        assertEquals("北京市 北京市 朝阳区 建国路 1 号", added["fullAddress"].asString)

        // Back on the list, which reloads when it shows again.
        list.pause().resume()
        assertTrue("new address listed", idleUntil { findText(listRoot, added["fullAddress"].asString) != null })
        // Climbs from the address text through its parents to the first one holding a delete
        // button, so the tap hits this address's row and not the seeded one's.
        val row = generateSequence(findText(listRoot, added["fullAddress"].asString)) { it.parent as? View }
            .first { it.findViewById<View>(R.id.address_item_delete) != null }
        tap(row.findViewById(R.id.address_item_delete))
        assertTrue("deleted on the server", idleUntil { mine().size == before })
        assertTrue("gone from the list", idleUntil { findText(listRoot, "北京市 北京市 朝阳区 建国路 1 号") == null })
    }
}
