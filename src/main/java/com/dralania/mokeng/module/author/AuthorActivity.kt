/*
 * Shows an author's home screen: sign-in state, income figures, a consecutive-publishing progress
 * bar with four reward bubbles, a banner, counters, two task lists, monthly topics and a month
 * calendar of clock-in days. initData wires the click handlers, lists and banner once, asks for
 * the current month's calendar and puts the state layout into loading. Every onResume then calls
 * request(), which fetches the home payload on an IO thread and fills all views on the main
 * thread. The payload is kept in mAuthorData so later clicks can forward it to the income page.
 * The calendar field is a shared month cursor that the previous/next buttons move and that
 * showCalendar reads; an event can also trigger showCalendar.
 */
package com.dralania.mokeng.module.author

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.drake.statelayout.StateLayout
import com.dralania.mokeng.app.constant.BannerType
import com.haibin.calendarview.Calendar as SchemeCalendar
import com.haibin.calendarview.CalendarView
import com.hjq.shape.layout.ShapeConstraintLayout
import com.hjq.shape.view.ShapeTextView
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.api.service.TopicService
import com.dralania.mokeng.app.data.entity.BannerInfo
import com.dralania.mokeng.app.data.entity.newversion.AuthorClockInMonth
import com.dralania.mokeng.app.data.entity.newversion.AuthorHome
import com.dralania.mokeng.app.data.entity.newversion.AuthorMission
import com.dralania.mokeng.app.data.entity.newversion.AuthorMonthTopic
import com.dralania.mokeng.app.event.RefreshInteractionEvent
import com.dralania.mokeng.app.notifyInserted
import com.dralania.mokeng.app.removeZero
import com.dralania.mokeng.app.stringColorNumber
import com.dralania.mokeng.app.utils.CustomBannerImageAdapter
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.decoration.HorizontalSpacingItemDecoration1
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.module.author.adapter.AuthorTaskAdapter
import com.dralania.mokeng.module.author.adapter.AuthorTaskLowestAdapter
import com.dralania.mokeng.module.author.adapter.AuthorTopicAdapter
import com.dralania.mokeng.widget.FontTextView
import com.dralania.mokeng.widget.FontTextView1
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.indicator.CircleIndicator
import com.zbc.mwkdialog.MessageDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

import org.simple.eventbus.Subscriber

import java.util.Calendar

/**
 * 作者中心
 */
class AuthorActivity : MySupportActivity<IPresenter>() {

    /**
     * Null until the first successful request(). While it is null, both income click handlers do
     * nothing and the topic button passes a null attach string.
     */
    private var mAuthorData: AuthorHome? = null //作者中心首页内容


    /**
     * 上半区日常任务列表
     */
    private val mTaskList by lazy {
        // Backing list for mTaskAdapter, filled from sjMissionList. The adapter holds this same
        // list, so it is cleared and refilled in place rather than replaced.
        mutableListOf<AuthorMission>()
    }
    private val mTaskAdapter by lazy {
        AuthorTaskAdapter(mTaskList)
    }

    /**
     * 下半区日常任务列表
     */
    private val mTaskLowestList by lazy {
        // Filled from bdMissionList. The child-click handler set in initData indexes this list by
        // adapter position, so it must stay in step with what the adapter shows.
        mutableListOf<AuthorMission>()
    }
    private val mTaskLowestAdapter by lazy {
        AuthorTaskLowestAdapter(mTaskLowestList)
    }

    /**
     * 每月话题列表
     */
    private val mTopicList by lazy {
        // Filled from monTopicList. The id of a clicked entry is sent through PageUtils.jumpRouter
        // as a BannerType.Topic route.
        mutableListOf<AuthorMonthTopic>()
    }
    private val mTopicAdapter by lazy {
        AuthorTopicAdapter(mTopicList)
    }


    /**
     * 顶部banner区域
     */
    private val mBanner by lazy {
        // Typed to match the banner library's generic adapter. The adapter and indicator are
        // attached in initData before any data arrives.
        findViewById<Banner<BannerInfo, BannerImageAdapter<BannerInfo>>>(R.id.banner)
    }
    /**
     * Cleared and refilled on each response, and its emptiness decides whether the banner card is
     * shown.
     */
    private val mBannerList by lazy {
        mutableListOf<BannerInfo>()
    }
    private val mBannerAdapter: CustomBannerImageAdapter<BannerInfo> by lazy {
        CustomBannerImageAdapter(mBannerList)
    }

    /**
     * 日历估计显示的月份
     */
    private val calendar by lazy {
        // Starts at the current time and is changed one month at a time. showCalendar reads year,
        // month and day from it, so the day of month is kept while the month moves.
        Calendar.getInstance()
    }


    /**
     * Returns the layout resource to inflate rather than setting the content view directly.
     */
    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.author_center_activity
    }

    override fun onResume() {
        super.onResume()
        // Refetches on every resume, so returning from the sign, income or publish pages refreshes
        // the figures and task lists.
        request()
    }

    /**
     * 请求数据
     */
    private fun request() {
        repositoryManager.obtainRetrofitService(TopicService::class.java)
            .authorHomeData()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                // The response's result is cast here; a payload of another type throws inside map
                // and ends in onError.
                it.result as AuthorHome
            }
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(object : ErrorHandleSubscriber<AuthorHome>(errorHandler) {
                override fun onNext(authorHome: AuthorHome) {
                    val state = findViewById<StateLayout>(R.id.state)
                    // Leaves the loading state set at the end of initData.
                    state.showContent()

                    mAuthorData = authorHome

                    // sign == 1 is treated as signed: the shade and the not-signed row are hidden
                    // and the clock-in button and income row are shown; any other value gives the
                    // reverse. The sign success handler in initData switches these four views
                    // together again.
                    findViewById<View>(R.id.shade).visibility = if (authorHome.sign == 1) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }

                    findViewById<ShapeTextView>(R.id.clockin_buttom).visibility = if (authorHome.sign == 1) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }

                    //加载头像
                    GlideArms.with(activity)
                        .load(authorHome.userAvatar)
                        .apply(RequestOptions()
                            .override(dp2px(52))
                            .transform(CenterCrop(), RoundedCorners(dp2px(12))))
                        .into(findViewById<ImageView>(R.id.author_center_user_avatar))

                    //设置用户昵称
                    findViewById<TextView>(R.id.author_center_user_name).text = authorHome.userName

                    //设置用户等级
                    findViewById<FontTextView1>(R.id.author_center_user_level).text = "LV.${authorHome.levelData.level}"

                    //设置用户本月收益
                    findViewById<FontTextView>(R.id.author_center_today_diamond_income).text = removeZero(authorHome.monthMoney)
                    //设置今天是否参与打卡（即判断是否签到）
                    findViewById<TextView>(R.id.author_center_today_not_sign_text).text = authorHome.signText
                    findViewById<LinearLayout>(R.id.author_center_today_not_sign_layout).visibility = if (authorHome.sign == 1) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                    findViewById<LinearLayout>(R.id.author_center_today_diamond_income_layout).visibility = if (authorHome.sign == 1) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    //打卡登录进度条相关
                    findViewById<ProgressBar>(R.id.clockin_progress).progress = authorHome.dailyData.lxNum * 100 / authorHome.dailyData.monthDayNum
                    // The bar set just above takes an integer percentage of consecutive days over
                    // days in the month; for example, lxNum 7 and monthDayNum 30 give 700 / 30 =
                    // 23.
                    findViewById<TextView>(R.id.clockin_lxNum).text = "已连续发布 ${authorHome.dailyData.lxNum} 天".stringColorNumber(resources.getColor(R.color.custom_red))
                    findViewById<TextView>(R.id.clockin_incoming).text = "历史收益 ${authorHome.dailyData.totalMoney} 元".stringColorNumber(resources.getColor(R.color.custom_red))
                    findViewById<TextView>(R.id.clockin_intro).text = authorHome.dailyData.intro
                    // Reads moneyList at indexes 0 to 3, so the payload must hold at least four
                    // entries. A state of 1 shows 已获得 and any other value shows 进行中.
                    findViewById<TextView>(R.id.clockin_qipao_1_text).text = "${authorHome.dailyData.moneyList[0].money}元"
                    findViewById<TextView>(R.id.clockin_qipao_2_text).text = "${authorHome.dailyData.moneyList[1].money}元"
                    findViewById<TextView>(R.id.clockin_qipao_3_text).text = "${authorHome.dailyData.moneyList[2].money}元"
                    findViewById<TextView>(R.id.clockin_qipao_4_text).text = "${authorHome.dailyData.moneyList[3].money}元"
                    findViewById<TextView>(R.id.clockin_qipao_1_state).text = if (authorHome.dailyData.moneyList[0].state == 1) "已获得" else "进行中"
                    findViewById<TextView>(R.id.clockin_qipao_2_state).text = if (authorHome.dailyData.moneyList[1].state == 1) "已获得" else "进行中"
                    findViewById<TextView>(R.id.clockin_qipao_3_state).text = if (authorHome.dailyData.moneyList[2].state == 1) "已获得" else "进行中"
                    findViewById<TextView>(R.id.clockin_qipao_4_state).text = if (authorHome.dailyData.moneyList[3].state == 1) "已获得" else "进行中"
                    //设置banner
                    mBannerList.clear()
                    // Clear then addAll keeps the same list instance the banner adapter was built
                    // with, and setDatas then hands that list to the banner.
                    mBannerList.addAll(authorHome.bannerList)
                    mBanner.setDatas(mBannerList)
                    // An empty bannerList hides the whole card rather than showing an empty
                    // banner.
                    findViewById<CardView>(R.id.bannerLayout).visibility = if (mBannerList.isEmpty()) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                    //设置实时数据
                    findViewById<FontTextView>(R.id.author_center_data_read).text = authorHome.coreData.readNum
                    findViewById<FontTextView>(R.id.author_center_data_praise).text = authorHome.coreData.praiseNum
                    findViewById<FontTextView>(R.id.author_center_data_comment).text = authorHome.coreData.replyNum
                    findViewById<FontTextView>(R.id.author_center_data_fans).text = authorHome.coreData.fansNum
                    //设置日常任务
                    mTaskLowestList.clear()
                    // The list is refilled in place, then the notifyInserted helper is given the
                    // new size.
                    mTaskLowestList.addAll(authorHome.bdMissionList)
                    mTaskLowestAdapter.notifyInserted(mTaskLowestList.size)

                    // sjText is wrapped in full-width brackets for the subtitle.
                    findViewById<TextView>(R.id.author_center_task_subtitle).text = "（${authorHome.sjText}）"

                    mTaskList.clear()
                    mTaskList.addAll(authorHome.sjMissionList)
                    mTaskAdapter.notifyInserted(mTaskList.size)

                    findViewById<TextView>(R.id.author_center_topic_activity_text1).text = authorHome.monthTopicText1
                    findViewById<TextView>(R.id.author_center_topic_activity_text2).text = authorHome.monthTopicText2
                    findViewById<TextView>(R.id.author_center_topic_activity_text3).text = authorHome.monthTopicText3
                    //设置收益管理
                    findViewById<FontTextView>(R.id.author_center_income_yesterday_increase).text = removeZero(authorHome.lastMonthMoney) //上月收益
                    findViewById<FontTextView>(R.id.author_center_income_total).text = removeZero(authorHome.totalMoney)
                    //设置月度话题参与
                    mTopicList.clear()
                    mTopicList.addAll(authorHome.monTopicList)
                    mTopicAdapter.notifyInserted(mTopicList.size)
                }

                // Calls the base handler for error handling, then still leaves the loading state,
                // so the screen shows whatever values it already had.
                override fun onError(t: Throwable) {
                    super.onError(t)
                    val state = findViewById<StateLayout>(R.id.state)
                    state.showContent()
                }
            })
    }

    /**
     * 初始化数据操作
     */
    override fun initData(savedInstanceState: Bundle?) {
        findViewById<LinearLayout>(R.id.header_left).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.header_title).text = getString(R.string.creator_center)
        findViewById<TextView>(R.id.header_corner).text = getString(R.string.rule)
        // The rule button opens the web page route with a fixed agreement address.
        findViewById<LinearLayout>(R.id.header_right).setOnClickListener {
            ARouter.getInstance()
                    .build("/PAGE/base/web")
                    .withString("KEY_URL", "https://www.appsite.example/agreement/creator.html")
                    .navigation()
        }
        //打卡登录
        findViewById<ShapeTextView>(R.id.author_center_today_not_sign_btn).setOnClickListener {
            // Signing takes two steps: the dialog asks for confirmation, and only its listener
            // sends authorSign.
            MessageDialog.Builder(activity)
                .setTitle(R.string.sign_up_for_free)
                .setMessage(R.string.sign_up_for_free_tips)
                .setListener {
                    repositoryManager.obtainRetrofitService(TopicService::class.java)
                        .authorSign()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(RxLifecycleUtils.bindToLifecycle(this@AuthorActivity))
                        .subscribe(object : ProgressSubscriber<Any>(activity, errorHandler) {
                            override fun onNext(bool: Any) {
                                super.onNext(bool)
                                // On success the four sign-dependent views are set to the signed
                                // layout locally, without refetching. mAuthorData keeps its old
                                // sign value until the next request().
                                findViewById<View>(R.id.shade).visibility = View.GONE
                                findViewById<ShapeTextView>(R.id.clockin_buttom).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.author_center_today_not_sign_layout).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.author_center_today_diamond_income_layout).visibility = View.VISIBLE
                            }
                        })
                }
                .show()
        }
        //跳转首页今日钻石收益
        findViewById<LinearLayout>(R.id.author_center_today_diamond_income_layout).setOnClickListener {
            // Guarded by mAuthorData, so the income page opens only after data has loaded; the
            // whole payload is passed as an object extra.
            mAuthorData?.let {
                ARouter.getInstance()
                        .build("/PAGE/author/income")
                        .withObject("KEY_OBJECT", it)
                        .navigation(activity, LoginNavigationCallbackImpl())
            }
        }
        //上个月
        findViewById<ImageView>(R.id.calendar_last_month).setOnClickListener {
            // Moves the shared cursor back a month and reloads that month; both the title and the
            // request follow the cursor.
            calendar.add(Calendar.MONTH, -1)
            showCalendar()
        }
        //下个月
        findViewById<ImageView>(R.id.calendar_next_month).setOnClickListener {
            calendar.add(Calendar.MONTH, 1)
            showCalendar()
        }
        //打卡
        findViewById<ShapeTextView>(R.id.clockin_buttom).setOnClickListener {
            // Publishing route, opened with the login navigation callback.
            ARouter.getInstance()
                .build("/PAGE/dynamic/new")
                .navigation(activity, LoginNavigationCallbackImpl())
        }

        //设置Banner样式
        mBanner.apply {
            setAdapter(mBannerAdapter)
            setIndicator(CircleIndicator(context))
            // Registers the banner with the activity lifecycle before any data exists. Clicks
            // route by each item's type and content.
            addBannerLifecycleObserver(this@AuthorActivity)
            setOnBannerListener { data, _ ->
                PageUtils.jumpRouter(activity, data.type, data.content)
            }
        }

        findViewById<ShapeConstraintLayout>(R.id.author_center_data_layout).setOnClickListener {
            ARouter.getInstance()
                .build("/PAGE/author/data")
                .navigation(activity, LoginNavigationCallbackImpl())
        }
        // ▲实时数据 --------
        // ▼日常任务(下面) --------
        findViewById<RecyclerView>(R.id.author_center_task_lowest_recycler)
                .layoutManager = LinearLayoutManager(activity)
        // Each adapter is bound to its RecyclerView after a layout manager is set. Only the lower
        // task list and the topic list get child-click handlers.
        mTaskLowestAdapter.bindToRecyclerView(findViewById(R.id.author_center_task_lowest_recycler))
        mTaskLowestAdapter.setOnItemChildClickListener { _, _, position ->
            PageUtils.actionJump(activity, mTaskLowestList[position].action, mTaskLowestList[position].param)
        }
        // ▲日常任务(下面) --------
        // ▼社区挑战 --------
        findViewById<RecyclerView>(R.id.author_center_task_recycler)
                .layoutManager = LinearLayoutManager(activity)
        mTaskAdapter.bindToRecyclerView(findViewById(R.id.author_center_task_recycler))
        // ▲社区挑战 --------
        // ▼ 收益管理 --------
        //收益管理
        findViewById<ConstraintLayout>(R.id.author_center_income_layout).setOnClickListener {
            mAuthorData?.let {
                ARouter.getInstance()
                        .build("/PAGE/author/income")
                        .withObject("KEY_OBJECT", it)
                        .navigation(activity, LoginNavigationCallbackImpl())
            }
        }
        // ▲ 收益管理 --------
        // ▼月度话题参与 --------
        //全部话题
        findViewById<ShapeTextView>(R.id.author_center_topic_activity_join).setOnClickListener {
            // Passes KEY_TYPE 2 and monthTopicText4 to the all-topics page; before the first
            // response the attach string is null.
            ARouter.getInstance()
                .build("/PAGE/dynamic/all/topic")
                .withInt("KEY_TYPE", 2)
                .withString("KEY_ATTACH", mAuthorData?.monthTopicText4)
                .navigation()
        }
        //话题列表Recycler
        findViewById<RecyclerView>(R.id.author_center_topic_recyclerview).layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        //添加分割线
        findViewById<RecyclerView>(R.id.author_center_topic_recyclerview).addItemDecoration(HorizontalSpacingItemDecoration1(dp2px(10), dp2px(12)))
        mTopicAdapter.bindToRecyclerView(findViewById(R.id.author_center_topic_recyclerview))
        mTopicAdapter.setOnItemChildClickListener { _, _, position ->
            PageUtils.jumpRouter(activity, BannerType.Topic, mTopicList[position].id)
        }
        // ▲月度话题参与 --------
        //上报事件
        repositoryManager.obtainRetrofitService(CommonService::class.java)
                .actionRecord(linkedMapOf<String, Any>("event" to "author_browse", "extra" to "0"))
                .subscribeOn(Schedulers.io())
                .subscribe()

        // Loads the calendar for the current month at once, independently of request().
        showCalendar()

        val state = findViewById<StateLayout>(R.id.state)
        // Set last so the content starts hidden; the success or error handler in request()
        // switches it back to content.
        state.showLoading()
    }

    /**
     * 展示日历
     */
    private fun showCalendar() {
        // Calendar.MONTH is zero-based, hence the +1. For example, month index 2 becomes 3, which
        // is shown as 03月 and requested with the suffix -03; a leading zero is added only below
        // 10.
        val month = calendar[Calendar.MONTH] + 1
        findViewById<TextView>(R.id.calendar_month_text).text = "${calendar.get(Calendar.YEAR)}年${if (month < 10) "0" else ""}${month}月"
        repositoryManager.obtainRetrofitService(TopicService::class.java)
            .authorClockInCalendar("${calendar.get(Calendar.YEAR)}-${if (month >= 10) "" else "0"}${month}")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                // Unchecked cast of the response result to a list of clock-in days.
                it.result as List<AuthorClockInMonth>
            }
            .subscribe(object : ProgressSubscriber<List<AuthorClockInMonth>>(activity, errorHandler) {
                override fun onNext(t: List<AuthorClockInMonth>) {
                    // The button label is written only while it is empty. The first calendar
                    // response therefore decides between 开启第一天打卡 (no days) and 打卡, and later month
                    // switches leave it alone.
                    if (findViewById<ShapeTextView>(R.id.clockin_buttom).text.toString().isEmpty()) {
                        findViewById<ShapeTextView>(R.id.clockin_buttom).text = if (t.isEmpty()) "开启第一天打卡" else "打卡"
                    }
                    //设置数据本身的日历。
                    findViewById<CalendarView>(R.id.calendarView).clearSchemeDate()
                    // Marks were cleared just above, so marks from the previously shown month do
                    // not remain; the view is then scrolled to the cursor's month, passed 1-based.
                    findViewById<CalendarView>(R.id.calendarView).scrollToCalendar(calendar[Calendar.YEAR], calendar[Calendar.MONTH] + 1, calendar[Calendar.DAY_OF_MONTH])
                    if (t.isEmpty()) {
                        return
                    }
                    // Each entry's date is split on "-" into year, month and day. A topic day gets
                    // scheme "#" and any other day an empty scheme.
                    t.forEach {
                        findViewById<CalendarView>(R.id.calendarView).addSchemeDate(SchemeCalendar().apply {
                            year = it.date.split("-")[0].toInt()
                            this.month = it.date.split("-")[1].toInt()
                            day = it.date.split("-")[2].toInt()
                            scheme = if (it.isTopic == 1) "#" else ""
                        })
                    }

                    // With one entry there is no gap to fill.
                    if (t.size == 1) {
                        return
                    }

                    //开始遍历，标记首末打卡日之间未打卡的日期
                    val dayBegin = t.first().date.split("-")[2].toInt()
                    // Days from the first entry's day to the last entry's day that have no entry
                    // are marked "*", using the first entry's year and month. For entries on days
                    // 3, 4 and 7, days 5 and 6 are marked. The range follows list order: if the
                    // first day is larger than the last, the range is empty and nothing is marked.
                    val dayEnd = t.last().date.split("-")[2].toInt()
                    (dayBegin..dayEnd).forEach { index ->
                        if (t.none { it.date.split("-")[2].toInt() == index }) {
                            findViewById<CalendarView>(R.id.calendarView).addSchemeDate(SchemeCalendar().apply {
                                year = t.first().date.split("-")[0].toInt()
                                this.month = t.first().date.split("-")[1].toInt()
                                day = index
                                scheme = "*"
                            })
                        }
                    }
                }
            })
    }

    /**
     * Subscribed through the event bus. A RefreshInteractionEvent reloads the calendar for
     * whatever month the cursor currently holds, which need not be the current month.
     */
    @Subscriber
    fun onEvent(event: RefreshInteractionEvent) {
        showCalendar()
    }
}
