/*
 * Shows a studio screen: a header titled with the passed-in name, and three swipeable tabs. Each
 * tab is a SeeSeeFragment for the same pId, distinguished by its tab index. The pId and name
 * fields are filled from intent extras by the matching injector class and must be set before
 * initData reads them. initIndicator builds a MagicIndicator tab strip whose titles and underline
 * follow the ViewPager, then binds the two so that taps and swipes stay in sync.
 */
package com.dralania.mokeng.module.studio

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.jess.arms.mvp.IPresenter
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.utils.SimplePagerAdapter
import com.dralania.mokeng.module.studio.fragment.SeeSeeFragment

import com.jess.arms.utils.ArmsUtils

import kotlinx.android.synthetic.main.studio_activity_see.*

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView

class StudioSeeSeeActivity : MySupportActivity<IPresenter>() {
    /**
     * Returns the layout resource id instead of inflating a view here.
     */
    override fun initView(savedInstanceState: Bundle?) = R.layout.studio_activity_see

    override fun initData(savedInstanceState: Bundle?) {
        // A missing KEY_NAME extra leaves name null, which shows an empty title.
        header_title.text = name
        header_left.setOnClickListener { finish() }
        initIndicator()
    }

    /**
     * Set from the KEY_ID intent extra by the injector and passed unchanged to every tab fragment;
     * it stays null if the extra is absent.
     */
    @Autowired(name = "KEY_ID")
    @JvmField
    var pId: String? = null

    @Autowired(name = "KEY_NAME")
    @JvmField
    var name: String? = null


    /**
     * The label count drives getCount, so it must match the three fragments added below, in the
     * same order.
     */
    private val title = arrayOf("新品", "现货", "玩家")
    private fun initIndicator() {
        val magicIndicator = findViewById<MagicIndicator>(R.id.magicIndicator)
        val commonNavigator = CommonNavigator(this)
        // Adjust mode divides the strip width evenly among the three titles instead of letting
        // them scroll.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int = title.size
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                // The navigator gets the badge wrapper, and the coloured title sits inside it as
                // the inner view.
                val badgePagerTitleView = BadgePagerTitleView(context)
                val titleView = ColorTransitionPagerTitleView(context)
                // ColorTransitionPagerTitleView blends between these two colours as the pager
                // scrolls toward or away from this tab.
                titleView.normalColor = commonNavigator.resources.getColor(R.color.custom_black)
                titleView.selectedColor = commonNavigator.resources.getColor(R.color.custom_blue)
                titleView.text = title[index]
                titleView.paint.isFakeBoldText = true
                // Tapping a title moves the pager to the same index. The bind call below only
                // carries pager movement back to the strip.
                titleView.setOnClickListener { viewpager.currentItem = index }
                badgePagerTitleView.innerPagerTitleView = titleView
                return badgePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {

                val indicator = LinePagerIndicator(context)
                indicator.setColors(commonNavigator.resources.getColor(R.color.custom_blue))
                // MODE_EXACTLY draws the underline at the fixed lineWidth. For example, 40dp by
                // 2dp at density 3 gives 120px by 6px.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineWidth = ArmsUtils.dip2px(context, 40f).toFloat()
                indicator.lineHeight = ArmsUtils.dip2px(context, 2f).toFloat()
                return indicator
            }
        }
        magicIndicator.navigator = commonNavigator
        // With three pages and a limit of 3, every fragment stays alive once created, so switching
        // tabs never rebuilds one.
        viewpager.offscreenPageLimit = 3
        val fragmentList: MutableList<Fragment> = mutableListOf()
        // The second argument is the tab index 0, 1 or 2, matching the title order. All three tabs
        // share the same pId.
        fragmentList.add(SeeSeeFragment.newInstance(pId, 0))
        fragmentList.add(SeeSeeFragment.newInstance(pId, 1))
        fragmentList.add(SeeSeeFragment.newInstance(pId, 2))
        viewpager.adapter = SimplePagerAdapter(supportFragmentManager, fragmentList)
        // Binding after both navigator and adapter are set forwards the pager's scroll and
        // selection events to the indicator.
        ViewPagerHelper.bind(magicIndicator, viewpager)
    }


}
