/*
 * Logs in over raw HTTP, stores the returned user in the app's cache and places a one-box MoLi
 * order straight on the server, so the cabinet holds exactly one won item before any screen opens.
 * The UI part goes from the home page by router jump to the lottery list, its cabinet button and
 * the cabinet tab whose KEY_TYPE argument is 3. Tapping recover with nothing selected must bring
 * up no dialog. After selecting the item, the dialog quotes 80% of its price, and confirming
 * removes the item from the screen, sets its cabinet state to 2 and credits that 80% to the
 * balance.
 */
package com.dralania.mokeng

import android.view.View
import androidx.fragment.app.DialogFragment
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleRunning
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.MineEntries.opened
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.module.blindbox.BlindBoxCabinetActivity
import com.dralania.mokeng.module.blindbox.BlindBoxRecoveryTipsDialog
import com.dralania.mokeng.module.home.MainActivity
import com.dralania.mokeng.module.newversion.MKLuckyListActivity
import com.jess.arms.integration.cache.IntelligentCache
import com.jess.arms.utils.ArmsUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowChoreographer

/**
 * The box cabinet: an item drawn in the MoLi lottery shows in the cabinet (opened from the
 * lottery list's cabinet button); recovering it (first with nothing selected) takes it out of the
 * cabinet and credits the balance.
 */
@RunWith(RobolectricTestRunner::class)
class BlindBoxCabinetTest : ServerTest() {

    /**
     * Sends a form POST to the fake server with OkHttp and returns the body text; when a user is
     * given, its token and id go into the token and userId headers, and use closes the response
     * after reading.
     */
    private fun post(path: String, user: UserInfo?, vararg form: Pair<String, String>): String {
        val body = okhttp3.FormBody.Builder().apply { form.forEach { add(it.first, it.second) } }.build()
        val req = okhttp3.Request.Builder().url(server.baseUrl() + path).post(body)
        user?.let { req.header("token", it.token!!).header("userId", it.id.toString()) }
        return okhttp3.OkHttpClient().newCall(req.build()).execute().use { it.body!!.string() }
    }

    @Test
    fun wonItemShowsAndIsRecovered() {
        ShadowChoreographer.setPaused(true)
        installProviders()
        // The login code is read from the store's config so it matches the code the fake server
        // checks.
        val json = post("user/loginOrRegister", null, "mobile" to "13800000002", "code" to server.store().config["smsCode"].asString)
        val user = com.google.gson.Gson().fromJson(com.google.gson.JsonParser.parseString(json).asJsonObject["result"], UserInfo::class.java)
        // Putting the parsed user under IntelligentCache's keep key for UserInfo is how this test
        // hands the login to the app without going through the login screens.
        ArmsUtils.obtainAppComponentFromContext(RuntimeEnvironment.getApplication()).extras()
            .put(IntelligentCache.getKeyOfKeep("UserInfo"), user)
        // The draw is made through the API rather than the UI, so the cabinet row already exists
        // when the screens load it.
        post("order/addLuckOrder", user, "pId" to "ml1", "buyCounts" to "1")
        val uid = user.id.toString()
        val won = server.store().find("cabinet") { it["userId"].asString == uid }.single()
        val moneyBefore = server.store().byId("users", uid)["money"].asDouble

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        PageUtils.jumpRouter(main, 28, "")
        val list = opened(MKLuckyListActivity::class.java, clockRuns = true).get()
        tap(list.findViewById(R.id.moli_header_box))
        val cabinet = opened(BlindBoxCabinetActivity::class.java, clockRuns = true).get()
        var tab: androidx.fragment.app.Fragment? = null
        assertTrue("the MoLi tab", idleRunning {
            // A tab is taken only once its view exists, because requireView below would throw
            // before that.
            tab = cabinet.supportFragmentManager.fragments.firstOrNull { it.arguments?.getInt("KEY_TYPE") == 3 && it.view != null }
            tab != null
        })
        val root = tab!!.requireView()
        assertTrue("the won item in the cabinet", idleRunning { texts(root).contains(won["skuProperties"].asString) })

        // Looks for the recovery dialog among the tab's child fragments; null while none is
        // attached.
        fun dialog() = tab!!.childFragmentManager.fragments.filterIsInstance<BlindBoxRecoveryTipsDialog>().firstOrNull()
        tap(findText(root, cabinet.getString(R.string.recycle_confirm))!!)
        var n = 0
        // The block turns true only on its eleventh call, so the looper gets a bounded run in
        // which a wrongly shown dialog would appear before the check.
        idleRunning { ++n > 10 }
        assertTrue("nothing selected, no dialog", dialog() == null)

        tap(findText(root, won["skuProperties"].asString)!!)
        tap(findText(root, cabinet.getString(R.string.recycle_confirm))!!)
        var sure: View? = null
        assertTrue("the recovery dialog", idleRunning { sure = (dialog() as? DialogFragment)?.dialog?.window?.decorView?.findViewById(R.id.blindbox_recovery_sure); sure != null })
        // Example: a price of 13 gives 10.40, formatted as 10.40 and trimmed to 10.4; a price of
        // 25 gives 20.00, trimmed to "20." and then to 20.
        assertEquals(cabinet.getString(R.string.product_exchange_text1, "1", "%.2f".format(won["price"].asDouble * 0.8).trimEnd('0').trimEnd('.')),
            dialog()!!.dialog!!.window!!.decorView.findViewById<android.widget.TextView>(R.id.blindbox_recovery_text).text.toString())
        tap(sure!!)
        assertTrue("the item leaves the cabinet", idleRunning { !texts(root).contains(won["skuProperties"].asString) })
        assertEquals(2, server.store().byId("cabinet", won["id"].asString)["state"].asInt)
        // The credit is compared within 0.01 because price times 0.8 is a double.
        assertEquals(moneyBefore + won["price"].asDouble * 0.8, server.store().byId("users", uid)["money"].asDouble, 0.01)
    }
}
