/*
 * Buy-demand screen for `protoInfo`, with a spot tab and a transfer tab. Each tab is a
 * `BuyDemandSkuFragment` built with index 0 or 1, shown in a ViewPager that is bound to a
 * MagicIndicator tab bar. `initData` finishes at once if `protoInfo` is unset; otherwise it builds
 * the navigator and the pager, picks the starting tab from `protoInfo.stage` and loads the first
 * banner picture. `picChangeEvent` can later replace that header image.
 */
package com.dralania.mokeng.module.newversion

import android.content.Context
import android.os.Bundle
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.mvp.IPresenter
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.entity.newversion.ProtoInfo
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.event.newversion.SkuPicChangeEvent
import com.dralania.mokeng.app.utils.SimplePagerAdapter
import com.dralania.mokeng.module.newversion.fragment.BuyDemandSkuFragment
import kotlinx.android.synthetic.main.product_activity_buy_demand.*
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView
import org.simple.eventbus.Subscriber

/**
 * 求购
 */
class ProductBuyDemandActivity : MySupportActivity<IPresenter>() {

    /**
     * This class never assigns it, so it must be set before `initData`; otherwise the activity
     * finishes immediately.
     */
    lateinit var protoInfo: ProtoInfo

    /**
     * This is lazy because `getString` needs the activity's resources. Index 0 is spot and index 1
     * is transfer, which must stay aligned with the fragment indexes below.
     */
    private val titles: Array<String> by lazy {
        arrayOf(getString(R.string.buy_demand_spot), getString(R.string.buy_demand_transfer))
    }

    override fun initData(savedInstanceState: Bundle?) {
        if (!::protoInfo.isInitialized) {
            finish()
            return
        }
        val magicIndicator = findViewById<MagicIndicator>(R.id.magicIndicator)
        val commonNavigator = CommonNavigator(this)
        // `adjustMode` spreads the two titles evenly across the bar's width.
        commonNavigator.adjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount() = titles.size

            // Text colour and clip colour are both `custom_black`, so the selected tab is marked
            // only by the white indicator behind it. Clicking a title switches the pager to that
            // page.
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val clipPagerTitleView = ClipPagerTitleView(context)
                clipPagerTitleView.textColor = commonNavigator.resources.getColor(R.color.custom_black)
                clipPagerTitleView.clipColor = commonNavigator.resources.getColor(R.color.custom_black)
                clipPagerTitleView.text = titles[index]
                clipPagerTitleView.textSize = dp2px(13).toFloat()
                clipPagerTitleView.setOnClickListener {
                    viewpager.currentItem = index
                }
                val badgePagerTitleView = BadgePagerTitleView(context)
                badgePagerTitleView.innerPagerTitleView = clipPagerTitleView
                // A badge stays visible when its tab is selected; no badge is set in this class.
                badgePagerTitleView.isAutoCancelBadge = false
                return badgePagerTitleView
            }

            // Draws a rounded white pill: a 32dp slot minus 2dp of padding above and below gives a
            // 28dp line, offset 2dp from the edges, with an 8dp radius.
            override fun getIndicator(context: Context): IPagerIndicator {
                val indicatorHeight = dp2px(32).toFloat()
                val indicatorPadding = dp2px(2).toFloat()
                val linePagerIndicator = LinePagerIndicator(context)
                linePagerIndicator.lineHeight = indicatorHeight - 2 * indicatorPadding
                linePagerIndicator.roundRadius = dp2px(8).toFloat()
                linePagerIndicator.yOffset = indicatorPadding
                linePagerIndicator.xOffset = indicatorPadding
                linePagerIndicator.setColors(commonNavigator.resources.getColor(R.color.custom_white))
                return linePagerIndicator
            }
        }
        magicIndicator.navigator = commonNavigator
        // Fragments are added in index order 0 then 1, so page positions match `titles`.
        viewpager.adapter = SimplePagerAdapter(supportFragmentManager, arrayListOf<BuyDemandSkuFragment>().apply {
            add(BuyDemandSkuFragment.newInstance(protoInfo, 0))
            add(BuyDemandSkuFragment.newInstance(protoInfo, 1))
        })
        // Binding keeps the indicator in step with page swipes as well as with title clicks.
        ViewPagerHelper.bind(magicIndicator, viewpager)
        // Stage 1 opens the transfer tab; any other stage opens the spot tab.
        viewpager.currentItem = if (protoInfo.stage == 1) 1 else 0
        product_operate_close.setOnClickListener {
            finish()
        }
        // `bannerPic` may list several pictures separated by commas; only the part before the
        // first comma is loaded, or the whole string if it has no comma.
        GlideArms.with(activity)
                .load(protoInfo.bannerPic.substringBefore(","))
                .into(product_operate_image)
    }

    /**
     * Event-bus handler that replaces the header image with `event.pic`, overriding the banner
     * loaded in `initData`.
     */
    @Subscriber
    fun picChangeEvent(event: SkuPicChangeEvent) {
        GlideArms.with(activity)
                .load(event.pic)
                .into(product_operate_image)
    }

    override fun initView(savedInstanceState: Bundle?) = R.layout.product_activity_buy_demand
}
