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

        private val pagerState = androidx.viewpager.widget.ViewPager::class.java.getDeclaredField("mScrollState").apply { isAccessible = true }

        /** A pager slides on drawn frames, which Robolectric doesn't draw: frames run (computeScroll) until each pager in the window rests on its page. */
        fun restPagers(root: View) {
            fun pagers(v: View): List<androidx.viewpager.widget.ViewPager> = (if (v is androidx.viewpager.widget.ViewPager) listOf(v) else emptyList()) +
                ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { pagers(g.getChildAt(it)) } } ?: emptyList())
            val all = pagers(root)
            for (i in 0 until 50) {
                if (all.all { pagerState.getInt(it) == androidx.viewpager.widget.ViewPager.SCROLL_STATE_IDLE }) break
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
                all.forEach { it.computeScroll() }
            }
        }

        /**
         * Taps a view as a finger would: it must show, with a size, inside its window (scrolled into view first, as a
         * user would); a touch down and up at its centre (or at [fx], [fy] of its width and height) goes through its window's
         * root, so the view under the finger gets it; a finger held down [holdMs] long presses it.
         */
        fun tap(view: View, fx: Float = 0.5f, fy: Float = 0.5f, holdMs: Long = 0) {
            val seen = android.graphics.Rect()
            fun frame() {
                idleUntil { true }
                if (view.rootView.isLayoutRequested) shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(17))
                restPagers(view.rootView)
            }
            // scrolled in (again while the page still grows): the whole view when it fits in its window, else the point touched
            val at = IntArray(2)
            val fits = view.width <= view.rootView.width && view.height <= view.rootView.height
            val gliding = { generateSequence(view.parent) { it.parent }.any { it is androidx.recyclerview.widget.RecyclerView && it.scrollState != 0 } }
            frame()
            var asked = 0
            for (i in 0 until 60) {
                // a page still sliding in or a list still gliding: the finger waits for it
                if (gliding()) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)); continue }
                view.getLocationInWindow(at)
                val shown = view.getGlobalVisibleRect(seen)
                if (shown && (if (fits) seen.width() >= view.width && seen.height() >= view.height
                        else seen.contains((at[0] + view.width * fx).toInt(), (at[1] + view.height * fy).toInt()))) break
                if (asked++ == 10) break
                val px = (view.width * fx).toInt()
                val py = (view.height * fy).toInt()
                view.requestRectangleOnScreen(if (fits) android.graphics.Rect(0, 0, view.width, view.height) else android.graphics.Rect(px - 24, py - 24, px + 24, py + 24), true)
                frame()
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            }
            val name = runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() ?: (view as? TextView)?.text ?: view
            val onScreen = view.getGlobalVisibleRect(seen)
            // the views above it, for the message
            val path = generateSequence(view.parent) { it.parent }.filterIsInstance<View>().joinToString(" < ") { "${it.javaClass.simpleName}${if (it is androidx.viewpager.widget.ViewPager) "[cur ${it.currentItem} sx ${it.scrollX} w ${it.width}]" else ""}@${it.left},${it.top},${it.width}x${it.height},s${it.scrollX},${it.scrollY}" }
            assertTrue("$name shows with a size (shown ${view.isShown}, ${view.width}x${view.height}, on screen $onScreen $seen) $path",
                view.isShown && view.width > 0 && view.height > 0 && onScreen)
            view.getLocationInWindow(at)
            val x = at[0] + view.width * fx
            val y = at[1] + view.height * fy
            val root = view.rootView
            assertTrue("$name inside its window ($x, $y in ${root.width}x${root.height}, shown $seen)", x < root.width && y < root.height && seen.contains(x.toInt(), y.toInt()))
            val t = android.os.SystemClock.uptimeMillis()
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0))
            if (holdMs > 0) shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(holdMs))
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50 + holdMs, android.view.MotionEvent.ACTION_UP, x, y, 0))
            // the click comes once the pressed state has shown (a list row's a little later)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(if (view.parent is android.widget.AdapterView<*>) 300 else 100))
            idleUntil { true }
        }

        /** Drags a finger [dx] across [view] (negative: leftwards, to the next page) through its window's root, and lets the pager come to rest. */
        fun swipe(view: View, dx: Float) {
            restPagers(view.rootView)
            val at = IntArray(2).also { view.getLocationInWindow(it) }
            val x = at[0] + view.width / 2f - dx / 2
            val y = at[1] + view.height / 2f
            val root = view.rootView
            val t = android.os.SystemClock.uptimeMillis()
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0))
            for (i in 1..10) root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10L, android.view.MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0))
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 110, android.view.MotionEvent.ACTION_UP, x + dx, y, 0))
            restPagers(root)
            idleUntil { true }
        }

        /**
         * Drags a finger up the middle of [root]'s window (from 3/4 to 1/4 of its height, held still before it lifts) through its
         * root, again until [find] gives a view that shows its whole height there, as a user scrolls a page to a control; returns it.
         */
        fun dragUpTo(root: View, find: () -> View?): View {
            val seen = android.graphics.Rect()
            for (i in 0 until 30) {
                find()?.let { if (it.isShown && it.getGlobalVisibleRect(seen) && seen.height() >= it.height) return it }
                val x = root.width / 2f
                val y = root.height * 0.75f
                val t = android.os.SystemClock.uptimeMillis()
                root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0))
                for (j in 1..10) root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + j * 10L, android.view.MotionEvent.ACTION_MOVE, x, y - root.height * 0.05f * j, 0))
                // held still past the velocity's horizon, so the page doesn't fling on
                root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 400, android.view.MotionEvent.ACTION_MOVE, x, y - root.height * 0.5f, 0))
                root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 400, android.view.MotionEvent.ACTION_UP, x, y - root.height * 0.5f, 0))
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300))
                idleUntil { true }
            }
            throw AssertionError("${find()?.let { (it as? TextView)?.text ?: it } ?: "the view"} shows after dragging the page up 30 times")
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
