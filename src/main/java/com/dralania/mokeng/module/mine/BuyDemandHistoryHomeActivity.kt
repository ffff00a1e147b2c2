/*
 * Shows a tabbed list of the user's buy demands: a header with a back button, a tab strip of three
 * titles, and a pager of three BuyDemandHistoryFragment pages. initData sets the header and then
 * calls initIndicator, which builds the tab strip, fills the pager and binds the two so that
 * scrolling and tab clicks stay in sync. The tab titles and the fragment list are matched only by
 * position, so reordering either one changes which page sits under which title.
 */
package com.dralania.mokeng.module.mine

import android.content.Context
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.jess.arms.mvp.IPresenter
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.utils.SimplePagerAdapter
import com.dralania.mokeng.module.product.fragment.BuyDemandHistoryFragment
import androidx.viewpager.widget.ViewPager
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView

class BuyDemandHistoryHomeActivity :MySupportActivity<IPresenter>(){
    /**
     * Lazy because getString needs the activity's resources, which are not ready when properties
     * are first set up; its size also sets the tab count and the pager's offscreen limit.
     */
    private val title by lazy {
        arrayOf(getString(R.string.buydemand_in_progress),
                getString(R.string.buydemand_success),
                getString(R.string.buydemand_history))
    }
    override fun initView(savedInstanceState: Bundle?): Int = R.layout.mine_coupon_activity
    override fun initData(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.header_title).text = getString(R.string.buy_demand)
        findViewById<LinearLayout>(R.id.header_left).setOnClickListener { finish() }
        initIndicator()
    }

    private fun initIndicator() {
        val indicator = findViewById<MagicIndicator>(R.id.magicIndicator)
        val commonNavigator = CommonNavigator(this)
        // Adjust mode makes the titles share the strip's width instead of scrolling.
        commonNavigator.isAdjustMode = true

        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int = title.size
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = ClipPagerTitleView(context)
                simplePagerTitleView.setTextColor(commonNavigator.resources.getColor(R.color.custom_gray_light))
                simplePagerTitleView.setClipColor(commonNavigator.resources.getColor(R.color.custom_black))
                simplePagerTitleView.text = title[index]
                simplePagerTitleView.textSize = 14f.dp2px().toFloat()
                // Tapping a title moves the pager, and the bind call at the end moves the
                // indicator with it.
                simplePagerTitleView.setOnClickListener { findViewById<ViewPager>(R.id.viewpager).currentItem = index }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                // The indicator is a rounded block drawn behind the title, inset by the gap on
                // each side: with these values it is 30 − 2·2 = 26 dp tall, shifted 2 dp in both x
                // and y.
                val lineHeight = 30f.dp2px().toFloat()
                val gap = 2f.dp2px().toFloat()
                return LinePagerIndicator(context).apply {
                    this.lineHeight = lineHeight - 2 * gap
                    roundRadius = 8f.dp2px().toFloat()
                    yOffset = gap
                    xOffset = gap
                    setColors(commonNavigator.resources.getColor(R.color.custom_white))
                }
            }
        }

        indicator.navigator = commonNavigator
        // With three pages, a limit of 3 keeps every page alive, so switching tabs does not
        // recreate fragments.
        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = title.size
        // Page order is newInstance(0), (2), (1), so the second title shows argument 2 and the
        // third title shows argument 1.
        findViewById<ViewPager>(R.id.viewpager).adapter = SimplePagerAdapter(supportFragmentManager, arrayListOf<Fragment>().apply {
            add(BuyDemandHistoryFragment.newInstance(0))
            add(BuyDemandHistoryFragment.newInstance(2))
            add(BuyDemandHistoryFragment.newInstance(1))
        })
        // This must run after both the navigator and the adapter are set, because it forwards page
        // scroll and selection events from the pager to the indicator.
        ViewPagerHelper.bind(findViewById<MagicIndicator>(R.id.magicIndicator), findViewById<ViewPager>(R.id.viewpager))
    }
}
