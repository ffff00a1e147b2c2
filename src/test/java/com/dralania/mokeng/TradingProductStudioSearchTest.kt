/*
 * Reaches the studio search page from the publish form's studio picker and checks it against every
 * studio title in the store. Typing in the search field replaces the results. Tapping a result
 * opens that studio's prototypes, and picking one updates the form that is still open underneath.
 */
package com.dralania.mokeng

import android.widget.EditText
import android.widget.TextView
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.MineEntries.logIn
import com.dralania.mokeng.MineEntries.opened
import com.dralania.mokeng.module.product.productCreate.ProductStudioActivity
import com.dralania.mokeng.module.product.productCreate.ProductStudioProductActivity
import com.dralania.mokeng.module.product.productCreate.ProductStudioSearchActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The studio picker's search (/PAGE/product/new/studio/search): every studio at first, a keyword
 * that no studio's title holds leaves none, another finds its studio, whose prototype picked shows
 * on the publish form.
 */
@RunWith(RobolectricTestRunner::class)
class TradingProductStudioSearchTest : ServerTest() {

    @Test
    fun findsAStudioByKeywordAndPicksItsPrototype() {
        installProviders()
        logIn(server, "13800000002")
        val form = TradingEntries.openPublishForm()
        tap(form.findViewById(R.id.product_new_studio_layout))
        // searchClick on the picker page is what opens the search page.
        tap(opened(ProductStudioActivity::class.java).get().findViewById(R.id.searchClick))

        val search = opened(ProductStudioSearchActivity::class.java).get()
        val root = search.window.decorView
        val studios = server.store().table("studios").map { it["title"].asString }
        // Every title in the studios table must show before any keyword is typed.
        assertTrue("every studio", idleUntil { texts(root).containsAll(studios) })
        search.findViewById<EditText>(R.id.search_edit).setText("zzz")
        // Only texts equal to a studio title are counted, so the search field's own text "zzz"
        // does not match.
        assertTrue("none for an unknown keyword", idleUntil { texts(root).none { it in studios } })
        search.findViewById<EditText>(R.id.search_edit).setText("pop")
        // The result must be exactly one studio: the lowercase "pop" finds "POP Toys" and no other
        // title.
        assertTrue("the one found", idleUntil { texts(root).filter { it in studios } == listOf("POP Toys") })
        tap(findText(root, "POP Toys")!!)

        val list = opened(ProductStudioProductActivity::class.java).get().window.decorView
        // The prototype list loads after the page opens, so the name is waited for before the tap.
        assertTrue(idleUntil { findText(list, "Labubu 心动系列盲盒") != null })
        tap(findText(list, "Labubu 心动系列盲盒")!!)
        val studio = form.findViewById<TextView>(R.id.product_new_studio)
        // The form reads "studio->prototype" from the studio found by the search.
        assertTrue("the form shows it", idleUntil { studio.text.toString() == "POP Toys->Labubu 心动系列盲盒" })
    }
}
