/*
 * Hosts two list tabs under a tab indicator and a right-side filter drawer whose options come from
 * a condition list fetched from ProductService. initData logs a page analytics event, wires the
 * header buttons, then builds the tabs, the drawer and the condition request, in that order. The
 * flat list mList is the single backing store of mAdapter: the fetch fills it, item clicks toggle
 * it, and reset or submit read it to build a comma-joined id string. That string goes to
 * updateList on the fragment at the pager's current index. The drawer opens only through a
 * DrawerEvent tagged "TAG_Drawer_TransSecond", which first syncs the selected items with the
 * event's classifyIds.
 */
package com.dralania.mokeng.module.newversion

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.launcher.ARouter
import com.jess.arms.integration.cache.IntelligentCache
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.ProductService
import com.dralania.mokeng.app.data.entity.ConditionInfo
import com.dralania.mokeng.app.data.entity.ConditionSection
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.event.DrawerEvent
import com.dralania.mokeng.app.utils.ScaleTransitionPagerTitleView
import com.dralania.mokeng.app.utils.SimplePagerAdapter
import com.dralania.mokeng.module.home.adapter.ConditionAdapter
import com.dralania.mokeng.module.newversion.dialog.ProtoSellDialog
import com.dralania.mokeng.module.newversion.fragment.SecondHandFragment
import com.dralania.mokeng.module.newversion.fragment.TransFragment
import com.umeng.analytics.MobclickAgent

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

import org.simple.eventbus.Subscriber

class TransSecondHandActivity : MySupportActivity<IPresenter>() {
    /**
     * Tab titles; index 0 and 1 must line up with mFragment, and getCount of the indicator adapter
     * is this array's size.
     */
    val title = arrayOf("官转", "二手")
    /**
     * Header sections, each followed by its option items; it is only ever mutated in place because
     * mAdapter is constructed with this same list instance.
     */
    private val mList: MutableList<ConditionSection> by lazy { mutableListOf<ConditionSection>() }
    private val mAdapter: ConditionAdapter by lazy { ConditionAdapter(mList) }
    /**
     * Order matters: reset and submit cast mFragment[currentItem] to TransFragment for index 0 and
     * SecondHandFragment otherwise, so reordering breaks those casts.
     */
    private val mFragment: List<Fragment> = mutableListOf<Fragment>().apply {
        add(TransFragment.newInstance())
        add(SecondHandFragment.newInstance())
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.trans_secondhand_activity
    }

    override fun initData(savedInstanceState: Bundle?) {
        val map = mutableMapOf<String, Any?>()
        map["page"] = "官转二手"
        map["time"] = System.currentTimeMillis().toString()
        // The user id and nickname are added only when a UserInfo is cached; otherwise the event
        // is sent with page and time alone.
        val userInfo = cache.get(IntelligentCache.getKeyOfKeep("UserInfo")) as UserInfo?
        if (userInfo != null) {
            map["userId"] = userInfo.id
            map["userName"] = userInfo.nickName
        }
        MobclickAgent.onEventObject(activity, "page_change", map)
        //返回上一页
        findViewById<LinearLayout>(R.id.header_left).setOnClickListener {
            finish()
        }
        //点击搜索框跳转到搜索页面
        findViewById<LinearLayout>(R.id.search).setOnClickListener {
            ARouter.getInstance()
                    .build("/PAGE/base/search/global")
                    .navigation()
        }
        //点击出售
        findViewById<LinearLayout>(R.id.sell).setOnClickListener {
            //弹出出售对话框
            ProtoSellDialog.newInstance()
                    .show(supportFragmentManager, "Dialog_Proto_Sell")
        }

        // initDrawer binds mAdapter to the RecyclerView before getConditionList runs, so the
        // notifyDataSetChanged in the fetch result reaches a bound view.
        initIndicator()
        initDrawer()
        getConditionList()
    }

    private fun initIndicator() {
        //第一步：顶部button
        val navigator = CommonNavigator(activity)
        // With adjust mode off, each title keeps its own width instead of the titles being
        // stretched across the bar.
        navigator.isAdjustMode = false
        navigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return title.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                return ScaleTransitionPagerTitleView(context).apply {
                    // The normal and selected colours are the same, so colour alone does not mark
                    // the current tab.
                    normalColor = navigator.resources.getColor(R.color.custom_black)
                    selectedColor = navigator.resources.getColor(R.color.custom_black)
                    text = title[index]
                    setPadding(0, 0, 0, 0)
                    typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
                    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24F)
                    setOnClickListener {
                        // Tapping a title only moves the pager; the indicator follows through the
                        // ViewPagerHelper binding set up below.
                        this@TransSecondHandActivity.findViewById<ViewPager>(R.id.viewpager).currentItem = index
                    }
                }
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                return LinePagerIndicator(context).apply {
                    // MODE_EXACTLY makes the line a fixed 12dp wide, whatever the title's width.
                    mode = LinePagerIndicator.MODE_EXACTLY
                    lineHeight = UIUtil.dip2px(context, 4.0).toFloat()
                    lineWidth = UIUtil.dip2px(context, 12.0).toFloat()
                    roundRadius = UIUtil.dip2px(context, 2.0).toFloat()
                    startInterpolator = AccelerateInterpolator()
                    endInterpolator = DecelerateInterpolator(2.0f)
                    yOffset = UIUtil.dip2px(context, 4.0).toFloat()
                    setColors(Color.parseColor("#DD1A1A"))
                }
            }
        }
        findViewById<MagicIndicator>(R.id.magicIndicator).navigator = navigator

        //第二步：展示内容
        findViewById<ViewPager>(R.id.viewpager).apply {
            adapter = SimplePagerAdapter(supportFragmentManager, mFragment)
        }
        // Keeps indicator position and selection in step with pager scrolls and page changes.
        ViewPagerHelper.bind(findViewById<MagicIndicator>(R.id.magicIndicator), findViewById<ViewPager>(R.id.viewpager))
    }

    private fun initDrawer() {

        //condition列表
        findViewById<RecyclerView>(R.id.main_condition_recycler).apply {
            layoutManager = GridLayoutManager(activity, 3)
        }
        mAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.main_condition_recycler))
        //条目点击事件
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val sectionBean = mList[position]
            if (!sectionBean.isHeader) {
                sectionBean.t.run {
                    isSelected = !isSelected
                }
                mAdapter.notifyDataSetChanged()
            }
        }
        //子view点击事件
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val sectionBean = mList[position]
            // A header's child click flips its isShowAll and copies it into effect on every item
            // whose type equals the header text. This matches because convert2Section stamps each
            // item's type with the same name used to build the header.
            if (sectionBean.isHeader) {
                sectionBean.isShowAll = !sectionBean.isShowAll
                mList.forEach {
                    if (!it.isHeader && it.t.type == sectionBean.header) {
                        it.t.effect = sectionBean.isShowAll
                    }
                }
                mAdapter.notifyDataSetChanged()
            }
        }
        //设置不可以滑动出现抽屉
        findViewById<DrawerLayout>(R.id.drawer_layout).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        //监听抽屉
        findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerOpened(drawerView: View) {
                // Unlocked while open so the user can swipe it shut, then relocked once it closes.
                findViewById<DrawerLayout>(R.id.drawer_layout).setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            }

            override fun onDrawerClosed(drawerView: View) {
                findViewById<DrawerLayout>(R.id.drawer_layout).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {

            }

            override fun onDrawerStateChanged(newState: Int) {

            }
        })

        //底部按钮
        //重置
        findViewById<TextView>(R.id.main_condition_reset).setOnClickListener {
            // Reset clears every selection, closes the drawer and reloads the current tab with an
            // empty filter string.
            mList.forEach {
                if (!it.isHeader) {
                    it.t.isSelected = false
                }
            }
            mAdapter.notifyDataSetChanged()
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.END)
            //刷新当前页列表
            if (findViewById<ViewPager>(R.id.viewpager).currentItem == 0) {
                (mFragment[findViewById<ViewPager>(R.id.viewpager).currentItem] as TransFragment).updateList("")
            } else {
                (mFragment[findViewById<ViewPager>(R.id.viewpager).currentItem] as SecondHandFragment).updateList("")
            }

        }
        //确定
        findViewById<TextView>(R.id.main_condition_submit).setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.END)
            // Builds "id," for each selected item, then drops the trailing comma. For example,
            // selected ids 3 and 7 give "3,7," and then "3,7"; with nothing selected the result is
            // "".
            val stringBuilder = StringBuilder()
            mList.forEach {
                if (!it.isHeader && it.t.isSelected) {
                    stringBuilder.append(it.t.id).append(",")
                }
            }
            //刷新当前页列表
            if (findViewById<ViewPager>(R.id.viewpager).currentItem == 0) {
                (mFragment[findViewById<ViewPager>(R.id.viewpager).currentItem] as TransFragment).updateList(if (stringBuilder.isEmpty()) "" else stringBuilder
                        .substring(0, stringBuilder.length - 1))
            } else {
                (mFragment[findViewById<ViewPager>(R.id.viewpager).currentItem] as SecondHandFragment).updateList(if (stringBuilder.isEmpty()) "" else stringBuilder
                        .substring(0, stringBuilder.length - 1))
            }
        }
    }

    private fun getConditionList() {
        // The request runs on the io scheduler. Both map steps come after observeOn, so the
        // section building runs on the main thread.
        repositoryManager
                .obtainRetrofitService(ProductService::class.java)
                .conditionList(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result!! }
                .map { conditionInfoList ->
                    mutableListOf<ConditionSection>().apply {
                        conditionInfoList.forEach {
                            // One header per ConditionInfo, titled with its name. isOver9 is true
                            // only above nine options: 12 options give true, 9 give false, and
                            // null arrs gives false.
                            add(ConditionSection(true, it.name).apply {
                                isOver9 = it.arrs != null && it.arrs.size > 9
                            })
                            addAll(convert2Section(it))
                        }
                    }
                }
                .compose<List<ConditionSection>>(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(object : ErrorHandleSubscriber<List<ConditionSection>>(errorHandler) {
                    override fun onNext(t: List<ConditionSection>) {
                        // The list is replaced in place instead of being reassigned, keeping the
                        // adapter's reference valid.
                        mList.clear()
                        mList.addAll(t)
                        mAdapter.notifyDataSetChanged()
                    }

                    override fun onError(t: Throwable) {
                        // Errors are only printed; mList keeps whatever it held before, which on
                        // the first load is empty.
                        t.printStackTrace()
                    }
                })


    }

    private fun convert2Section(conditionInfo: ConditionInfo): MutableList<ConditionSection> {
        return mutableListOf<ConditionSection>().apply {
            // A null arrs yields no items. Each item gets its parent's name as type, and only
            // indices 0 to 8 get scope set to true. For 12 options, items 0 to 8 are set and items
            // 9 to 11 keep their existing scope.
            conditionInfo.arrs?.forEachIndexed { index, arrsBean ->
                arrsBean.type = conditionInfo.name
                if (index < 9) {
                    arrsBean.scope = true
                }
                add(ConditionSection(arrsBean))
            }
        }
    }


    /**
     * Receives only events posted with this tag; an event with isOpen false does nothing.
     */
    @Subscriber(tag = "TAG_Drawer_TransSecond")
    fun drawerEvent(drawerEvent: DrawerEvent) {
        if (drawerEvent.isOpen) {

            //刷新列表选中项
            mList.forEach {
                if (!it.isHeader) {
                    // A null or empty id string deselects every option.
                    if (drawerEvent.classifyIds.isNullOrEmpty()) {
                        it.t.isSelected = false
                    } else {
                        // Each id is checked in turn: a mismatch sets false and moves on, and a
                        // match sets true and stops. Net result: an item ends selected only if its
                        // id appears in the list. For "3,7", item 7 goes false on "3", then true
                        // on "7"; item 5 ends false.
                        for (id in drawerEvent.classifyIds.split(",")) {
                            if (id == it.t.id) {
                                it.t.isSelected = true
                                break
                            }
                            it.t.isSelected = false
                        }
                    }
                }
            }
            mAdapter.notifyDataSetChanged()

            // The drawer opens from the end side only after the selections have been refreshed.
            findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.END)

        }
    }

    //返回键在抽屉打开时只关闭抽屉
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // While the end drawer is open, Back closes it and consumes the key; otherwise the default
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.END)) {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.END)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


}
