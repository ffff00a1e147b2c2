/*
 * Home screen that loads a list of tab entries from the home service, builds one child fragment
 * per entry and shows them in a ViewPager2 under a MagicIndicator title strip. initData connects
 * the navigator and pager adapter to the shared lists title, special and mFragment, and
 * getFramework later fills those lists and notifies both. The load is attempted on resume, on a
 * Wi-Fi or mobile network change, and on a click event, each time only while mFragment is still
 * empty. EventBus subscribers switch to a tab by id, open a photo browser, refresh the visible
 * page, and animate the indicator's height.
 */
package com.dralania.mokeng.module.main

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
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

import com.alibaba.android.arouter.launcher.ARouter
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.DataHelper
import com.jess.arms.utils.RxLifecycleUtils
import com.luck.picture.lib.entity.LocalMedia
import com.dralania.mokeng.R
import com.dralania.mokeng.app.bindViewPager2
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.timeFormat
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.entity.HomeData
import com.dralania.mokeng.app.data.entity.InteractionInfo
import com.dralania.mokeng.app.data.entity.Reply
import com.dralania.mokeng.app.data.entity.newversion.TabInfo
import com.dralania.mokeng.app.event.StoreRefreshEvent
import com.dralania.mokeng.app.utils.ScaleTransitionPagerTitleView
import com.dralania.mokeng.app.utils.ViewWrapper
import com.dralania.mokeng.app.utils.network.NetWorkMonitor
import com.dralania.mokeng.app.utils.network.NetWorkMonitorManager
import com.dralania.mokeng.app.utils.network.NetWorkState
import com.dralania.mokeng.module.newversion.ProtoListFragment
import com.dralania.mokeng.module.newversion.ProtoListFragment1
import com.dralania.mokeng.module.newversion.ProtoListFragment2
import com.dralania.mokeng.module.web.WebFragment
import com.dralania.mokeng.widget.photobrowser.PhotoBrowserActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.Calendar

import kotlinx.android.synthetic.main.main_fragment.*

import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

import cn.jzvd.Jzvd

import org.simple.eventbus.Subscriber

/**
 * ================================================
 * Description: 主页
 * ================================================
 */
class MainFragment : MySupportFragment<IPresenter>() {

    companion object {
        fun newInstance(): MainFragment {
            return MainFragment()
        }
    }

    /**
     * @param inflater 不把 view 添加给 container, 也就是会直接返回 inflate 出来的原始的 View
     */
    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.main_fragment, container, false)
    }

    /**
     * Holds the indicator animation currently in flight, so a later call to animIndicator can
     * check whether it is running and cancel it.
     */
    private var anim: AnimatorSet? = null
    /**
     * Set only when a load succeeds. jumpTab uses it to turn a tab id into a page index; the
     * indexes line up with mFragment because every entry adds exactly one fragment.
     */
    private var mHomeData: List<HomeData>? = null
    /**
     * title, mFragment and special are filled together in getFramework. title and mFragment share
     * indexes, and special holds the indexes of type 1 entries.
     */
    private val title = mutableListOf<String>()
    private val special = mutableListOf<Int>()
    val mFragment: MutableList<Fragment> = ArrayList()
    /**
     * Read from shared preferences once, on first access; a value of 1 hides the calendar and the
     * tab strip.
     */
    private val huaweiSwitch by lazy { DataHelper.getIntergerSF(activity, "SP_Examine_Switch") }

    override fun initData(savedInstanceState: Bundle?) {

        if (huaweiSwitch == 1) {
            calendar_layout.visibility = View.GONE
            magicIndicator.visibility = View.GONE
        }

        val navigator = CommonNavigator(activity)
        navigator.isAdjustMode = false
        navigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return title.size
            }

            /**
             * 标题样式
             */
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = ScaleTransitionPagerTitleView(context)
                // Normal and selected colors are the same, so a tab's color does not change when
                // it is selected; only special tabs get a different color.
                simplePagerTitleView.normalColor = resources.getColor(getTabColor(index))
                simplePagerTitleView.selectedColor = resources.getColor(getTabColor(index))
                simplePagerTitleView.text = title[index]
                simplePagerTitleView.setPadding(0, 0, 0, 0)
                simplePagerTitleView.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24F)
                // Tapping a title selects the page at the same index, which relies on title and
                // mFragment being aligned.
                simplePagerTitleView.setOnClickListener { viewpager.currentItem = index }

                return simplePagerTitleView
            }

            /**
             * 指示器样式
             */
            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                // The dip sizes are converted to pixels here: a 4dp-high, 12dp-wide line with 2dp
                // rounded corners, drawn 4dp above the bottom.
                indicator.lineHeight = UIUtil.dip2px(context, 4.0).toFloat()
                indicator.lineWidth = UIUtil.dip2px(context, 12.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 2.0).toFloat()
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.yOffset = UIUtil.dip2px(context, 4.0).toFloat()  //设置距离磁性滑块底部的距离，0代表磁性滑块将紧贴最底部
                indicator.setColors(Color.parseColor("#DD1A1A"))
                return indicator
            }
        }
        magicIndicator.navigator = navigator
        // Hands back the instance already stored in mFragment instead of building a new one, so
        // positions must stay within mFragment's size.
        viewpager.adapter = object : FragmentStateAdapter(this@MainFragment) {
            override fun getItemCount(): Int {
                return mFragment.size
            }

            override fun createFragment(position: Int): Fragment {
                return mFragment[position]
            }
        }
        viewpager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Runs on every page change so that a video playing on the page being left is
                // paused.
                Jzvd.goOnPlayOnPause()
            }
        })

        magicIndicator.bindViewPager2(viewpager)

        // Enables onNetWorkStateChange callbacks; onDestroy removes the registration.
        NetWorkMonitorManager.getInstance().register(this)

        // 首页搜索悬停标签
        DataHelper.getStringSF(activity, "SP_Search_Tips")?.apply {
            search_text.text = this
        }
        // 月历
        calendar_layout.setOnClickListener {
            ARouter.getInstance().build("/PAGE/calendar").navigation()
        }
        // 搜索
        search_layout.setOnClickListener {
            ARouter.getInstance().build("/PAGE/base/search/global").navigation()
            // Records a search-page event on the io scheduler. Its response is not used.
            repositoryManager.obtainRetrofitService(CommonService::class.java).actionRecord(mapOf(Pair("event",
                    "search_page"), Pair("extra", 2))).subscribeOn(Schedulers.io()).subscribe()
        }
    }

    override fun onResume() {
        super.onResume()
        val calendar = Calendar.getInstance()
        // Calendar.MONTH counts from zero, so one is added; March gives 2, which becomes 3.
        val month = calendar.get(Calendar.MONTH) + 1
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        calendar_month.text = "${month.timeFormat()}/"
        calendar_day.text = day.timeFormat()
        // Loads only when no tabs exist yet, so coming back to the screen does not fetch again.
        if (mFragment.isEmpty()) {
            getFramework()
        }
    }

    /**
     * 接口调用
     */
    private fun getFramework() {
        if (repositoryManager == null) return
        // observeOn comes before the map, so the lists that both adapters read are rebuilt on the
        // main thread.
        repositoryManager.obtainRetrofitService(CommonService::class.java).initHome().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).map { it.result }.map {
                    // Old tabs are cleared only when the new result has entries; an empty result
                    // keeps the pages already shown.
                    if (it.isNotEmpty()) {
                        mFragment.clear()
                        title.clear()
                        special.clear()
                    }
                    it.forEachIndexed { index, homeData ->
                        // 标题
                        title.add(homeData.name)
                        // 加入 fragment
                        when {
                            // 首页 推荐特殊处理
                            homeData.name == getString(R.string.recommend) -> mFragment.add(ProtoListFragment2.newInstance(
                                    homeData.floorList,
                                    homeData.id,
                                    homeData.name))
                            else -> {
                                when (homeData.type) {
                                    // Type 1 builds the same WebFragment as type 2, but its index
                                    // is also recorded in special, which makes its title blue.
                                    1 -> {
                                        special.add(index)
                                        mFragment.add(WebFragment.newInstance(homeData.content))
                                    }
                                    2 -> {        // WebView
                                        mFragment.add(WebFragment.newInstance(homeData.content))
                                    }
                                    4 -> {
                                        mFragment.add(LuckFragment.newInstance())
                                    }
                                    7 -> {
                                        mFragment.add(ProtoListFragment1.newInstance(homeData.floorList, homeData.id, homeData.name))
                                    }
                                    else -> {
                                        mFragment.add(ProtoListFragment.newInstance(homeData.floorList, homeData.id, homeData.name))
                                    }
                                }
                            }

                        }
                    }
                    // The list itself passes through unchanged; the map is only used to rebuild
                    // the lists before onNext runs.
                    it
                }.compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(object : ErrorHandleSubscriber<List<HomeData>>(errorHandler) {
                    override fun onNext(homeData: List<HomeData>) {
                        mHomeData = homeData
                        // Both the title strip and the pager are refreshed after the lists are
                        // rebuilt. Setting the offscreen limit to the page count keeps every page
                        // alive once it has been created.
                        magicIndicator.navigator.notifyDataSetChanged()
                        viewpager.adapter?.notifyDataSetChanged()
                        viewpager.offscreenPageLimit = mFragment.size
                    }
                })
    }

    //使用 NetWorkMonitor 实现网络状态切换监听
    @NetWorkMonitor(monitorFilter = [NetWorkState.WIFI, NetWorkState.GPRS])
    fun onNetWorkStateChange(netWorkState: NetWorkState) {
        // WIFI GPRS 切换加载数据
        if (mFragment.isEmpty() && viewpager != null) {
            // Reloads after a network change only if nothing has loaded yet and the view still
            // exists.
            getFramework()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        NetWorkMonitorManager.getInstance().unregister(this)
    }

    /**
     * special 中的下标用蓝色，其余用黑色
     */
    private fun getTabColor(index: Int): Int {
        // The return inside forEach exits getTabColor on the first match; if nothing matches, the
        // let after the loop returns black. With special = [2], index 2 gives blue and index 0
        // gives black.
        return special.forEach {
            if (it == index) {
                return R.color.app_color_blue
            }
        }.let { return R.color.custom_black }
    }

    /**
     * 跳到指定 id 的首页 tab
     */
    @Subscriber
    fun jumpTab(tab: TabInfo) {
        // Before the first load mHomeData is null and nothing happens. Otherwise the first entry
        // with a matching id is selected, and an unknown id leaves the current page unchanged.
        mHomeData?.let {
            it.forEachIndexed { index, listData ->
                if (listData.id == tab.id) {
                    viewpager.currentItem = index
                    return
                }
            }
        }
    }

    /**
     * 查看图片
     */
    @Subscriber
    fun showImageEvent(interactionInfo: InteractionInfo) {
        // Each URL is wrapped as a LocalMedia, and position sets the first image the browser
        // shows. Nothing opens when the list is null or empty, or when the fragment has no
        // activity.
        val picUrls = interactionInfo.picUrls
        if (!picUrls.isNullOrEmpty()) {
            activity?.apply {
                val list: ArrayList<LocalMedia> = arrayListOf()
                picUrls.forEach {
                    val localMedia: LocalMedia = LocalMedia.generateHttpAsLocalMedia(it)
                    list.add(localMedia)
                }
                PhotoBrowserActivity.start(this, list, interactionInfo.position)
            }
        }
    }

    /**
     * 查看图片
     */
    @Subscriber
    fun showImageEvent(interactionInfo: Reply) {
        // Does the same for Reply events: converts picUrls and opens the browser at the reply's
        // position.
        val picUrls = interactionInfo.picUrls
        if (!picUrls.isNullOrEmpty()) {
            activity?.apply {
                val list: ArrayList<LocalMedia> = arrayListOf()
                picUrls.forEach {
                    val localMedia: LocalMedia = LocalMedia.generateHttpAsLocalMedia(it)
                    list.add(localMedia)
                }
                PhotoBrowserActivity.start(this, list, interactionInfo.position)
            }
        }
    }

    /**
     * 刷新当前页
     */
    @Subscriber(tag = "TAG_Refresh_Store")
    fun refreshEvent(event: StoreRefreshEvent) {
        // getOrNull makes an empty pager a no-op, and pages of any type not listed here are
        // ignored.
        when (val fragment = mFragment.getOrNull(viewpager.currentItem)) {
            is ProtoListFragment -> fragment.refreshLayout()
            is ProtoListFragment1 -> fragment.refreshLayout()
            is ProtoListFragment2 -> fragment.refreshLayout()
            is LuckFragment -> fragment.refreshLayout()
            is WebFragment -> fragment.refreshLayout()
        }
    }

    /**
     * 数据为空时重新请求首页接口
     */
    @Subscriber(tag = "TAG_Click_Store")
    fun clickEvent(event: StoreRefreshEvent) {

        // Reloads the home data only while no tabs exist, such as after an earlier failed load.
        if (mFragment.isEmpty()) {
            getFramework()
        }
    }

    /**
     * 关闭/开启指示器动画效果
     */
    private var isShow = true
    /**
     * isShow changes only when an animation ends, so a cancelled animation leaves it unchanged.
     * For example, if hiding is interrupted by a show request, isShow is still true while the
     * animation runs, so the show request goes ahead and reverses the indicator from its current
     * height.
     */
    @Subscriber(tag = "magicIndicator")
    fun animIndicator(show: Boolean) {
        // Repeated requests for the state already reached do nothing while no animation runs.
        if (isShow == show && anim?.isRunning != true) return
        // Cancelling does not update isShow or the swipe setting, because onAnimationCancel is
        // empty.
        anim?.cancel()
        val animatorSet = AnimatorSet()
        // Starts from the current layout height rather than a fixed value, so an interrupted
        // animation continues from where it stopped. The target is 57dp when showing and 0 when
        // hiding.
        val anim = ObjectAnimator.ofInt(ViewWrapper(magicIndicator), "height", magicIndicator.layoutParams.height,
                if (show) dp2px(57) else 0)
        anim.setDuration(600)
        anim.interpolator = DecelerateInterpolator()
        animatorSet.play(anim)
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                // Swiping between pages is turned off while the indicator is hidden and turned
                // back on when it is shown.
                isShow = show
                viewpager.isUserInputEnabled = show
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {}

        })
        // The local anim shadows the field, so the field is assigned explicitly here for the next
        // call to inspect.
        this.anim = animatorSet

        animatorSet.start()
    }
}
