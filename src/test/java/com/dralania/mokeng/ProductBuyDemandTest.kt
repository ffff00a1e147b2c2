/*
 * Checks posting a buy demand for a prototype. The test picks a prototype selling within a day of
 * now, finds its card on the home screen and opens its detail and then the demand page. It picks
 * the first sku on the BuyDemandSkuFragment and goes on to the form. The form refuses an empty
 * price. At a price of 60 it passes two dialogs and must store one demand for that sku and price,
 * take 6.0 from the balance and close.
 */
package com.dralania.mokeng

import android.widget.EditText
import com.dralania.mokeng.AppStartTest.Companion.dragUpTo
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.AppStartTest.Companion.toastText
import com.dralania.mokeng.MineEntries.opened
import com.dralania.mokeng.module.home.MainActivity
import com.dralania.mokeng.module.newversion.ProductActivity
import com.dralania.mokeng.module.newversion.ProductBuyDemandActivity
import com.dralania.mokeng.module.newversion.ProductBuyDemandReadyActivity
import com.dralania.mokeng.module.newversion.fragment.BuyDemandSkuFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Posting a buy demand (求购): the prototype's detail opens the demand page, a sku is picked on
 * the spot tab, and the form posts the demand at the user's price, holding a bond from the balance.
 * An empty price is refused.
 */
@RunWith(RobolectricTestRunner::class)
class ProductBuyDemandTest : ServerTest() {

    @Test
    fun postABuyDemandWithItsBond() {
        installProviders()
        val user = MineEntries.logIn(server, "13800000002")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val now = System.currentTimeMillis()
        // After sorting by sellTime, first takes the earliest prototype whose sellTime is within
        // 86,400,000 ms (one day) either side of now; it throws if there is none.
        val proto = server.store().table("prototypes").sortedBy { it["sellTime"].asLong }
            .first { Math.abs(it["sellTime"].asLong - now) <= 24 * 3600_000L }
        val name = proto["name"].asString
        val sku = proto["skuList"].asJsonArray.first().asJsonObject
        // The balance is read before posting so the bond that is taken can be checked at the end.
        val money = server.store().byId("users", user.id)["money"].asDouble

        assertTrue(idleUntil { findText(main.window.decorView, name) != null })
        // dragUpTo returns the view its lambda finds, here the card's name, for the tap.
        tap(dragUpTo(main.window.decorView) { findText(main.window.decorView, name) })
        val detail = opened(ProductActivity::class.java, proto["id"].asString).get()
        assertTrue("detail loaded", idleUntil { texts(detail.window.decorView).contains(name) })
        tap(detail.findViewById(R.id.product_buy_want))
        val demand = opened(ProductBuyDemandActivity::class.java).get()
        // The sku list lives in a BuyDemandSkuFragment inside the demand page, so lookups are made
        // in that fragment's view.
        val spot = demand.supportFragmentManager.fragments.first { it is BuyDemandSkuFragment }.requireView()
        val listed = idleUntil { findText(spot, sku["skuProperties"].asString) != null }
        assertTrue("the skus listed", listed)
        tap(findText(spot, sku["skuProperties"].asString)!!)
        // The bottom button is tapped only once it is shown, after a sku is picked.
        assertTrue(idleUntil { spot.findViewById<android.view.View>(R.id.bottom_text).isShown })
        tap(spot.findViewById(R.id.bottom_text))

        val form = opened(ProductBuyDemandReadyActivity::class.java).get()
        assertTrue("the form shows the sku", idleUntil { texts(form.window.decorView).let { it.contains(name) && it.contains(sku["skuProperties"].asString) } })
        // no price: refused
        tap(form.findViewById(R.id.buy_demand_ready_submit))
        val refused = form.getString(R.string.buy_demand_price_not_been_added)
        assertTrue("an empty price is refused", idleUntil {
            toastText() == refused
        })

        form.findViewById<EditText>(R.id.buy_demand_price_edit).setText("60")
        tap(form.findViewById(R.id.buy_demand_ready_submit))
        // Submitting brings up two dialogs in turn: first the i_see notice, then one that is
        // confirmed with 确定.
        MineEntries.tapInDialog(form.getString(R.string.i_see))
        MineEntries.tapInDialog("确定")
        // Re-queries the store on each call, since the demand appears only after the server
        // answers.
        val mine = { server.store().find("buyDemands") { it["userId"].asString == user.id } }
        assertTrue("demand posted", idleUntil { mine().isNotEmpty() })
        assertEquals(sku["id"].asString, mine().single()["skuId"].asString)
        assertEquals(60.0, mine().single()["price"].asDouble, 0.001)
        // The bond held for a price of 60 is 6.0, so the balance must drop by exactly that.
        assertEquals(money - 6.0, server.store().byId("users", user.id)["money"].asDouble, 0.001)
        assertTrue("form closed", idleUntil { form.isFinishing })
    }
}
