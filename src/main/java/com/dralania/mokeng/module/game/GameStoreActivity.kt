/*
 * Shows a two-tab store screen with the user's coin count in the header. During setup, the back
 * arrow finishes the activity. initIndicator then links a tab strip to a pager holding two
 * GameStoreBuyFragment pages, created with 0 and 1, and a coinHome request fills the header
 * counter. refreshEvent repeats the same request whenever a GameRefreshStore event arrives, so the
 * counter follows changes made elsewhere. Both requests run on the io scheduler, deliver on the
 * main thread and are bound to the activity lifecycle.
 */
package com.dralania.mokeng.module.game

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.entity.newversion.CoinHome
import com.dralania.mokeng.app.event.GameRefreshStore
import com.dralania.mokeng.app.utils.SimplePagerAdapter
import com.dralania.mokeng.module.game.fragment.GameStoreBuyFragment

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView

import org.simple.eventbus.Subscriber

class GameStoreActivity : MySupportActivity<IPresenter>() {
    /**
     * Lazy so getString runs only once the adapter first asks for titles, after the activity has a
     * context; index 0 and 1 line up with the pages built with 0 and 1.
     */
    private val title: Array<String> by lazy {
        arrayOf(getString(R.string.shopping), getString(R.string.backpack))
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.game_store_activity
    }

    override fun initData(savedInstanceState: Bundle?) {

        findViewById<ImageView>(R.id.header_left).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        initIndicator()
        // The response is unwrapped to its result before delivery; failures go to the app-wide
        // rxErrorHandler instead of onNext, leaving the counter unchanged.
        repositoryManager.obtainRetrofitService(CommonService::class.java)
                .coinHome()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result }
                .compose(RxLifecycleUtils.bindToLifecycle<CoinHome>(this))
                .subscribe(object : ErrorHandleSubscriber<CoinHome>(ArmsUtils.obtainAppComponentFromContext(activity).rxErrorHandler()) {
                    override fun onNext(data: CoinHome) {
                        findViewById<TextView>(R.id.header_corner).text = data.userCoinNum.toString()
                    }
                })
    }

    private fun initIndicator() {
        val commonNavigator = CommonNavigator(this)
        // Adjust mode spreads the two titles evenly across the strip instead of letting it scroll.
        commonNavigator.adjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return title.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = ClipPagerTitleView(context)
                // The gray text color shows where the indicator is absent, and the black clip
                // color is drawn over the part the white indicator covers, so the label changes
                // color as the pill slides.
                simplePagerTitleView.setTextColor(commonNavigator.resources.getColor(R.color.custom_gray_light))
                simplePagerTitleView.clipColor = commonNavigator.resources.getColor(R.color.custom_black)
                simplePagerTitleView.text = title[index]
                simplePagerTitleView.textSize = ArmsUtils.sp2px(context, 14f).toFloat()
                // A tab click only moves the pager; the strip then follows through the binding
                // made at the end of initIndicator.
                simplePagerTitleView.setOnClickListener {
                    findViewById<ViewPager>(R.id.viewpager).currentItem = index
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val navigatorHeight = UIUtil.dip2px(context, 30.0).toFloat()
                val borderWidth = UIUtil.dip2px(context, 2.0).toFloat()
                // The pill fills the strip minus a border above and below: with 30dp and 2dp, it
                // is 26dp high, or 52px of 60px at density 2.
                val lineHeight = navigatorHeight - 2 * borderWidth
                return LinePagerIndicator(context).apply {
                    setLineHeight(lineHeight)
                    roundRadius = 4f
                    // Equal x and y offsets leave the same 2dp gap between the pill and the
                    // strip's edges on every side.
                    yOffset = borderWidth
                    xOffset = borderWidth
                    setColors(commonNavigator.resources.getColor(R.color.custom_white))
                }
            }
        }
        findViewById<MagicIndicator>(R.id.magicIndicator).navigator = commonNavigator

        findViewById<ViewPager>(R.id.viewpager).apply {
            // Keeps pages next to the current one alive, so switching tabs does not rebuild a
            // fragment.
            offscreenPageLimit = 2
            adapter = SimplePagerAdapter(supportFragmentManager, arrayListOf<Fragment>(
                    GameStoreBuyFragment.newInstance(0),
                    GameStoreBuyFragment.newInstance(1)
            ))
        }

        // Feeds the pager's scroll and selection callbacks into the indicator so swipes move the
        // pill.
        ViewPagerHelper.bind(findViewById(R.id.magicIndicator), findViewById(R.id.viewpager))

    }

    /**
     * The event's contents are unused; it only triggers a fresh coin fetch with the same pipeline
     * as initData.
     */
    @Subscriber
    public fun refreshEvent(gameRefreshStore: GameRefreshStore) {
        repositoryManager.obtainRetrofitService(CommonService::class.java)
                .coinHome()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result }
                .compose(RxLifecycleUtils.bindToLifecycle<CoinHome>(this))
                .subscribe(object : ErrorHandleSubscriber<CoinHome>(ArmsUtils.obtainAppComponentFromContext(activity).rxErrorHandler()) {
                    override fun onNext(data: CoinHome) {
                        findViewById<TextView>(R.id.header_corner).text = data.userCoinNum.toString()
                    }
                })
    }
}
