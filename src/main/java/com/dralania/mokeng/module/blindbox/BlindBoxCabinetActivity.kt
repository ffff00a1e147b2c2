/*
 * Runs the blind box cabinet screen: a header with back and order buttons, plus a ViewPager of
 * cabinet fragments under a MagicIndicator tab bar. initData sets up the header, hides the tab bar
 * and starts redPoint. When the server answers, redPoint shows the tab bar and initIndicator
 * builds the tabs and pages together. initIndicator has three layouts: type 0 gives a single page
 * with no tabs, type 2 gives two tabs, and any other type gives all five. Tab index, title and
 * page position must stay in step, because tapping a title sets the pager's current item to that
 * index.
 */
package com.dralania.mokeng.module.blindbox

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.entity.RedPoint
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.utils.SimplePagerAdapter
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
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

class BlindBoxCabinetActivity : MySupportActivity<IPresenter>() {

    var position: Int = 0
    /**
     * Tab titles in page order for the five-tab layout; the type 2 layout picks indices 1 and 3.
     */
    val titles by lazy { arrayOf(getString(R.string.fragment), getString(R.string.moc_lottery), getString(R.string.treasure_hunt), getString(R.string.first_lottery), getString(R.string.reclaimed)) }
    /**
     * One badge state per title, indexed like the tab views, where an isPoint of 1 adds a red dot.
     * It has five entries, so every index that getTitleView asks for exists.
     */
    val titleList: List<RedPoint> by lazy { mutableListOf(RedPoint(), RedPoint(), RedPoint(), RedPoint(), RedPoint()) }

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.header_title).text = getString(R.string.blindbox_cabinet)
        findViewById<TextView>(R.id.header_corner).text = getString(R.string.my_order)
        findViewById<LinearLayout>(R.id.header_left).setOnClickListener { finish() }
        findViewById<LinearLayout>(R.id.header_right).setOnClickListener {
            ARouter.getInstance().build("/PAGE/buy/home").withInt("KEY_TYPE", -1).navigation(activity, LoginNavigationCallbackImpl())
        }
        // The tab bar stays hidden until redPoint gets a server result.
        findViewById<MagicIndicator>(R.id.magicIndicator).visibility = View.GONE
        redPoint()
    }

    private fun initIndicator(type: Int) {
        // Type 0 sets a single page of cabinet type 2 and leaves the navigator unset.
        if (type == 0) {
            findViewById<ViewPager>(R.id.viewpager).adapter = SimplePagerAdapter(supportFragmentManager, kotlin.collections.arrayListOf<Fragment>().apply {
                add(BlindBoxCabinetFragment.newInstance(2))
            })
            return
        }
        findViewById<MagicIndicator>(R.id.magicIndicator).run {
            navigator = CommonNavigator(this@BlindBoxCabinetActivity).apply {
                isAdjustMode = true
                adapter = object : CommonNavigatorAdapter() {
                    // The count must equal the number of pages added below: 2 for type 2,
                    // otherwise 5.
                    override fun getCount(): Int = if (type == 2) 2 else titles.size
                    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                        val clipPagerTitleView = ClipPagerTitleView(context).apply {
                            setTextColor(resources.getColor(R.color.custom_gray_light))
                            setClipColor(resources.getColor(R.color.custom_black))
                            // For type 2, index 0 shows titles[1] and index 1 shows titles[3],
                            // matching the pages of cabinet types 3 and then 2.
                            text = if (type == 2) if (index == 1) titles[3] else titles[1] else titles[index]
                            textSize = ArmsUtils.sp2px(context, 14f).toFloat()
                            setOnClickListener { this@BlindBoxCabinetActivity.findViewById<ViewPager>(R.id.viewpager).currentItem = index }
                        }
                        return BadgePagerTitleView(context).apply {
                            innerPagerTitleView = clipPagerTitleView
                            // The badge is not removed when the tab is selected; it changes only
                            // when the title views are rebuilt from titleList.
                            isAutoCancelBadge = false
                            if (titleList[index].isPoint == 1) {
                                badgeView = ArmsUtils.inflate(context, R.layout.simple_red_dot_badge_layout)
                                xBadgeRule = BadgeRule(BadgeAnchor.CONTENT_RIGHT, dp2px(1))
                                yBadgeRule = BadgeRule(BadgeAnchor.CONTENT_TOP, dp2px(1))
                            }
                        }
                    }

                    override fun getIndicator(context: Context): IPagerIndicator = LinePagerIndicator(context).apply {
                        val height = dp2px(30)
                        val space = dp2px(2).toFloat()
                        // With a 30dp height and 2dp space, the line is 30 − 2×2 = 26dp tall and
                        // is offset 2dp in x and y, giving a rounded white pill inside each tab.
                        lineHeight = height - space * 2
                        roundRadius = dp2px(8).toFloat()
                        yOffset = space
                        xOffset = space
                        setColors(resources.getColor(R.color.custom_white))
                    }
                }
            }
            // The limit equals the page count, so all pages stay alive while swiping.
            this@BlindBoxCabinetActivity.findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = if (type == 2) 2 else titles.size
            // The adapter is set inside apply before bind receives the pager, so the indicator
            // follows a filled pager.
            ViewPagerHelper.bind(this, this@BlindBoxCabinetActivity.findViewById<ViewPager>(R.id.viewpager).apply {
                adapter = SimplePagerAdapter(supportFragmentManager, arrayListOf<Fragment>().apply {
                    if (type == 2) {
                        add(BlindBoxCabinetFragment.newInstance(3))
                        add(BlindBoxCabinetFragment.newInstance(2))
                    } else {
                        add(BlindBoxFragmentFragment.newInstance())
                        add(BlindBoxCabinetFragment.newInstance(3))
                        add(BlindBoxCabinetFragment.newInstance(5))
                        add(BlindBoxCabinetFragment.newInstance(2))
                        add(BlindBoxCabinetFragment.newInstance(1))
                    }
                })
            })
        }
    }

    /**
     * Requests the cabinet control value on the io thread, receives it on the main thread, and
     * stops delivery when the activity's lifecycle ends.
     */
    private fun redPoint() {
        repositoryManager.obtainRetrofitService(CommonService::class.java)
                .cabinetControl()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result }
                .compose(RxLifecycleUtils.bindToLifecycle<Int>(this))
                .subscribe(object : ErrorHandleSubscriber<Int>(errorHandler) {
                    override fun onNext(type: Int) {
                        findViewById<MagicIndicator>(R.id.magicIndicator).visibility = View.VISIBLE
                        // The received value is not read; any successful result builds the two-tab
                        // layout.
                        initIndicator(2)
                    }

                    // On failure the tab bar stays hidden and the pager has no adapter.
                    override fun onError(t: Throwable) {
                        t.printStackTrace()
                        super.onError(t)
                    }
                })
    }

    /**
     * Layout id handed to the base activity; it must contain the header, indicator and viewpager
     * ids used above.
     */
    override fun initView(savedInstanceState: Bundle?): Int = R.layout.mine_coupon_activity


}
