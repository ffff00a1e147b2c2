/*
 * Shows the user's circles in two swipeable tabs, each an InteractionCircleMyFragment created with
 * index 0 or 1. A MagicIndicator strip builds its tab titles from the title array. Tapping a title
 * moves the ViewPager to that tab. ViewPagerHelper keeps the strip in step with swiping. The
 * strip's count comes from title.size while the pager holds exactly two fragments, so the two must
 * stay the same length and order.
 */
package com.dralania.mokeng.module.interaction

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.jess.arms.mvp.IPresenter
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.utils.SimplePagerAdapter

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

class InteractionCircleMyActivity : MySupportActivity<IPresenter>() {

    var name: String? = null


    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.studio_activity_see
    }

    override fun initData(savedInstanceState: Bundle?) {
        header_title.text = getString(R.string.my_circle)
        header_left.setOnClickListener { finish() }
        initIndicator()
    }

    /**
     * Entry i labels the fragment created with newInstance(i).
     */
    private val title = arrayOf("我加入的","我管理的")
    private fun initIndicator() {
        val magicIndicator = findViewById<View>(R.id.magicIndicator) as MagicIndicator
        val commonNavigator = CommonNavigator(this)
        // Adjust mode spreads the titles across the full width instead of letting them scroll.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return title.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                // Each title is a ColorTransitionPagerTitleView inside a BadgePagerTitleView. It
                // blends between black and blue as it is selected and drawn in fake bold.
                val badgePagerTitleView = BadgePagerTitleView(context)
                val simplePagerTitleView = ColorTransitionPagerTitleView(context)
                simplePagerTitleView.normalColor = commonNavigator.resources.getColor(R.color.custom_black)
                simplePagerTitleView.selectedColor = commonNavigator.resources.getColor(R.color.custom_blue)
                simplePagerTitleView.text = title[index]
                simplePagerTitleView.paint.isFakeBoldText = true
                simplePagerTitleView.setOnClickListener {
                    // index is the tab position, so this jumps to the fragment at that position.
                    viewpager.currentItem = index
                }
                badgePagerTitleView.innerPagerTitleView = simplePagerTitleView
                return badgePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.setColors(commonNavigator.resources.getColor(R.color.custom_blue))
                // MODE_EXACTLY keeps the underline at the fixed lineWidth, 40dp converted to
                // pixels, rather than matching the title's width.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineWidth = dp2px(40).toFloat()
                indicator.lineHeight = dp2px(2).toFloat()
                return indicator
            }
        }
        magicIndicator.navigator = commonNavigator

        viewpager.adapter = SimplePagerAdapter(supportFragmentManager, ArrayList<Fragment>().apply {
            add(InteractionCircleMyFragment.newInstance(0))
            add(InteractionCircleMyFragment.newInstance(1))
        })

        // Binding comes after both the navigator and the pager adapter are set, so pager scroll
        // and selection events move the indicator.
        ViewPagerHelper.bind(magicIndicator,viewpager)

    }


}
