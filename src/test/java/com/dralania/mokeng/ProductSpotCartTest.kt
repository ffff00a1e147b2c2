package com.dralania.mokeng

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.module.home.MainActivity
import com.dralania.mokeng.module.newversion.ProductActivity
import com.dralania.mokeng.module.newversion.ProductOperateActivity
import com.jess.arms.integration.cache.IntelligentCache
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.DataHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A prototype's buy page: from its detail the buy button opens the operate page; on its spot tab
 * the user picks a sku and adds it to the cart, which the cart tab then lists.
 */
@RunWith(RobolectricTestRunner::class)
class ProductSpotCartTest : ServerTest() {

    private fun logIn(): UserInfo {
        val body = okhttp3.FormBody.Builder().add("mobile", "13800000001").add("code", server.store().config["smsCode"].asString).build()
        val json = okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(server.baseUrl() + "user/loginOrRegister").post(body).build())
            .execute().use { it.body!!.string() }
        val user = com.google.gson.Gson().fromJson(com.google.gson.JsonParser.parseString(json).asJsonObject["result"], UserInfo::class.java)
        val app = RuntimeEnvironment.getApplication()
        ArmsUtils.obtainAppComponentFromContext(app).extras().put(IntelligentCache.getKeyOfKeep("UserInfo"), user)
        DataHelper.saveDeviceData(app, "SP_UserInfo", user)
        return user
    }

    private fun titles(root: View, out: MutableList<ClipPagerTitleView> = mutableListOf()): List<ClipPagerTitleView> {
        if (root is ClipPagerTitleView) out += root
        if (root is ViewGroup) for (i in 0 until root.childCount) titles(root.getChildAt(i), out)
        return out
    }

    /** The next started screen of this class (for this KEY_ID): the home page may open its server-pushed jump first. */
    private fun nextStarted(cls: Class<*>, id: String? = null): Intent? {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent: Intent? = null
        val wanted = { i: Intent? -> i?.component?.className == cls.name && (id == null || i?.getStringExtra("KEY_ID") == id) }
        idleUntil { intent = app.nextStartedActivity; wanted(intent) }
        return intent?.takeIf(wanted)
    }

    @Test
    fun pickASpotSkuAndAddItToTheCart() {
        installProviders()
        val user = logIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = main.window.decorView

        // A prototype of the store tab's "原创预告" floor with a sku on sale and in stock.
        val now = System.currentTimeMillis()
        val productNames = server.store().table("products").map { it["name"].asString }.toSet()
        val proto = server.store().table("prototypes")
            .filter { Math.abs(it["sellTime"].asLong - now) <= 24 * 3600_000L }
            .sortedBy { it["sellTime"].asLong }
            .first { it["name"].asString !in productNames }
        val name = proto["name"].asString
        val sku = proto["skuList"].asJsonArray.map { it.asJsonObject }.first { it["availableStock"].asInt > 0 && it["state"].asInt == 2 }

        assertTrue(idleUntil { findText(root, name) != null })
        tap(findText(root, name)!!)
        val detail = Robolectric.buildActivity(ProductActivity::class.java, nextStarted(ProductActivity::class.java, proto["id"].asString)!!).setup().get()
        assertTrue("detail loaded", idleUntil { texts(detail.window.decorView).contains(name) })

        tap(detail.findViewById(R.id.product_buy))
        val opIntent = nextStarted(ProductOperateActivity::class.java)!!
        assertEquals(proto["id"].asString, opIntent.getStringExtra("KEY_ID"))
        val op = Robolectric.buildActivity(ProductOperateActivity::class.java, opIntent).setup().get()
        val page = op.window.decorView

        tap(titles(page).first { it.text == op.getString(R.string.spot_goods) })
        assertTrue("the spot tab lists the sku", idleUntil { findText(page, sku["skuProperties"].asString) != null })
        // nothing picked yet: no add-to-cart bar
        assertTrue(!op.findViewById<View>(R.id.bottom_shopping_car).isShown)

        tap(findText(page, sku["skuProperties"].asString)!!)
        assertTrue("picking a sku shows the bar", idleUntil { op.findViewById<View>(R.id.bottom_shopping_car).isShown })
        tap(op.findViewById(R.id.bottom_shopping_car))
        assertTrue("the cart line is stored", idleUntil {
            server.store().first("carts") { it["userId"].asString == user.id && it["skuId"].asString == sku["id"].asString } != null
        })
        op.finish()

        tap(findText(root, "购物车")!!)
        assertTrue("the cart tab lists it", idleUntil { texts(root).contains(name) && texts(root).contains(sku["skuProperties"].asString) })
    }
}
