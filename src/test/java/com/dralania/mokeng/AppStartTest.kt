package com.dralania.mokeng

import android.content.ContentProvider
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dralania.mokeng.module.home.MainActivity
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
import java.io.File

/**
 * The app's start as the README runs it: the server stand-in, the Application from the manifest,
 * the launcher, then the home page; prints the screen's texts and writes a screenshot.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest : ServerTest() {

    companion object {
        fun idleUntil(condition: () -> Boolean): Boolean {
            repeat(300) {
                shadowOf(Looper.getMainLooper()).idle()
                if (condition()) return true
                Thread.sleep(20)
            }
            return false
        }

        /** Like idleUntil, but the main looper's clock runs on, so frames, smooth scrolls and delayed posts happen while waiting. */
        fun idleRunning(condition: () -> Boolean): Boolean {
            repeat(300) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
                if (condition()) return true
                Thread.sleep(20)
            }
            return false
        }

        /** Lets the clock run so a pager's page change (a smooth scroll) finishes. */
        fun settle() = repeat(40) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)) }

        /** The view of the first fragment of this class under these fragments (a pager keeps its other pages beside it). */
        fun fragmentView(fm: androidx.fragment.app.FragmentManager, cls: Class<*>): View? {
            for (f in fm.fragments) {
                if (cls.isInstance(f)) return f.view
                fragmentView(f.childFragmentManager, cls)?.let { return it }
            }
            return null
        }

        /** Installs the manifest's content providers, as the system does before the app runs. */
        fun installProviders() {
            val app = RuntimeEnvironment.getApplication()
            app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
                @Suppress("UNCHECKED_CAST")
                Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
            }
        }

        /** The shown view with this text; one on screen first (a pager keeps its other pages beside it). */
        fun findText(root: View, text: String): View? = allText(root, text).let { all -> all.firstOrNull { it.getGlobalVisibleRect(android.graphics.Rect()) } ?: all.firstOrNull() }

        private fun allText(root: View, text: String, out: MutableList<View> = mutableListOf()): List<View> {
            if (root is TextView && root.text.toString() == text && root.isShown) out += root
            if (root is android.view.ViewGroup) for (i in 0 until root.childCount) allText(root.getChildAt(i), text, out)
            return out
        }

        /** The indicator's tab titled [title] (drawn text, not a TextView). */
        fun tab(root: View, title: String): View? {
            if (root is net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView && root.text == title) return root
            if (root is ViewGroup) for (i in 0 until root.childCount) tab(root.getChildAt(i), title)?.let { return it }
            return null
        }

        /** Taps a view: the nearest ancestor that handles clicks gets it; a list row is clicked as its list's item. */
        fun tap(view: View) {
            (view.parent as? android.widget.AdapterView<*>)?.let { list ->
                val at = list.getPositionForView(view)
                list.performItemClick(view, at, list.getItemIdAtPosition(at))
                return
            }
            var v: View? = view
            while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
            v!!.performClick()
        }

        /** The latest toast's text; UtilCode's toasts show it in their own view. */
        fun toastText(): String? = org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
            ?: org.robolectric.shadows.ShadowToast.getLatestToast()?.view?.let { texts(it).joinToString("") }

        fun texts(view: View, out: MutableList<String> = mutableListOf()): List<String> {
            if (view.visibility != View.VISIBLE) return out
            if (view is TextView && view.text.isNotBlank()) out += view.text.toString()
            if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), out)
            return out
        }
    }

    @Test
    fun startsOnTheStoreTabWithTheServersFloors() {
        installProviders()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent: android.content.Intent? = null
        assertTrue("the launcher opens the home page", idleUntil { intent = app.nextStartedActivity; intent != null })
        assertEquals(MainActivity::class.java.name, intent!!.component!!.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        val floors = server.store().table("floors").map { it["name"].asString }
        assertTrue("store tab titles load", idleUntil { texts(main.window.decorView).containsAll(floors) })

        val shown = texts(main.window.decorView)
        println("Screen texts: $shown")
        val root = main.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/screenshots/main_activity.png").apply { parentFile.mkdirs() }
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${png.absolutePath}")
        assertTrue(shown.containsAll(floors))
    }
}
