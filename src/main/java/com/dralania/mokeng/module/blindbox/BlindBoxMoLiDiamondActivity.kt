/*
 * Shows a screen of exchangeable items split into tabs. Each tab is a BlindBoxMoLiDiamondFragment
 * page in a ViewPager, and a MagicIndicator CommonNavigator built from the title array serves as
 * the tab bar. initData wires the header, builds the navigator and gives the pager the lazily
 * built fragment list, and ViewPagerHelper then keeps bar and pager in step. The header's right
 * button flips a shared sort flag and pushes it into every fragment, and each fragment reloads.
 * When type is 3 only a single page is built and the tab bar is hidden.
 */
package com.dralania.mokeng.module.blindbox

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.View

import com.jess.arms.mvp.IPresenter
import com.dralania.mokeng.R
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.utils.SimplePagerAdapter

import kotlinx.android.synthetic.main.buy_activity_home1.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView

class BlindBoxMoLiDiamondActivity : MySupportActivity<IPresenter>() {

    /**
     * Sort order passed to the fragments: 0 goes with the get_time label and 1 with expire_date,
     * and header_right toggles between them.
     */
    private var sort = 0
    private val title: Array<String> by lazy {
        arrayOf(
            getString(R.string.all),
            "A赏",
            "S赏",
            "SP赏"
        )
    }
    /**
     * Read once, when fragmentList is first built inside initData, so it must be set before then;
     * changing it later does not rebuild the pages.
     */
    var type = 1
    /**
     * Each page gets a first argument (0, 10, 5, 4 in tab order, stored as the fragment's
     * KEY_TYPE) and this activity's type as its roleType; type 3 yields only the first page.
     */
    private val fragmentList: List<BlindBoxMoLiDiamondFragment> by lazy {
        val list = ArrayList<BlindBoxMoLiDiamondFragment>()
        list.add(BlindBoxMoLiDiamondFragment.newInstance(0, type))
        if (type != 3) {
            list.add(BlindBoxMoLiDiamondFragment.newInstance(10, type))
            list.add(BlindBoxMoLiDiamondFragment.newInstance(5, type))
            list.add(BlindBoxMoLiDiamondFragment.newInstance(4, type))
        }
        list
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.buy_activity_home1
    }

    override fun initData(savedInstanceState: Bundle?) {

        header_title.text = getString(R.string.choose_exchange_product)
        header_left.setOnClickListener {
            finish()
        }
        header_right.setOnClickListener {
            sort = if (sort == 0) 1 else 0
            header_corner.text = if (sort == 0) getString(R.string.get_time) else
                getString(R.string.expire_date)
            // Every page receives the new sort and reloads from its first page, not just the
            // visible one.
            fragmentList.map { it.setSort(sort) }
        }

        //指示器
        val commonNavigator = CommonNavigator(this)
        // Adjust mode spreads the titles evenly across the bar's width instead of letting them
        // scroll.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {

            override fun getCount(): Int {
                return title.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                //选中颜色;正常颜色
                val clipPagerTitleView = ClipPagerTitleView(context)
                clipPagerTitleView.textColor = commonNavigator.resources.getColor(R.color.custom_black)
                clipPagerTitleView.clipColor = commonNavigator.resources.getColor(R.color.custom_black)
                clipPagerTitleView.text = title[index]
                // ClipPagerTitleView takes its size in pixels, so 14dp is first converted with the
                // display density.
                clipPagerTitleView.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, commonNavigator.resources.displayMetrics)
                clipPagerTitleView.setOnClickListener {
                    viewpager.currentItem = index
                }
                return clipPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                val margin = 32.dp2px()
                val padding = 2.dp2px()
                // The line is drawn as a rounded white block behind the title: 32dp minus 2dp of
                // padding on each side gives a 28dp height, and it is shifted 2dp in from the
                // bottom and side edges.
                indicator.lineHeight = (margin - 2 * padding).toFloat()
                indicator.roundRadius = 6.dp2px().toFloat()
                indicator.yOffset = padding.toFloat()
                indicator.xOffset = padding.toFloat()
                indicator.setColors(commonNavigator.resources.getColor(R.color.custom_white))
                return indicator
            }
        }
        magicIndicator.navigator = commonNavigator

        viewpager.run {
            // Keeping all title.size pages alive means no page is destroyed on swipe, so each one
            // keeps its list and still receives setSort.
            offscreenPageLimit = title.size
            adapter = SimplePagerAdapter(supportFragmentManager, fragmentList)
        }
        //关联
        ViewPagerHelper.bind(magicIndicator, viewpager)
        // Hidden for type 3, where only one page exists.
        magicIndicator.visibility = if (type == 3) View.GONE else View.VISIBLE
    }

}
