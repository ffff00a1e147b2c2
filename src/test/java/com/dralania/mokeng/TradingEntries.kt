/*
 * Sets up two trading screens for the tests that share them. openWantedDemand puts a buy demand
 * and a want record into the mock server's store, then goes through the 我的想要 entry on the Mine tab
 * to the demand's page. openPublishForm builds the markets' screen and taps through its sell
 * dialog to the publish form. Both helpers use MineEntries.opened to pick up the activity a tap
 * started, so each tap has to come before its matching opened call.
 */
package com.dralania.mokeng

import android.view.View
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.module.mine.MineWantActivity
import com.dralania.mokeng.module.newversion.ProductBuyDemandDetailActivity
import com.dralania.mokeng.module.newversion.TransSecondHandActivity
import com.dralania.mokeng.module.product.productCreate.ProductNewActivity
import com.google.gson.JsonObject
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import server.MockServer

/** Buy demands and the publish form as their tests reach them. */
object TradingEntries {

    /** An open buy demand of 780 (bond 78) for sku11, published by [publisherId], that [viewer] wants, opened from 我的想要: its row, the wants page's root and the demand's page. */
    fun openWantedDemand(server: MockServer, viewer: UserInfo, publisherId: String, publisherName: String?): Triple<JsonObject, View, ProductBuyDemandDetailActivity> {
        // insert returns the stored record with its id set. That id is read below as the want's
        // targetId, so the demand must be inserted before the collect.
        val demand = server.store().insert("buyDemands", "bd", JsonObject().apply {
            addProperty("userId", publisherId); addProperty("userName", publisherName); addProperty("protoId", "p1")
            addProperty("protoName", "初音未来 1/7 Racing ver."); addProperty("name", "求购 初音未来 Racing 普通版"); addProperty("skuId", "sku11")
            addProperty("skuProperties", "普通版 Standard"); addProperty("type", 0); addProperty("price", 780.0); addProperty("bondPrice", 78.0)
            addProperty("dayLimit", 7); addProperty("state", 1)
        })
        server.store().insert("collects", "co", JsonObject().apply {
            // This collect links viewer.id to the demand's id. The 我的想要 list can only list the
            // demand through this record.
            addProperty("userId", viewer.id); addProperty("targetId", demand["id"].asString); addProperty("type", 4)
        })
        // The list is read from the server when the page opens, so both records must be stored
        // before this tap.
        MineEntries.tapOnMineTab("我的想要")
        val wants = MineEntries.opened(MineWantActivity::class.java).get().window.decorView
        // The wants list loads asynchronously. Waiting until the demand's name shows is what makes
        // the findText!! on the next line non-null.
        assertTrue("want listed", idleUntil { findText(wants, "求购 初音未来 Racing 普通版") != null })
        tap(findText(wants, "求购 初音未来 Racing 普通版")!!)
        // Besides the demand record and the detail page, it returns the wants page's root, taken
        // before the detail page opened.
        return Triple(demand, wants, MineEntries.opened(ProductBuyDemandDetailActivity::class.java).get())
    }

    /** The publish form from the markets' screen: 出售 → 发布二手. */
    fun openPublishForm(): ProductNewActivity {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the sell text is searched.
        val market = Robolectric.buildActivity(TransSecondHandActivity::class.java).setup().get()
        // The button is found by the string resource's text, not by a view id.
        tap(findText(market.window.decorView, market.getString(R.string.trans_second_sell))!!)
        MineEntries.tapInDialog(market.getString(R.string.proto_sell_secondhand))
        // The form is the activity that the dialog entry's tap started.
        return MineEntries.opened(ProductNewActivity::class.java).get()
    }
}
