/*
 * Shows the orders the user bought as five tabbed pages, with a search entry in the header and an
 * optional prompt to rate the app. initData builds the tab strip and pager through initIndicator,
 * then selects a page from type, so the pager must exist before currentItem is set. titleList is
 * shared by the tab adapter, which reads it to decide each badge, and buyRedPoint, which fills it
 * from the server on every onResume and then makes the navigator rebuild its titles.
 */
package com.dralania.mokeng.module.buy

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.DataHelper
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.UserService
import com.dralania.mokeng.app.data.entity.RedPoint
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.utils.MarketUtils
import com.dralania.mokeng.app.utils.SimplePagerAdapter
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.module.buy.fragment.BuyListFragment
import com.zbc.mwkdialog.MessageDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule

class BuyHomeActivity : MySupportActivity<IPresenter>() {
    @JvmField
    var type = 0

    /**
     * When true and enough time has passed, initData shows the rating prompt once and records the
     * time.
     */
    @JvmField
    var showMarketGuide: Boolean = false

    override fun initView(savedInstanceState: Bundle?) = R.layout.buy_activity_home

    /**
     * 所有
     * 待付款
     * 待发货(补货)
     * 待收货
     * 待评价
     **/
    private val titles by lazy {
        arrayOf(getString(R.string.all), getString(R.string.wait_pay), getString(R.string.to_be_supplemented), getString(R.string.to_be_received), getString(R.string.to_be_evaluated))
    }
    //是否有小红点
    private val titleList by lazy {
        // One entry per title, in the same order, each built with 0 and its index; getTitleView
        // reads isPoint by tab index, so the two lists must stay the same length.
        MutableList(titles.size) { RedPoint(0, it) }
    }

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.header_title).text = getString(R.string.i_bought)

        findViewById<LinearLayout>(R.id.header_left).setOnClickListener {
            finish()
        }

        findViewById<ImageView>(R.id.header_image).background = resources.getDrawable(R.mipmap.ic_search_black)
        findViewById<LinearLayout>(R.id.header_right).setOnClickListener {
            ARouter.getInstance().build("/PAGE/order/search").withBoolean("KEY_BOOLEAN", false).navigation(activity, LoginNavigationCallbackImpl())
        }
        initIndicator()
        // Page 0 is the "all" list, so each status code maps to page type + 1: the default type 0
        // opens page 1, and a type of -1 would open page 0.
        findViewById<ViewPager>(R.id.viewpager).currentItem = type + 1

        if (showMarketGuide) {
            // Nothing is stored until the prompt has been shown once, so a null result means the
            // prompt has never appeared.
            val lastTimeMills = DataHelper.getDeviceData(activity, "SP_Market_Score_Guide") as Long?
            // 距上次提示超过90天才再次提示
            if (lastTimeMills == null || System.currentTimeMillis() - lastTimeMills > 7776000000L) {
                // The time is saved before the dialog opens, so closing or rejecting it still
                // starts a new 90-day wait.
                DataHelper.saveDeviceData(activity, "SP_Market_Score_Guide", System.currentTimeMillis())
                // show dialog
                MessageDialog.Builder(activity)
                        .setMessage(R.string.fell_and_evaluation)
                        .setConfirm(R.string.go_evaluation)
                        .setCancel(R.string.cruel_rejection)
                        .setListener {
                            MarketUtils.launchAppDetail(activity, "com.dralania.mokeng")
                        }
                        .show()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, so badges reflect orders changed on other pages.
        buyRedPoint()
    }

    private fun initIndicator() {
        val magicIndicator = findViewById<MagicIndicator>(R.id.magicIndicator)
        val commonNavigator = CommonNavigator(this@BuyHomeActivity)
        // Adjust mode spreads the five titles across the strip's width instead of letting it
        // scroll.
        commonNavigator.adjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount() = titles.size

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val commonPagerTitleView = ClipPagerTitleView(context).apply {
                    textColor = commonNavigator.resources.getColor(R.color.custom_black)
                    clipColor = commonNavigator.resources.getColor(R.color.custom_black)
                    text = titles[index]
                    //按14dp换算成像素设置大小
                    textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14F, commonNavigator.resources.displayMetrics)
                    // A tap on a title moves the pager to that tab; the pager's swipes move the
                    // indicator back through the binding made at the end of initIndicator.
                    setOnClickListener {
                        this@BuyHomeActivity.findViewById<ViewPager>(R.id.viewpager).currentItem = index
                    }
                }
                val badgePagerTitleView = BadgePagerTitleView(context).apply {
                    innerPagerTitleView = commonPagerTitleView
                    setAutoCancelBadge(false)
                }
                // A badge view is attached only when the server marked this tab; otherwise the
                // title is returned bare, and a later rebuild drops any old badge.
                if (titleList[index].isPoint == 1) {
                    badgePagerTitleView.badgeView = ArmsUtils.inflate(context, R.layout.simple_red_dot_badge_layout)
                    //XBadgeRule、yBadgeRule可以分别设置Badge的偏移位置
                    badgePagerTitleView.xBadgeRule = BadgeRule(BadgeAnchor.CONTENT_RIGHT, dp2px(1))
                    badgePagerTitleView.yBadgeRule = BadgeRule(BadgeAnchor.CONTENT_TOP, dp2px(1))
                }
                return badgePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                //initLinePagerIndicator
                val allHeight = dp2px(32)
                val itemHeight = dp2px(2).toFloat()
                // The line fills the 32dp bar minus 2dp above and below, i.e. 28dp; at a density
                // of 2 that is 64 - 4 - 4 = 56 pixels, and the 2dp offsets inset it on all sides.
                val lineHeight = allHeight - (itemHeight * 2)
                return LinePagerIndicator(context).apply {
                    this.lineHeight = lineHeight
                    roundRadius = dp2px(6).toFloat()
                    yOffset = itemHeight
                    xOffset = itemHeight
                    setColors(commonNavigator.resources.getColor(R.color.custom_white))
                }
            }
        }
        magicIndicator.navigator = commonNavigator
        val viewpager = findViewById<ViewPager>(R.id.viewpager)
        viewpager.run {
            // With five pages and a limit of 5, every list fragment stays alive while the user
            // switches tabs.
            offscreenPageLimit = 5
            // Fragments must follow the order of titles; each page gets the status code of its
            // index minus one, matching the offset used in initData.
            adapter = SimplePagerAdapter(supportFragmentManager, mutableListOf<Fragment>().apply {
                add(BuyListFragment.newInstance(-1))    //全部
                add(BuyListFragment.newInstance(0))     //待付款
                add(BuyListFragment.newInstance(1))     //待发货(补货)
                add(BuyListFragment.newInstance(2))     //待收货
                add(BuyListFragment.newInstance(3))     //待评价
            })
        }
        // The lookup here returns the same MagicIndicator that received the navigator above.
        ViewPagerHelper.bind(findViewById<MagicIndicator>(R.id.magicIndicator), viewpager)
    }

    //显示小红点
    private fun buyRedPoint() {
        // The argument 0 is sent as is to redPoint; the reply's result list carries one isPoint
        // value per tab type.
        repositoryManager.obtainRetrofitService(UserService::class.java)
                .redPoint(0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    it.result
                }
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(object : ErrorHandleSubscriber<MutableList<RedPoint>>(errorHandler) {
                    override fun onNext(t: MutableList<RedPoint>) {
                        for (item in t) {
                            //0:所有 1:待付款 2:待发货 3:待收货 4:待评价
                            if (item.type < titleList.size) {
                                titleList[item.type].isPoint = item.isPoint //1有红点
                            }
                        }
                        // Rebuilding the titles makes getTitleView read titleList again, which
                        // adds or removes the red dots.
                        findViewById<MagicIndicator>(R.id.magicIndicator).navigator.notifyDataSetChanged()
                    }

                    // On failure, only the stack trace is printed, so titleList and the badges
                    // keep their previous values.
                    override fun onError(t: Throwable) {
                        t.printStackTrace()
                    }
                })
    }
}
