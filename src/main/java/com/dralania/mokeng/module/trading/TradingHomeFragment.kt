/*
 * Builds the trading tab as a ViewPager of three child fragments with a MagicIndicator title strip
 * above it. The titles array and the fragment list are matched by index: tab i shows page i.
 * ViewPagerHelper sends pager scrolls to the indicator, and title taps set the pager page. Every
 * page is kept alive once created.
 */
package com.dralania.mokeng.module.trading

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.fragment.app.Fragment
import com.jess.arms.mvp.IPresenter
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.utils.ScaleTransitionPagerTitleView
import com.dralania.mokeng.app.utils.SimplePagerAdapter
import com.dralania.mokeng.module.newversion.fragment.SecondHandFragment
import com.dralania.mokeng.module.newversion.fragment.TransFragment
import kotlinx.android.synthetic.main.trading_home_fragment.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

/**
 * The home page's "交易" tab: the transfer market (官转), the second-hand market (二手) and the
 * item swaps (以物换物) under top tabs. MainActivity's TAG_Refresh_Trading reaches the shown page.
 */
class TradingHomeFragment : MySupportFragment<IPresenter>() {

    companion object {
        fun newInstance(): TradingHomeFragment = TradingHomeFragment()
    }

    /**
     * The order must match mFragment, because getTitleView's index is also the ViewPager page
     * index.
     */
    private val titles = arrayOf("官转", "二手", "以物换物")
    private val mFragment: List<Fragment> by lazy {
        // lazy, so the three pages are created together on first use in initData, once per
        // fragment instance.
        listOf(TransFragment.newInstance(), SecondHandFragment.newInstance(), TradingListFragment())
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.trading_home_fragment, container, false)

    override fun initData(savedInstanceState: Bundle?) {
        val navigator = CommonNavigator(activity)
        // With adjust mode off, each title keeps its own width instead of sharing the strip
        // evenly.
        navigator.isAdjustMode = false
        navigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int = titles.size

            override fun getTitleView(context: Context, index: Int): IPagerTitleView =
                ScaleTransitionPagerTitleView(context).apply {
                    // The colours move between normal and selected as the pager scrolls toward or
                    // away from this title.
                    normalColor = Color.parseColor("#999999")
                    selectedColor = Color.parseColor("#333333")
                    text = titles[index]
                    typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
                    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20F)
                    // Tapping only moves the pager; the indicator follows through the
                    // ViewPagerHelper binding below.
                    setOnClickListener { trading_viewpager.currentItem = index }
                }

            override fun getIndicator(context: Context): IPagerIndicator =
                LinePagerIndicator(context).apply {
                    // MODE_EXACTLY draws the line at lineWidth, 12dp here, whatever the title's
                    // width.
                    mode = LinePagerIndicator.MODE_EXACTLY
                    lineHeight = UIUtil.dip2px(context, 4.0).toFloat()
                    lineWidth = UIUtil.dip2px(context, 12.0).toFloat()
                    roundRadius = UIUtil.dip2px(context, 2.0).toFloat()
                    // The two interpolators move the line's start and end at different rates, so
                    // it stretches and then shrinks while sliding between tabs.
                    startInterpolator = AccelerateInterpolator()
                    endInterpolator = DecelerateInterpolator(2.0f)
                    setColors(Color.parseColor("#DD1A1A"))
                }
        }
        trading_indicator.navigator = navigator
        // A limit of 3 equals the number of pages, so switching tabs never destroys a page and its
        // list keeps its loaded data.
        trading_viewpager.offscreenPageLimit = mFragment.size
        // The child fragment manager ties the pages to this fragment's lifecycle rather than the
        // activity's.
        trading_viewpager.adapter = SimplePagerAdapter(childFragmentManager, mFragment)
        // The navigator must be set on the indicator before binding, because the pager's scroll
        // callbacks drive it.
        ViewPagerHelper.bind(trading_indicator, trading_viewpager)
    }
}
