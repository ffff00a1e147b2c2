package com.dralania.mokeng

import android.view.View
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.module.home.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The 交易 tab's transfer and second-hand markets list the store's products; the filter narrows them. */
@RunWith(RobolectricTestRunner::class)
class TradingMarketTest : ServerTest() {

    /** Texts on screen: a pager page off to the side is laid out but not visible. */
    private fun onScreen(view: View, out: MutableList<String> = mutableListOf()): List<String> {
        if (!view.isShown || !view.getGlobalVisibleRect(android.graphics.Rect())) return out
        if (view is android.widget.TextView) out += view.text.toString()
        if (view is android.view.ViewGroup) for (i in 0 until view.childCount) onScreen(view.getChildAt(i), out)
        return out
    }

    @Test
    fun marketsListTheirProductsAndFilter() {
        installProviders()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = main.window.decorView
        assertTrue(idleUntil { findText(root, "交易") != null })
        tap(findText(root, "交易")!!)

        val products = server.store().table("products")
        fun names(type: Int) = products.filter { it["type"].asInt == type }.map { it["name"].asString }
        val all = products.map { it["name"].asString }
        // A product's name shows after its tags in the card's title.
        val shown = { onScreen(root).let { texts -> all.filter { n -> texts.any { it.contains(n) } }.toSet() } }
        assertTrue("官转 lists type 4, shown: ${shown()} of ${onScreen(root)}", idleUntil { shown() == names(4).toSet() })

        // The top tab's title (other pages may show the same word).
        tap(findText(root.findViewById(R.id.trading_indicator), "二手")!!)
        // The pager's shown page: the child laid out at its page's offset (the scroll itself runs
        // on drawn frames).
        val pager = root.findViewById<androidx.viewpager.widget.ViewPager>(R.id.trading_viewpager)
        val page = { (0 until pager.childCount).map { pager.getChildAt(it) }.firstOrNull { it.left == pager.width * pager.currentItem } }
        val listed = { page()?.let { p -> com.dralania.mokeng.AppStartTest.texts(p).let { texts -> all.filter { n -> texts.any { it.contains(n) } }.toSet() } } }
        assertTrue("二手 lists type 3, page ${pager.currentItem}, listed: ${listed()}", idleUntil { pager.currentItem == 1 && listed() == names(3).toSet() })

        // Filter the second-hand list to one category.
        tap(findText(page()!!, "筛选")!!)
        val dialog = { ShadowDialog.getLatestDialog()?.window?.decorView }
        assertTrue("categories load", idleUntil { dialog()?.let { findText(it, "模型") } != null })
        tap(findText(dialog()!!, "模型")!!)
        tap(findText(dialog()!!, "确定")!!)
        val models = server.store().table("productClassify").filter { it["classifyId"].asString == "c2" }.map { it["productId"].asString }.toSet()
        val expected = products.filter { it["type"].asInt == 3 && it["id"].asString in models }.map { it["name"].asString }.toSet()
        assertTrue("filtered to $expected, listed: ${listed()}", idleUntil { listed() == expected })
    }
}
