/*
 * Seeds a creator's posts and income rows with chosen creation times, then goes from the launcher
 * through a deep link to the post editor and its 创作中心 link. The switches must be saved before the
 * editor is opened, since the link only shows while the creator switch is on. The centre must show
 * the posting run, the read total, the three income figures and a calendar mark for today. Signing
 * up for the day goes through a confirmation, is stored by the server and changes the day's
 * challenge row.
 */
package com.dralania.mokeng

import android.content.Intent
import android.net.Uri
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.AppStartTest.Companion.texts
import com.dralania.mokeng.module.H5OpenAppActivity
import com.dralania.mokeng.module.author.AuthorActivity
import com.dralania.mokeng.module.dynamic.DynamicNewActivity
import com.dralania.mokeng.module.home.MainActivity
import com.dralania.mokeng.module.home.SplashActivity
import com.google.gson.JsonParser
import com.haibin.calendarview.CalendarView
import com.jess.arms.utils.DataHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.Store

/**
 * The creator centre: the post editor's 创作中心 link (shown while the server's creator switch is
 * on) opens it with the user's posting run, the days posted on and what the posts earned; signing up for the day's
 * challenge is confirmed first and stored by the server.
 */
@RunWith(RobolectricTestRunner::class)
class AuthorCenterTest : ServerTest() {

    @Test
    fun theCentreShowsThePostingRunAndSignsUpForTheDay() {
        installProviders()
        val user = MineEntries.logIn(server, "13900003301")
        val now = System.currentTimeMillis()
        val posts = server.store().table("posts")
        // Each post is stamped with its own creation time so the posting run and calendar marks
        // can be set up across days.
        fun post(id: String, topics: String, read: Int, time: Long) = posts.add(JsonParser.parseString(
            """{"id": "$id", "userId": "${user.id}", "type": 0, "content": "$id", "topicIds": [$topics], "picUrls": [], "readNum": $read}""")
            .asJsonObject.also { Store.stampCreated(it, time) })
        // dc1 yesterday and dc2 today give two days in a row, shown as 已连续发布 2 天; their reads 7
        // and 5 add up to the 12 asserted below.
        post("dc1", "", 7, now - 24 * 3600_000L)
        post("dc2", "\"t1\"", 5, now)
        // Subtracting today's day of the month in days lands on the previous month's last day, so
        // the incomes fall this month (3.5), last month (8) and about seventy days back (20),
        // totalling 31.5.
        for ((money, time) in listOf("3.5" to now, "8" to now - java.time.LocalDate.now().dayOfMonth * 24 * 3600_000L, "20" to now - 70 * 24 * 3600_000L))
            server.store().table("creatorIncomes").add(JsonParser.parseString("""{"userId": "${user.id}", "dynamicId": "dc1", "type": 0, "money": "$money", "num": 1}""").asJsonObject.also { Store.stampCreated(it, time) })

        // The launcher fetches the switches and opens the home page; the app's link opens the editor.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        MineEntries.opened(MainActivity::class.java)
        val app = RuntimeEnvironment.getApplication()
        // The editor reads the creator switch from these saved switches, so the deep link must
        // wait until SplashActivity has stored them.
        assertTrue("the switches saved", idleUntil { DataHelper.getDeviceData<Any>(app, "SP_SwitchInfo") != null })
        Robolectric.buildActivity(H5OpenAppActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("mokeng://open?action=37")).setPackage(app.packageName)).setup()
        val editor = MineEntries.opened(DynamicNewActivity::class.java).get().window.decorView
        assertTrue("creator switch on", MineEntries.shown(editor, "创作中心"))
        tap(findText(editor, "创作中心")!!)

        val centre = MineEntries.opened(AuthorActivity::class.java).get()
        val root = centre.window.decorView
        assertTrue("the user's run and figures", idleUntil { texts(root).containsAll(listOf(user.nickName!!, "已连续发布 2 天", "12", "今日未报名打卡挑战")) })
        // The view ids are named for today and yesterday, but the values asserted are this month's
        // 3.5, last month's 8 and the 31.5 total.
        assertEquals("this month, last month, in all", listOf("3.5", "8", "31.5"), listOf(R.id.author_center_today_diamond_income, R.id.author_center_income_yesterday_increase,
            R.id.author_center_income_total).map { centre.findViewById<android.widget.TextView>(it).text.toString() })
        // Store.fmt's leading yyyy-MM-dd is split into year, month and day to match the calendar's
        // scheme dates.
        val today = Store.fmt(now).substring(0, 10).split("-").map { it.toInt() }
        val marks = centre.findViewById<CalendarView>(R.id.calendarView).schemeDates.keys
        // Today is marked with scheme # because dc2, posted today, carries a topic.
        assertTrue("today is marked as a topic day", marks.any { it.year == today[0] && it.month == today[1] && it.day == today[2] && it.scheme == "#" })

        tap(findText(root, app.getString(R.string.sign_up_for_free))!!)
        MineEntries.tapInDialog("确定")
        assertTrue("signed up", idleUntil { server.store().table("creatorSigns").any { it["userId"].asString == user.id } })
        // The sign-up row's date must equal today's yyyy-MM-dd part as the server formats it.
        assertEquals(Store.fmt(now).substring(0, 10), server.store().table("creatorSigns").single()["date"].asString)
        assertTrue("the day's challenge opens", idleUntil { findText(root, "打卡") != null && findText(root, "今日未报名打卡挑战") == null })
    }
}
