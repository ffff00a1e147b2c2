/*
 * Hosts two tabbed pages, AI avatar and AI drawing, in a ViewPager2 with swiping disabled, so only
 * the tabs switch pages. The fields fromDynamicNew, position and keyWords are read when fragments
 * are created, so they must be set before initData runs. Fragments built by the pager adapter
 * overwrite entries in mFragment. onNewIntent falls back to that list when it passes new
 * KEY_ATTACH text to the avatar page. Tab labels turn bold when selected and plain when
 * unselected, and a drawing result arriving by event bus closes the screen when fromDynamicNew is
 * set.
 */
package com.dralania.mokeng.module.home

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.jess.arms.base.delegate.IFragment
import com.jess.arms.mvp.IPresenter
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.entity.newversion.LabAiDrawResult
import org.simple.eventbus.Subscriber

/**
 * 实验室 - AI绘画
 */
class LabCenterActivity : MySupportActivity<IPresenter>() {

    @JvmField
    var fromDynamicNew: Boolean = false

    @JvmField
    var position: Int = 0

    @JvmField
    var keyWords: String? = null

    /**
     * Index 0 holds the avatar page and index 1 the drawing page. createFragment overwrites these
     * by position, so only positions 0 and 1 are valid here.
     */
    private val mFragment: MutableList<Fragment> by lazy {
        mutableListOf<Fragment>().apply {
            add(LabAiAvatarFragment.newInstance(fromDynamicNew))
            add(LabAiDrawFragment.newInstance(fromDynamicNew, keyWords))
        }
    }
    private var mediator: TabLayoutMediator? = null
    private val tabTitle by lazy {
        mutableListOf(
            getString(R.string.ai_avatar),
            getString(R.string.ai_draw)
        )
    }

    override fun initView(savedInstanceState: Bundle?) = R.layout.lab_center_activity

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<LinearLayout>(R.id.header_left).setOnClickListener { finish() }
        findViewById<TextView>(R.id.header_title).text = getString(R.string.laboratory)

        findViewById<ViewPager2>(R.id.view_pager).isUserInputEnabled = false
        findViewById<ViewPager2>(R.id.view_pager).adapter = object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
            // Both branches give 2 with the current tabTitle, which has two entries.
            override fun getItemCount(): Int {
                return if (fromDynamicNew) {
                    2
                } else {
                    tabTitle.size
                }
            }

            // Any position other than 0 gets the drawing fragment. Each new fragment is stored
            // back by position; for example, creating position 1 replaces mFragment[1].
            override fun createFragment(position: Int): Fragment = (if (position == 0) {
                LabAiAvatarFragment.newInstance(fromDynamicNew)
            } else {
                LabAiDrawFragment.newInstance(fromDynamicNew, keyWords)
            }).also { mFragment[position] = it }
        }
        // Set after the adapter so the pager has items to select. position must be 0 or 1, or the
        // title lookups below fail.
        findViewById<ViewPager2>(R.id.view_pager).currentItem = position

        // Disable the overscroll glow of ViewPager2's internal RecyclerView
        try {
            // The internal RecyclerView is reached by reflection. Any failure is caught and
            // printed, and the default overscroll stays in place.
            val mRecyclerView = findViewById<ViewPager2>(R.id.view_pager).javaClass.getDeclaredField("mRecyclerView")
            mRecyclerView.isAccessible = true
            val recyclerView = mRecyclerView[findViewById<ViewPager2>(R.id.view_pager)] as RecyclerView
            recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Titles are looked up by page index, so tabTitle must have an entry for every item the
        // adapter reports.
        mediator = TabLayoutMediator(findViewById<TabLayout>(R.id.tab_layout), findViewById<ViewPager2>(R.id.view_pager)) { tab, position ->
            tab.text = tabTitle[position]
        }
        mediator!!.attach()
        findViewById<TabLayout>(R.id.tab_layout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val tabTxt = SpannableString(tab.text)
                // Spans the whole label, so every character of the selected title is drawn bold.
                tabTxt.setSpan(StyleSpan(Typeface.BOLD), 0, tabTxt.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                tab.text = tabTxt
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                // toString drops the earlier bold span before NORMAL is applied, so the label goes
                // back to plain text.
                val tabTxt = SpannableString(tab.text?.toString())
                tabTxt.setSpan(StyleSpan(Typeface.NORMAL), 0, tabTxt.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                tab.text = tabTxt
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        // The listener was added after the initial tab selection, so it never fired for it; the
        // selected tab is bolded by hand instead.
        val selected = findViewById<ViewPager2>(R.id.view_pager).currentItem
        // Built from the raw title rather than the tab's current text; selected indexes tabTitle
        // and therefore must be 0 or 1.
        val tab = SpannableString(tabTitle[selected])
        tab.setSpan(StyleSpan(Typeface.BOLD), 0, tab.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        findViewById<TabLayout>(R.id.tab_layout).getTabAt(selected)?.text = tab
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // An intent without extras leaves the screen as it is.
        val extras = intent?.extras ?: return
        val data = extras.getString("KEY_ATTACH")
        if (!data.isNullOrEmpty()) {
            // Prefers an avatar fragment attached to the fragment manager and falls back to
            // mFragment[0]. The cast requires that fragment to implement IFragment.
            val shown = supportFragmentManager.fragments.firstOrNull { it is LabAiAvatarFragment } ?: mFragment[0]
            (shown as IFragment).setData(data)
        }
    }

    /** 绘画成功(fromDynamicNew绘画完成直接finish) */
    @Subscriber
    fun addAIDraw(aiDraw: LabAiDrawResult) {
        // When fromDynamicNew is false, the event is ignored here.
        if (fromDynamicNew) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching unlinks the TabLayout from the pager that attach connected in initData.
        if (mediator != null) {
            mediator!!.detach()
        }
    }

}
