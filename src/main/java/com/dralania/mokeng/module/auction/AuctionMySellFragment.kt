/*
 * Shows auction records as five tabbed pages, with a MagicIndicator tab strip above a ViewPager of
 * AuctionMyFragment pages, both built in initData after initView has inflated the layout. The
 * title list sets the tab count, the page count and the offscreen limit, and its order matches
 * each page's index. A tab click sets the pager's current item, and ViewPagerHelper.bind passes
 * pager scrolls back to the strip. defaultPosition chooses the page shown first.
 */
package com.dralania.mokeng.module.auction

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.ArmsUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.entity.RedPoint
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.utils.SimplePagerAdapter
import com.dralania.mokeng.module.auction.fragment.AuctionMyFragment

import kotlin.collections.ArrayList

import kotlinx.android.synthetic.main.auction_fragment_my.view.*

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

class AuctionMySellFragment : MySupportFragment<IPresenter>() {
    /**
     * The labels are read from string resources on first access, so this needs an attached
     * context; index i labels both tab i and page i.
     */
    private val title by lazy {
        mutableListOf(
            getString(R.string.waiting_auction_start),
            getString(R.string.biding),
            getString(R.string.wait_pay),
            getString(R.string.wait_delivery),
            getString(R.string.transaction_history)
        )
    }
    // One red-point entry per index from 0 up to and including title.size
    private val titleList by lazy {
        // getTitleView reads this list by tab index to decide whether a tab gets a red dot.
        mutableListOf<RedPoint>().apply {
            (0..title.size).forEach {
                add(RedPoint(it))
            }
        }
    }

    @JvmField
    var defaultPosition = 0
    override fun initView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.auction_fragment_my, container, false)

    override fun initData(savedInstanceState: Bundle?) {
        view!!.magicIndicator.run {
            val commonNavigator = CommonNavigator(mContext).apply {
                adjustMode = true
            }
            commonNavigator.adapter = object : CommonNavigatorAdapter() {
                override fun getCount(): Int = title.size
                override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                    // Normal and clipped text use the same colour, so only the white rounded
                    // indicator behind the text marks the selected tab.
                    return ClipPagerTitleView(context).apply {
                        //設定預設狀態title顏色
                        setTextColor(commonNavigator.resources.getColor(R.color.custom_black))
                        //設定選中狀態title顏色
                        clipColor = commonNavigator.resources.getColor(R.color.custom_black)
                        text = title[index]
                        // Turns 14dp into pixels for this screen, e.g. 42px at density 3.
                        textSize =
                            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, commonNavigator.resources.displayMetrics)
                        setOnClickListener {
                            view!!.viewpager.currentItem = index
                        }
                    }.let {
                        // The title is wrapped in a badge view with auto-cancel off, so a dot
                        // stays when its tab is selected; a dot is added only where titleList
                        // marks the index with isPoint == 1, offset 1dp from the text's top-right
                        // corner.
                        BadgePagerTitleView(context).apply {
                            innerPagerTitleView = it
                            isAutoCancelBadge = false
                            if (titleList[index].isPoint == 1) {
                                val badge =
                                    ArmsUtils.inflate(context, R.layout.simple_red_dot_badge_layout)
                                setBadgeView(badge)
                                xBadgeRule = BadgeRule(BadgeAnchor.CONTENT_RIGHT, dp2px(1))
                                yBadgeRule = BadgeRule(BadgeAnchor.CONTENT_TOP, dp2px(1))
                            }
                        }
                    }
                }

                override fun getIndicator(context: Context): IPagerIndicator {
                    // At density 3, height is 96px and space is 6px, so lineHeight is 96 - 12 =
                    // 84px, with a 6px inset on every side.
                    val height = dp2px(32)
                    val space = dp2px(2).toFloat()
                    return LinePagerIndicator(context).apply {
                        lineHeight = height - space * 2
                        roundRadius = dp2px(6).toFloat()
                        yOffset = space
                        xOffset = space
                        setColors(commonNavigator.resources.getColor(R.color.custom_white))
                    }
                }
            }

            this.navigator = commonNavigator
        }

        view!!.viewpager.run {
            // A limit equal to the page count keeps all five pages alive, so switching tabs does
            // not recreate them.
            offscreenPageLimit = title.size
            adapter = SimplePagerAdapter(childFragmentManager, ArrayList<Fragment>().apply {
                title.indices.forEach {
                    add(AuctionMyFragment.newInstance(1, it))
                }
            })
            // Binding comes before currentItem is set, so the strip also moves to defaultPosition.
            ViewPagerHelper.bind(view!!.magicIndicator, this)
            currentItem = defaultPosition
        }
    }

    companion object {
        fun newInstance(): AuctionMySellFragment {
            return AuctionMySellFragment()
        }
    }
}
