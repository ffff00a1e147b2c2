package com.dralania.mokeng

import android.view.View
import android.widget.TextView
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.MineEntries.opened
import com.dralania.mokeng.MineEntries.shown
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.module.vip.VipCenterActivity
import com.jess.arms.utils.DataHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * 我的 → 黑卡会员: a member-to-be sees the price, the benefits and the members' prototypes from the
 * server; buying places an unpaid VIP order (no payment app here), so the user stays a non-member;
 * made a member, the page's refresh stores the user.
 */
@RunWith(RobolectricTestRunner::class)
class VipCenterTest : ServerTest() {

    @Test
    fun showsBenefitsAndPlacesAnUnpaidVipOrder() {
        installProviders()
        MineEntries.logIn(server, "13800000002")
        MineEntries.tapOnMineTab("黑卡会员")

        val vip = opened(VipCenterActivity::class.java)
        val page = vip.get().window.decorView
        assertTrue("price", idleUntil { page.findViewById<TextView>(R.id.vip_center_card_price).text == "199" })
        assertTrue("the lottery entry (switched on)", page.findViewById<View>(R.id.vip_center_lottery).isShown)
        assertTrue("benefits", shown(page, "专属原型") && shown(page, "免运费"))
        val vipProto = server.store().first("prototypes") { it["isSuperVip"]?.asInt == 1 }["name"].asString
        assertTrue("members' prototypes", shown(page, vipProto))
        assertEquals(page.context.getString(R.string.get_now), page.findViewById<TextView>(R.id.vip_center_pay).text.toString())

        tap(page.findViewById(R.id.vip_center_pay))
        MineEntries.tapInDialog("确认支付")
        assertTrue("unpaid VIP order", idleUntil {
            server.store().first("orders") { it["userId"].asString == "u2" && it["orderType"]?.asInt == 4 }?.get("state")?.asInt == 0
        })
        assertEquals(0, server.store().byId("users", "u2")["superVip"].asInt)

        // Made a member meanwhile: the page's refresh stores the user with its session.
        server.store().byId("users", "u2").addProperty("superVip", 1)
        vip.pause().resume()
        assertTrue("stored", idleUntil { DataHelper.getDeviceData<UserInfo>(page.context, "SP_UserInfo")?.let { it.superVip == 1 && it.token != null } == true })
    }
}
