/*
 * Sets up a won item without the UI, then ships it through the UI. Login and a box order for ml1
 * go straight to the server's HTTP endpoints with OkHttp, and the returned user is put into the
 * app component's extras under the keep key for "UserInfo". From `MainActivity` the test reaches
 * the cabinet through the box list and finds the tab whose KEY_TYPE argument is 3. It checks that
 * deliver refuses while nothing is picked, then picks the item and pays the postage on the order
 * page. The final checks read the order, the cabinet row and the balance back from the store.
 */
package com.dralania.mokeng

import android.view.View
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleRunning
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.AppStartTest.Companion.toastText
import com.dralania.mokeng.MineEntries.opened
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.utils.PageUtils
import com.jess.arms.integration.cache.IntelligentCache
import com.jess.arms.utils.ArmsUtils
import com.dralania.mokeng.module.blindbox.BlindBoxCabinetActivity
import com.dralania.mokeng.module.blindbox.BlindBoxOrderActivity
import com.dralania.mokeng.module.buy.OrderDetailActivity
import com.dralania.mokeng.module.home.MainActivity
import com.dralania.mokeng.module.newversion.MKLuckyListActivity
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
 * Shipping from the box cabinet: a won item, picked in the cabinet (first with nothing picked),
 * opens the shipping order with the default address and the postage, which the balance pays
 * in full after a confirmation; the item leaves the cabinet for a shipping order.
 */
@RunWith(RobolectricTestRunner::class)
class BlindBoxShipTest : ServerTest() {

    @Test
    fun wonItemShipsPaidFromTheBalance() {
        ShadowChoreographer.setPaused(true)
        installProviders()
        // The login form carries the SMS code from the store's config.
        val login = okhttp3.FormBody.Builder().add("mobile", "13800000002").add("code", server.store().config["smsCode"].asString).build()
        val json = okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(server.baseUrl() + "user/loginOrRegister").post(login).build())
            .execute().use { it.body!!.string() }
        // Gson turns the response's result object into `UserInfo`; its token and id sign the order
        // request below.
        val user = com.google.gson.Gson().fromJson(com.google.gson.JsonParser.parseString(json).asJsonObject["result"], UserInfo::class.java)
        ArmsUtils.obtainAppComponentFromContext(RuntimeEnvironment.getApplication()).extras()
            .put(IntelligentCache.getKeyOfKeep("UserInfo"), user)
        // Buys one draw of box ml1 through order/addLuckOrder, which puts the won item into the
        // user's cabinet before any page opens.
        val body = okhttp3.FormBody.Builder().add("pId", "ml1").add("buyCounts", "1").build()
        okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(server.baseUrl() + "order/addLuckOrder")
            .header("token", user.token!!).header("userId", user.id.toString()).post(body).build()).execute().close()
        val uid = user.id.toString()
        // `single()` requires the draw to have left exactly one cabinet row for the user.
        val won = server.store().find("cabinet") { it["userId"].asString == uid }.single()
        // Read after the draw, so the final check measures only the postage.
        val moneyBefore = server.store().byId("users", uid)["money"].asDouble

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        PageUtils.jumpRouter(main, 28, "")
        val list = opened(MKLuckyListActivity::class.java, clockRuns = true).get()
        tap(list.findViewById(R.id.moli_header_box))
        val cabinet = opened(BlindBoxCabinetActivity::class.java, clockRuns = true).get()
        var tab: androidx.fragment.app.Fragment? = null
        assertTrue("the MoLi tab", idleRunning {
            // The fragments are searched again on each pass until one with KEY_TYPE 3 also has a
            // view.
            tab = cabinet.supportFragmentManager.fragments.firstOrNull { it.arguments?.getInt("KEY_TYPE") == 3 && it.view != null }
            tab != null
        })
        val root = tab!!.requireView()
        assertTrue("the won item", idleRunning { texts(root).contains(won["skuProperties"].asString) })
        // Deliver is pressed before any item is picked, which must only raise the please-select
        // toast.
        tap(root.findViewById<View>(R.id.blindbox_cabinet_deliver))
        val toast = cabinet.getString(R.string.please_select_product)
        assertTrue("nothing picked", idleRunning {
            toastText() == toast
        })
        // `nextStartedActivity` removes each intent it returns, so this drains every start so far.
        // None of them may be the order page, and the queue is empty before the real pick.
        val started = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.toList()
        assertTrue(started.none { it.component?.className == BlindBoxOrderActivity::class.java.name })

        // Tapping the item's name picks it.
        tap(findText(root, won["skuProperties"].asString)!!)
        tap(root.findViewById<View>(R.id.blindbox_cabinet_deliver))
        val order = opened(BlindBoxOrderActivity::class.java, clockRuns = true).get()
        val orderRoot = order.window.decorView
        // The postage is shown as the price unit followed by 12.00, the same 12 that the balance
        // check at the end subtracts.
        assertTrue("the postage", idleRunning { texts(orderRoot).contains(order.getString(R.string.price_unit) + "12.00") })
        // The receiver line carries Alice from the address that the order page filled in.
        assertTrue(texts(orderRoot).contains(order.getString(R.string.receiver) + "：Alice"))
        // The amount left to pay ends in " 0" once the balance covers all of the postage.
        assertTrue("the balance pays it all", idleRunning { order.findViewById<android.widget.TextView>(R.id.blindbox_order_count).text.endsWith(" 0") })
        tap(order.findViewById(R.id.blindbox_order_btn))
        // Payment goes through only after the confirm-and-pay dialog button.
        MineEntries.tapInDialog(order.getString(R.string.confirm_and_pay))
        // The order detail page receives the new order's id as KEY_ID, and that id is looked up in
        // the store.
        val orderId = opened(OrderDetailActivity::class.java, clockRuns = true).get().intent.getStringExtra("KEY_ID")!!
        val shipped = server.store().byId("orders", orderId)
        // State 1 on the order, with the won SKU as its first item, plus state 1 on the cabinet
        // row, shows that the item moved to a shipping order.
        assertEquals(1, shipped["state"].asInt)
        assertEquals(won["skuProperties"].asString, shipped["items"].asJsonArray[0].asJsonObject["skuProperties"].asString)
        assertEquals(1, server.store().byId("cabinet", won["id"].asString)["state"].asInt)
        assertEquals(moneyBefore - 12, server.store().byId("users", uid)["money"].asDouble, 0.01)
    }
}
