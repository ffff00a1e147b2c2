/*
 * Runs a global search screen: a text field above a saved, comma-separated history of past
 * queries, and a tab strip bound to a ViewPager holding one SearchGlobalFragment per tab. Clearing
 * the field, pressing the keyboard's search action or tapping a history chip stores the query in
 * SearchPoint.currentSearchStr and schedules searchInTab 500 ms later through one shared Runnable.
 * searchInTab hands that query to the fragment on the current page only. Selecting a page, a
 * successful login and a search event that moves the pager all lead to the same per-page search.
 * The title list and the fragment list must match in order and length: the indicator counts
 * titles, the pager counts fragments, and both branch on huaweiSwitch.
 */
package com.dralania.mokeng.module.home

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import butterknife.OnClick
import com.jess.arms.base.delegate.IFragment
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.DataHelper
import com.dralania.mokeng.R
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.entity.SearchContent
import com.dralania.mokeng.app.event.LoginEvent
import com.dralania.mokeng.app.event.SearchEvent
import com.dralania.mokeng.app.utils.InputMethodUtils
import com.dralania.mokeng.app.utils.SearchPoint
import com.dralania.mokeng.app.utils.SimplePagerAdapter
import kotlinx.android.synthetic.main.search_global_activity.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import org.simple.eventbus.Subscriber

class SearchGlobalActivity : MySupportActivity<IPresenter>(), TextView.OnEditorActionListener {

    /**
     * Tab labels, one per entry in mFragment at the same index; lazy because huaweiSwitch reads
     * preferences through the activity, so it can only be built after the activity exists.
     */
    private val title: Array<String> by lazy {
        if(huaweiSwitch == 1){
            arrayOf(
                getString(R.string.product),
                getString(R.string.discover),
                getString(R.string.user))
        }else{
            arrayOf(
                getString(R.string.product),
                getString(R.string.secondhand),
                getString(R.string.moc_lottery),
                getString(R.string.blind_box),
                getString(R.string.first_lottery),
                getString(R.string.discover),
                getString(R.string.user),
                getString(R.string.studio))
        }
    }
    /**
     * Pages in tab order; the number passed to newInstance is what the fragment is created with,
     * and the huaweiSwitch == 1 branch builds 3 pages against 3 titles, the other 8 against 8.
     */
    private val mFragment: MutableList<Fragment> by lazy {
        mutableListOf<Fragment>().apply {
            if(huaweiSwitch == 1){
                this@apply.add(SearchGlobalFragment.newInstance(4))
                this@apply.add(SearchGlobalFragment.newInstance(1))
                this@apply.add(SearchGlobalFragment.newInstance(3))
            }else{
                this@apply.add(SearchGlobalFragment.newInstance(4))
                this@apply.add(SearchGlobalFragment.newInstance(7))
                this@apply.add(SearchGlobalFragment.newInstance(10))
                this@apply.add(SearchGlobalFragment.newInstance(8))
                this@apply.add(SearchGlobalFragment.newInstance(9))
                this@apply.add(SearchGlobalFragment.newInstance(1))
                this@apply.add(SearchGlobalFragment.newInstance(3))
                this@apply.add(SearchGlobalFragment.newInstance(5))
            }

        }
    }
    private var mSimplePagerAdapter: SimplePagerAdapter? = null
    /**
     * Comma-joined history text loaded in initData; it is non-null from then on, which
     * updateHistory and onEditorAction rely on with !!.
     */
    private var history: String? = null
    /**
     * Read once from the "SP_Examine_Switch" int preference and cached, so both branches of title,
     * mFragment and searchEvent see the same value for the activity's lifetime.
     */
    private val huaweiSwitch: Int by lazy {
        DataHelper.getIntergerSF(activity, "SP_Examine_Switch")
    }
    /**
     * Public fields read only in initData and initIndicator, so they must be set before initData
     * runs to take effect.
     */
    @JvmField
    var searchName: String? = null
    @JvmField
    var defaultPosition = 0

    /**
     * A single instance is needed so removeCallbacks can cancel a pending run: calls at t=0 and
     * t=300 ms leave only one search, at t=800 ms.
     */
    private val runnable: Runnable by lazy {
        Runnable {
            searchInTab()
        }
    }
    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.search_global_activity
    }

    override fun initData(savedInstanceState: Bundle?) {
        SearchPoint.reset()
        // Only an emptied field is handled here; typed text is searched through the keyboard
        // action or a history chip instead.
        search_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // On an empty field the result pane is hidden, history is shown if any exists, and
                // an empty query is still sent to the current page after the delay.
                if (TextUtils.isEmpty(s.toString())) {
                    search_result_layout.visibility = View.GONE
                    search_history.visibility = if (!TextUtils.isEmpty(history)) View.VISIBLE else View.GONE
                    SearchPoint.currentSearchStr = ""
                    search_edit.removeCallbacks(runnable)
                    search_edit.postDelayed(runnable, 500)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        search_edit.setOnEditorActionListener(this)
        // A missing preference becomes an empty string, which the visibility checks treat as no
        // history.
        history = DataHelper.getStringSF(activity, "SP_History") ?: ""
        search_history.visibility = if (!TextUtils.isEmpty(history)) View.VISIBLE else View.GONE
        updateHistory()
        // A preset name fills the field without searching; the TextWatcher ignores non-empty text,
        // so results wait for the keyboard action.
        if (!searchName.isNullOrEmpty()) {
            search_edit.setText(searchName)
        }else{
            search_edit.requestFocus()
        }
        initIndicator()
    }

    override fun onDestroy() {
        // Called before super.onDestroy so SearchPoint gets the record while the activity is still
        // alive.
        SearchPoint.searchRecord(true)
        super.onDestroy()
    }

    @OnClick(R.id.search_cancel, R.id.search_clear)
    fun onClick(view: View) {
        when (view.id) {
            R.id.search_cancel -> finish()
            R.id.search_clear -> {
                // Clearing removes the stored preference and the in-memory copy, then rebuilds the
                // chip area, which ends up empty.
                DataHelper.removeSF(activity, "SP_History")
                history = ""
                search_history.visibility = View.GONE
                updateHistory()
            }
        }
    }

    /**
     * Rebuilds every chip from scratch; split on "," yields empty pieces for ",," or a trailing
     * comma, and those are skipped.
     */
    private fun updateHistory() {
        search_flex.removeAllViews()
        history!!.split(",").forEach {
            if (!TextUtils.isEmpty(it)) {
                val view = ArmsUtils.inflate(activity, R.layout.search_layout_flex_text)
                val tv = view.findViewById<TextView>(R.id.search_flex_text)
                tv.text = it
                tv.setOnClickListener {
                    // Trimming drops leading and trailing spaces and control characters, the same
                    // rule used when the query is saved.
                    val str = (it as TextView).text.toString().trim { c -> c <= ' ' }
                    search_edit.setText(str)
                    search_edit.setSelection(str.length)
                    InputMethodUtils.showOrHide(activity, activity)
                    val s = search_edit.text.toString().trim { c -> c <= ' ' }
                    search_result_layout.visibility = if (TextUtils.isEmpty(s)) View.GONE else View.VISIBLE
                    // With a non-empty chip text the history is hidden and results shown; history
                    // appears only if the text trims to empty.
                    search_history.visibility =
                        if (TextUtils.isEmpty(s) && !TextUtils.isEmpty(history)) View.VISIBLE else View.GONE
                    SearchPoint.currentSearchStr = s
                    // The chip path repeats the keyboard path's debounce but does not touch the
                    // saved history.
                    search_edit.removeCallbacks(runnable)
                    search_edit.postDelayed(runnable, 500)
                }
                search_flex.addView(view)
            }
        }
    }

    /**
     * Returns true only for IME_ACTION_SEARCH so other editor actions keep their default handling.
     */
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            InputMethodUtils.showOrHide(activity, activity)
            val s = search_edit.text.toString().trim { it <= ' ' }
            search_result_layout.visibility = if (TextUtils.isEmpty(s)) View.GONE else View.VISIBLE
            search_history.visibility =
                if (TextUtils.isEmpty(s) && !TextUtils.isEmpty(history)) View.VISIBLE else View.GONE
            SearchPoint.currentSearchStr = s
            search_edit.removeCallbacks(runnable)
            search_edit.postDelayed(runnable, 500)
            // Exact-match check: with history "a,b", searching "b" returns early and leaves
            // history unchanged, while "c" makes it "a,b,c" and saves it.
            if (!TextUtils.isEmpty(history)) {
                history!!.split(",").forEach {
                    if (it == s) {
                        return true
                    }
                }
                history += "," + search_edit.text.toString().trim { it <= ' ' }
                DataHelper.setStringSF(activity, "SP_History", history)
            } else {
                // First entry is stored without a leading comma; an empty query here keeps history
                // empty.
                history = s
                DataHelper.setStringSF(activity, "SP_History", history)
            }
            updateHistory()
            return true
        }
        return false
    }

    private fun initIndicator() {
        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            // The tab count comes from title, so it must equal mFragment.size or tabs and pages go
            // out of step.
            override fun getCount(): Int {
                return title.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = ColorTransitionPagerTitleView(context)
                simplePagerTitleView.normalColor = resources.getColor(R.color.custom_black)
                simplePagerTitleView.selectedColor = resources.getColor(R.color.custom_blue)
                simplePagerTitleView.typeface = Typeface.DEFAULT_BOLD
                simplePagerTitleView.setPadding(14.dp2px(), 0, 14.dp2px(), 0)
                simplePagerTitleView.text = title[index]
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                // Tapping a tab only moves the pager; the search for that page runs from
                // onPageSelected.
                simplePagerTitleView.setOnClickListener {
                    viewpager.currentItem = index
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                indicator.setColors(resources.getColor(R.color.custom_blue))
                indicator.lineHeight = 2.dp2px().toFloat()
                return indicator
            }
        }
        magicIndicator.navigator = commonNavigator

        ViewPagerHelper.bind(magicIndicator, viewpager)
        // The adapter is built from mFragment, forcing its lazy creation here.
        mSimplePagerAdapter = SimplePagerAdapter(supportFragmentManager, mFragment)
        viewpager.offscreenPageLimit = mFragment.size //不销毁fragment
        viewpager.adapter = mSimplePagerAdapter
        // Set before the listener is added, so the default page does not trigger onPageSelected or
        // a search.
        viewpager.currentItem = defaultPosition
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Each page switch reruns the current query, so a page first shown after a search
            // still gets results.
            override fun onPageSelected(position: Int) {
                SearchPoint.setVisitSearchTab(position)
                searchInTab()
            }
        })
    }

    private fun searchInTab() {
        // Uses the pager's current index into mFragment, so only the visible page receives the
        // query; pages that are not an IFragment get nothing.
        val fragment = mFragment[viewpager.currentItem]
        if (fragment is IFragment) {
            // Sends the SearchContent built from SearchPoint.currentSearchStr with its second
            // argument set to true.
            fragment.setData(SearchContent(SearchPoint.currentSearchStr, true))
        }

    }

    @Subscriber(tag = "TAG_Login")
    fun loginEvent(event: LoginEvent) {
        // After a successful login the current page searches again, but only when the field holds
        // text.
        if (event.isSuccess && !TextUtils.isEmpty(search_edit.text.toString())) {
            searchInTab()
        }
    }

    @Subscriber(tag = "TAG_Search")
    fun searchEvent(event: SearchEvent) {
        // Maps the event type to a page index; any type not listed goes to the first page, and a
        // change of page triggers a search through onPageSelected.
        if(huaweiSwitch == 1){
            viewpager.currentItem = when(event.type){
                1 -> 1
                3 -> 2
                else -> 0
            }
        }else{
            viewpager.currentItem = when(event.type){
                1 -> 5
                3 -> 6
                4 -> 0
                5 -> 8
                6 -> 9
                7 -> 1
                8 -> 3
                9 -> 4
                else -> 0
            }
        }
    }
}
