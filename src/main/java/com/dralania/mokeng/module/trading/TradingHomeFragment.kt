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
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.fragment.app.Fragment
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.bindViewPager2
import com.dralania.mokeng.app.event.TradingRefreshEvent
import com.dralania.mokeng.app.utils.ScaleTransitionPagerTitleView
import com.jess.arms.mvp.IPresenter
import kotlinx.android.synthetic.main.trading_home_fragment.*
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import org.simple.eventbus.Subscriber

/**
 * The home page's "交易" tab: top tabs over a ViewPager2 of the trading product lists, one per
 * product type (1: products with specs to pick, 2: other products).
 */
class TradingHomeFragment : MySupportFragment<IPresenter>() {

    companion object {
        fun newInstance(): TradingHomeFragment = TradingHomeFragment()
    }

    private val titles = mutableListOf<String>()
    private val mFragment = mutableListOf<TradingWantProductFragment>()

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.trading_home_fragment, container, false)

    override fun initData(savedInstanceState: Bundle?) {
        titles.clear()
        mFragment.clear()
        titles.add("商品")
        mFragment.add(TradingWantProductFragment.newInstance(1))
        titles.add("二手")
        mFragment.add(TradingWantProductFragment.newInstance(2))

        val navigator = CommonNavigator(activity)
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
                titleView.setOnClickListener { trading_viewpager.currentItem = index }
                return titleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = UIUtil.dip2px(context, 4.0).toFloat()
                indicator.lineWidth = UIUtil.dip2px(context, 12.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 2.0).toFloat()
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(Color.parseColor("#DD1A1A"))
                return indicator
            }
        }
        trading_indicator.navigator = navigator
        trading_viewpager.offscreenPageLimit = mFragment.size
        trading_viewpager.adapter = object : FragmentStateAdapter(this@TradingHomeFragment) {
            override fun getItemCount(): Int = mFragment.size
            override fun createFragment(position: Int): Fragment = mFragment[position]
        }
        trading_indicator.bindViewPager2(trading_viewpager)
    }

    /**
     * MainActivity posts this when the 交易 tab is selected the first time or tapped again: the
     * shown list reloads its first page. A list not yet on screen loads itself when first shown.
     */
    @Subscriber(tag = "TAG_Refresh_Trading")
    fun refreshTrading(event: TradingRefreshEvent) {
        val current = trading_viewpager?.currentItem ?: return
        val fragment = mFragment.getOrNull(current) ?: return
        if (fragment.isAdded && fragment.view != null) {
            fragment.page.loadPage(true)
        }
    }
}
