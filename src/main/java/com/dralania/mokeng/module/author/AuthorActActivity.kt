/*
 * Shows an activity-center screen of three tabbed fragment pages in a ViewPager, with a
 * MagicIndicator tab strip bound to that pager. The tab titles drive the strip's count, each
 * title's click target and the pager's offscreen limit. The starting tab comes from position,
 * which the router injector copies from the intent extra "KEY_POSITION". On setup the screen also
 * sends an "author_browse" action record on the io scheduler without waiting for the reply.
 */
package com.dralania.mokeng.module.author

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.jess.arms.mvp.IPresenter
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.utils.CustomPagerTitleView
import com.dralania.mokeng.app.utils.SimplePagerAdapter
import com.dralania.mokeng.module.author.fragment.AuthorActHotFragment
import com.dralania.mokeng.module.author.fragment.AuthorActTopicFragment
import com.dralania.mokeng.module.buy.fragment.BuyListFragment
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.author_act_activity.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

/**
 * 活动中心
 */
class AuthorActActivity : MySupportActivity<IPresenter>() {

    override fun initView(savedInstanceState: Bundle?): Int = R.layout.author_act_activity

    /**
     * Title order must match the fragment order in the pager adapter, because index i of this
     * array labels page i.
     */
    private val titles: Array<String> by lazy { arrayOf("热门活动", "人气话题", "晒单有礼")}

    /**
     * JvmField exposes a plain public field, so the injector can assign position directly; the
     * default 0 opens the first tab.
     */
    @JvmField
    @Autowired(name = "KEY_POSITION")
    var position: Int = 0

    override fun initData(savedInstanceState: Bundle?) {
        header_left.setOnClickListener { finish() }
        header_title.text = "活动中心"

        // The navigator label lets the title views read colors through the CommonNavigator's
        // resources, since inside the inner apply this refers to the title view.
        magicIndicator.navigator = CommonNavigator(this).apply navigator@{
            adapter = object : CommonNavigatorAdapter() {

                override fun getCount(): Int = titles.size

                override fun getTitleView(context: Context, index: Int): IPagerTitleView = CustomPagerTitleView(context).apply {
                    text = titles[index]
                    normalColor = this@navigator.resources.getColor(R.color.custom_gray)
                    selectedColor = this@navigator.resources.getColor(R.color.custom_black)
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    // A title click moves the pager, and ViewPagerHelper.bind moves the strip when
                    // the user swipes.
                    setOnClickListener { viewpager.currentItem = index }
                }

                override fun getIndicator(context: Context): IPagerIndicator = LinePagerIndicator(context).apply {
                    // MODE_WRAP_CONTENT sizes the underline to the title text rather than the
                    // whole tab.
                    mode = LinePagerIndicator.MODE_WRAP_CONTENT
                    lineHeight = dp2px(5).toFloat()
                    roundRadius = dp2px(2).toFloat()
                    yOffset = dp2px(20).toFloat()
                    setColors(Color.parseColor("#F62A2A"))
                    alpha = 0.8f
                }
            }
        }

        // Page 0 is the hot fragment, page 1 the topic fragment and page 2 a BuyListFragment
        // created with argument 3, matching the three titles.
        viewpager.adapter = SimplePagerAdapter(supportFragmentManager, arrayListOf<Fragment>().apply {
            add(AuthorActHotFragment.newInstance())
            add(AuthorActTopicFragment.newInstance())
            add(BuyListFragment.newInstance(3))
        })
        // With three pages a limit of 3 keeps every page alive, so switching tabs does not
        // recreate fragments.
        viewpager.offscreenPageLimit = titles.size
        ViewPagerHelper.bind(magicIndicator, viewpager)
        // Set after the adapter and binding so the strip follows; ViewPager clamps out-of-range
        // values, so 5 opens page 2.
        viewpager.currentItem = position

        //记录页面进入行为
        repositoryManager.obtainRetrofitService(CommonService::class.java)
                .actionRecord(mutableMapOf<String, Any>().apply {
                    // The record is sent on an io thread and its response is discarded, so the
                    // screen never waits on it.
                    put("event", "author_browse")
                    put("extra", "5")
                })
                .subscribeOn(Schedulers.io())
                .subscribe()
    }
}
