/*
 * Opens second-hand products from the 交易 tab's 二手 page and checks two outcomes. For a product
 * changed in the store after it was listed, the detail page reports the server's refusal. For a
 * listed product, the detail page shows the store's name and seller, and tapping want writes a
 * collect record. holding finds a visible text view that contains a given part, because card
 * titles put tags before the product name.
 */
package com.dralania.mokeng

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.fragmentView
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.AppStartTest.Companion.toastText
import com.dralania.mokeng.MineEntries.logIn
import com.dralania.mokeng.MineEntries.opened
import com.dralania.mokeng.module.home.MainActivity
import com.dralania.mokeng.module.newversion.fragment.SecondHandFragment
import com.dralania.mokeng.module.product.ProductDetailActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The 交易 tab's 二手 market opens a product's page (/PAGE/product/detail) with its name and
 * seller from the server, and the want is stored; a product taken down meanwhile is refused.
 */
@RunWith(RobolectricTestRunner::class)
class TradingSecondHandDetailTest : ServerTest() {

    /** The shown text view whose text holds [part] (a card's title starts with its tags). */
    private fun holding(view: View, part: String): View? {
        // Hidden views are skipped, so text on a page that is not shown does not count.
        if (view is TextView && view.isShown && view.text.contains(part)) return view
        // The search is depth-first and returns the first match found.
        if (view is ViewGroup) for (i in 0 until view.childCount) holding(view.getChildAt(i), part)?.let { return it }
        return null
    }

    @Test
    fun secondHandProductOpensAndIsWanted() {
        installProviders()
        val user = logIn(server, "13800000002")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = main.window.decorView
        assertTrue(idleUntil { findText(root, "交易") != null })
        tap(findText(root, "交易")!!)
        tap(findText(root.findViewById(R.id.trading_indicator), "二手")!!)

        // The destructuring takes the first two type-3 products and needs at least two of them in
        // the store.
        val (product, gone) = server.store().table("products").filter { it["type"].asInt == 3 }
        // The fragment and its view may not exist yet, so they are looked up again on every poll.
        val market = { fragmentView(main.supportFragmentManager, SecondHandFragment::class.java) }
        val listed = { p: com.google.gson.JsonObject -> market()?.let { holding(it, p["name"].asString) } }
        assertTrue("second-hand products listed", idleUntil { listed(product) != null && listed(gone) != null })

        // A product taken down after it was listed: its page reports the server's answer.
        gone.addProperty("state", 9)
        // gone is the store's own record, so the server's next answer sees state 9 while the list
        // still shows the card.
        tap(listed(gone)!!)
        opened(ProductDetailActivity::class.java, gone["id"].asString)
        // The check is the toast with the server's message, not the page's content.
        assertTrue("the server's answer", idleUntil { toastText() == "商品不存在或已下架" })

        val id = product["id"].asString
        tap(listed(product)!!)
        val detail = opened(ProductDetailActivity::class.java, id).get()
        val page = detail.window.decorView
        // The seller's nickName is found through the product's userId in the users table.
        val seller = server.store().table("users").first { it["id"].asString == product["userId"].asString }["nickName"].asString
        // holding is used for the name because it may sit inside a longer title.
        assertTrue("name and seller shown", idleUntil { holding(page, product["name"].asString) != null && texts(page).contains(seller) })

        tap(detail.findViewById(R.id.product_detail_coll))
        // The want counts as stored only for this user and this product's id.
        assertTrue("want stored", idleUntil {
            server.store().table("collects").any { it["userId"].asString == user.id && it["targetId"].asString == id }
        })
        val count = detail.findViewById<TextView>(R.id.product_detail_count)
        // The count's text turning custom_blue is what marks the product as wanted on the page.
        assertTrue("shown as wanted", idleUntil { count.currentTextColor == detail.resources.getColor(R.color.custom_blue) })
    }
}
