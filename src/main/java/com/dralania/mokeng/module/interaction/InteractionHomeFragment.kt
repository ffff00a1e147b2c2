/*
 * Builds the community home. initData fills two parallel lists, tab titles and their feed
 * fragments, in the same order. Both the tab strip's navigator and the ViewPager2 adapter take
 * their counts and items from those lists, so tab i labels page i. Tapping a tab moves the pager,
 * and bindViewPager2 links the indicator to it. The pager opens on the recommend feed rather than
 * the first tab.
 */
package com.dralania.mokeng.module.interaction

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
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.bindViewPager2
import com.dralania.mokeng.app.utils.ScaleTransitionPagerTitleView
import com.jess.arms.mvp.IPresenter
import kotlinx.android.synthetic.main.interaction_home_fragment.*
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import cn.jzvd.Jzvd

/**
 * The home page's "社区" tab: top tabs over a ViewPager2 of the community's feeds.
 */
class InteractionHomeFragment : MySupportFragment<IPresenter>() {

    companion object {
        /**
         * This is the recommend feed's index in titles and mFragment, and it must change whenever
         * the order of the adds in initData does. Follow is added first at index 0, so recommend
         * is at index 1.
         */
        private const val RECOMMEND_PAGE = 1

        fun newInstance(): InteractionHomeFragment = InteractionHomeFragment()
    }

    /**
     * titles[i] labels the tab for mFragment[i], so the two lists must keep the same length and
     * order.
     */
    private val titles = mutableListOf<String>()
    private val mFragment = mutableListOf<Fragment>()

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.interaction_home_fragment, container, false)

    override fun initData(savedInstanceState: Bundle?) {
        // Clearing first stops a repeated initData from appending a second set of six tabs.
        titles.clear()
        mFragment.clear()
        titles.add(getString(R.string.interaction_follow))
        mFragment.add(InteractionFollowFragment.newInstance())
        titles.add(getString(R.string.recommend))
        mFragment.add(InteractionRecommendFragment.newInstance())
        titles.add(getString(R.string.interaction_circle))
        mFragment.add(InteractionCircleFragment.newInstance())
        titles.add(getString(R.string.interaction_official))
        mFragment.add(InteractionOfficialFragment.newInstance())
        titles.add(getString(R.string.interaction_expert))
        mFragment.add(InteractionExpertFragment.newInstance())
        titles.add(getString(R.string.interaction_news))
        mFragment.add(InteractionNewsFragment.newInstance())

        val navigator = CommonNavigator(activity)
        // With adjust mode off, the six tabs keep their natural widths and scroll instead of being
        // squeezed to share the screen width.
        navigator.isAdjustMode = false
        navigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int = titles.size

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val titleView = ScaleTransitionPagerTitleView(context)
                titleView.normalColor = Color.parseColor("#999999")
                titleView.selectedColor = Color.parseColor("#333333")
                titleView.text = titles[index]
                titleView.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20F)
                // Each title view captures its own index, so tapping the third tab sets the pager
                // to page 2.
                titleView.setOnClickListener { interaction_viewpager.currentItem = index }
                return titleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws the line at the fixed lineWidth of 12dp under each tab,
                // instead of spanning the title.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = UIUtil.dip2px(context, 4.0).toFloat()
                indicator.lineWidth = UIUtil.dip2px(context, 12.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 2.0).toFloat()
                // The start and end interpolators move the line's two ends at different rates
                // between tabs, so it stretches and then catches up.
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(Color.parseColor("#DD1A1A"))
                return indicator
            }
        }
        interaction_indicator.navigator = navigator
        // Keeping all six pages alive offscreen means leaving a feed does not destroy it, so its
        // state survives switching back.
        interaction_viewpager.offscreenPageLimit = mFragment.size
        interaction_viewpager.adapter = object : FragmentStateAdapter(this@InteractionHomeFragment) {
            override fun getItemCount(): Int = mFragment.size
            // Returns the instance built in initData rather than a new one, so each call for a
            // position yields the same fragment object.
            override fun createFragment(position: Int): Fragment = mFragment[position]
        }
        interaction_viewpager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Leaving a feed pauses its playing video.
                Jzvd.goOnPlayOnPause()
            }
        })
        interaction_indicator.bindViewPager2(interaction_viewpager)
        // The recommend feed is the page shown first.
        interaction_viewpager.setCurrentItem(RECOMMEND_PAGE, false)
    }
}
