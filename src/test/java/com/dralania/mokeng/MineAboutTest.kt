/*
 * Opens 关于我们 from the settings screen for a logged-in user and matches a shown line against the
 * first aboutUs row in the server store. The line must start with the row's title and a full-width
 * colon, and end with the row's content after its first closing brace. The copy button is found by
 * climbing from the line to the row that holds it, and its tap must put exactly that line on the
 * clipboard.
 */
package com.dralania.mokeng

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.MineEntries.logIn
import com.dralania.mokeng.MineAddressTest.Companion.openSettings
import com.dralania.mokeng.MineEntries.opened
import com.dralania.mokeng.module.mine.MineAboutActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** 我的 → 设置 → 关于我们: the contact lines from the server; 复制 puts one on the clipboard. */
@RunWith(RobolectricTestRunner::class)
class MineAboutTest : ServerTest() {

    @Test
    fun aboutLinesAndCopy() {
        installProviders()
        logIn(server, "13800000001")
        val setting = openSettings()
        tap(findText(setting.window.decorView, "关于我们")!!)
        val about = opened(MineAboutActivity::class.java).get()
        val root = about.window.decorView
        val row = server.store().table("aboutUs").first()
        // The server answers each row as "title：content" (content with its links made absolute).
        val prefix = row["title"].asString + "："
        assertTrue("line from the server", idleUntil { AppStartTest.texts(root).any { it.startsWith(prefix) } })
        val line = AppStartTest.texts(root).first { it.startsWith(prefix) }
        // Only the content after its first } is compared, leaving out the part the server
        // rewrites.
        assertTrue(line.endsWith(row["content"].asString.substringAfter("}")))
        // Climbs from the line's text view to the first ancestor holding a copy button, so the
        // button tapped belongs to this line.
        val copy = generateSequence(findText(root, line)) { it.parent as? View }
            .first { it.findViewById<View>(R.id.about_item_copy) != null }.findViewById<View>(R.id.about_item_copy)
        tap(copy)
        val clip = about.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Waits until the copy has reached the clipboard.
        assertTrue(idleUntil { clip.primaryClip != null })
        assertEquals(line, clip.primaryClip!!.getItemAt(0).text.toString())
    }
}
