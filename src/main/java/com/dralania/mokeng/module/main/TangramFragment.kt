/*
 * Builds a store page that fills up to eleven header slots with child fragments chosen per floor,
 * then shows four product tabs, three sort filters and a two-column product list below them.
 * Callers create it through newInstance, and initData reads those arguments back, builds the tabs
 * and list in initBottom, and then places the floor fragments. A tab or filter click updates
 * position or filterType, resyncs the selection state and asks the presenter to reload with
 * condition. The first load comes from lazyLoadData, which maps tab positions 0, 1, 2 and 3 to
 * product types 0, 1, 3 and 4.
 */
package com.dralania.mokeng.module.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import butterknife.OnClick
import com.google.android.material.appbar.AppBarLayout
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.addOnPreloadListener
import com.dralania.mokeng.app.hideLoading
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.entity.FloorInfo
import com.dralania.mokeng.app.data.entity.MyView
import com.dralania.mokeng.app.utils.decoration.GridSpacingItemDecoration3
import com.dralania.mokeng.module.main.di.DaggerTangramComponent
import com.dralania.mokeng.module.main.di.TangramContract
import com.dralania.mokeng.module.main.di.TangramPresenter
import com.dralania.mokeng.module.main.part.BannerFragment
import com.dralania.mokeng.module.main.part.HorizontalRectangleFragment
import com.dralania.mokeng.module.main.part.HorizontalSquareFragment
import com.dralania.mokeng.module.main.part.HorizontalViewpagerFragment
import com.dralania.mokeng.module.main.part.IconTextFragment
import com.dralania.mokeng.module.product.adapter.ProductAdapter
import com.dralania.mokeng.widget.EmptyView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import javax.inject.Inject

class TangramFragment : MySupportFragment<TangramPresenter>(),
    TangramContract.View {
    /**
     * Filled by the Dagger component in setupFragmentComponent, which must run before initBottom
     * binds this adapter to the list.
     */
    @Inject
    lateinit var mAdapter: ProductAdapter

    /**
     * Eleven slot ids, so floor i goes into ids[i] and any floors past the eleventh are never
     * shown.
     */
    private val ids = intArrayOf(R.id.container1, R.id.container2, R.id.container3, R.id.container4,
        R.id.container5, R.id.container6, R.id.container7, R.id.container8, R.id.container9, R.id.container10,
        R.id.container11)
    /**
     * Holds the four tab entries that initBottom builds, indexed by tab position 0 to 3.
     */
    private val myViewList = mutableListOf<MyView>()
    private var tabId: String? = null
    private var floorList: ArrayList<FloorInfo>? = null
    /**
     * Selected tab, 0 to 3, taken from KEY_POSITION. It indexes myViewList, so a value outside
     * that range makes initBottom throw.
     */
    private var position: Int = 0
    /**
     * Sort mode: 0 is normal, 1 is time, and 2 and 3 are the two states of the price toggle.
     */
    private var filterType = 0

    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerTangramComponent.builder().view(this).appComponent(appComponent).build().inject(this)
    }

    override fun initView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.tangram_fragment, container, false)
    }

    /**
     * The arguments are read with !!, so the fragment must carry them, as newInstance provides.
     * initBottom runs before the floor fragments are placed.
     */
    override fun initData(savedInstanceState: Bundle?) {
        // These keys must match the ones written in newInstance.
        tabId = arguments!!.getString("KEY_ID")
        position = arguments!!.getInt("KEY_POSITION")
        floorList = arguments!!.getSerializable("KEY_LIST") as ArrayList<FloorInfo>?
        requireView().findViewById<AppBarLayout>(R.id.appbar_layout).outlineProvider = null
        initBottom()
        initData()
    }

    /**
     * The loop stops at the smaller of eleven and the floor count, so 3 floors fill slots 1 to 3
     * and 13 floors fill all eleven. A styleType outside 1 to 5 leaves its slot empty, and replace
     * swaps out any fragment already in the slot rather than stacking a second one.
     */
    private fun initData() {
        floorList?.let {
            for (index in ids.indices) {
                if (index >= it.size) break
                val item = it[index]
                when (item.styleType) {
                    /*轮播图*/
                    1 ->
                        childFragmentManager.beginTransaction()
                            .replace(ids[index], BannerFragment.newInstance(item, tabId))
                            .commit()
                    /*横向导航*/
                    2 ->
                        childFragmentManager.beginTransaction()
                            .replace(ids[index], IconTextFragment.newInstance(item, tabId))
                            .commit()
                    /*横向正方形*/
                    3 ->
                        childFragmentManager.beginTransaction()
                            .replace(ids[index], HorizontalSquareFragment.newInstance(item, tabId))
                            .commit()
                    /*横向长方形*/
                    4 ->
                        childFragmentManager.beginTransaction()
                            .replace(ids[index], HorizontalRectangleFragment.newInstance(item, tabId))
                            .commit()
                    /*循环上下*/
                    5 ->
                        childFragmentManager.beginTransaction()
                            .replace(ids[index], HorizontalViewpagerFragment.newInstance(item, tabId))
                            .commit()
                }
            }
        }
    }

    private fun initBottom() {
        // The list is cleared first so that running this again does not add duplicate tabs.
        myViewList.clear()
        myViewList.add(
            MyView(
                requireView().findViewById(R.id.store_new_product_tab),
                requireView().findViewById(R.id.store_new_product_image),
                requireView().findViewById(R.id.store_new_product_text),
                0
            )
        )
        myViewList.add(
            MyView(
                requireView().findViewById(R.id.store_cash_ommodity_tab),
                requireView().findViewById(R.id.store_cash_ommodity_image),
                requireView().findViewById(R.id.store_cash_ommodity_text),
                1
            )
        )
        myViewList.add(
            MyView(
                requireView().findViewById(R.id.store_second_hand_tab),
                requireView().findViewById(R.id.store_second_hand_image),
                requireView().findViewById(R.id.store_second_hand_text),
                2
            )
        )
        myViewList.add(
            MyView(
                requireView().findViewById(R.id.store_make_over_tab),
                requireView().findViewById(R.id.store_make_over_image),
                requireView().findViewById(R.id.store_make_over_text),
                3
            )
        )
        // Highlights the starting tab. Only the entry at position is updated here, while clicks
        // later update all four.
        myViewList[position].updateCurrentPosition(position)

        // Matches the initial filterType of 0.
        requireView().findViewById<TextView>(R.id.product_filter_normal).isSelected = true
        val gridLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // With gap handling off, items are not moved between columns to close gaps while
        // scrolling.
        gridLayoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        requireView().findViewById<RecyclerView>(R.id.recycler).layoutManager = gridLayoutManager
        requireView().findViewById<RecyclerView>(R.id.recycler).addItemDecoration(
            GridSpacingItemDecoration3(
                ArmsUtils.dip2px(mContext, 14f),
                ArmsUtils.dip2px(mContext, 10f)))
        requireView().findViewById<RecyclerView>(R.id.recycler).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.recycler).itemAnimator = null

        // 滚动停止且第二项完全可见时，刷新ItemDecoration
        requireView().findViewById<RecyclerView>(R.id.recycler).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // One slot per span: into[0] and into[1] get the first fully visible position in
                // column 0 and column 1.
                val into = IntArray(2)
                gridLayoutManager.findFirstCompletelyVisibleItemPositions(into)
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (into[0] == 1 || into[1] == 1)) {
                    recyclerView.invalidateItemDecorations()
                }
            }
        })

        // Hands load-more requests to the presenter together with the refresh layout, so that it
        // can end the loading state.
        requireView().findViewById<RecyclerView>(R.id.recycler).addOnPreloadListener(
            5) { mPresenter?.onLoadMore(requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefresh)) }
        mAdapter.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.recycler))
        mAdapter.emptyView = EmptyView(activity!!).apply {
            setImage(R.mipmap.ic_default_commodity)
            setMsg("暂无商品~")
        }
        // The presenter serves as the item click, child click and refresh/load-more listener, so
        // it must implement all three interfaces.
        mAdapter.setOnItemClickListener(mPresenter)
        mAdapter.setOnItemChildClickListener(mPresenter)
        requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefresh).setOnRefreshLoadMoreListener(mPresenter)
    }

    @OnClick(
        R.id.store_new_product_layout, R.id.store_cash_ommodity_layout,
        R.id.store_second_hand_layout, R.id.store_make_over_layout,
        R.id.product_filter_time, R.id.product_filter_normal,
        R.id.product_filter_price)
    /**
     * Runs in two passes. The first updates position or filterType and, for tabs, reloads the
     * list. The second syncs the selected states. Clicking the tab that is already selected
     * returns early and skips both the reload and the sync, but filter clicks always reload, even
     * when that filter is already active.
     */
    public fun onClick(view: View) {
        when (view.id) {
            R.id.store_new_product_layout -> {
                if (this.position == 0) return
                this.position = 0
                requireView().findViewById<RecyclerView>(R.id.recycler).scrollToPosition(0)
                mPresenter?.condition(0, filterType)
            }
            R.id.store_cash_ommodity_layout -> {
                if (this.position == 1) return
                this.position = 1
                requireView().findViewById<RecyclerView>(R.id.recycler).scrollToPosition(0)
                mPresenter?.condition(1, filterType)
            }
            R.id.store_second_hand_layout -> {
                if (this.position == 2) return
                this.position = 2
                requireView().findViewById<RecyclerView>(R.id.recycler).scrollToPosition(0)
                // Tab index 2 is sent as product type 3, the same mapping lazyLoadData uses.
                mPresenter?.condition(3, filterType)
            }
            R.id.store_make_over_layout -> {
                if (this.position == 3) return
                this.position = 3
                requireView().findViewById<RecyclerView>(R.id.recycler).scrollToPosition(0)
                // Tab index 3 is sent as product type 4.
                mPresenter?.condition(4, filterType)
            }
            R.id.product_filter_normal -> {
                this.filterType = 0
            }
            R.id.product_filter_time -> {
                this.filterType = 1
            }
            R.id.product_filter_price -> {
                // Repeated price clicks alternate the mode: from 0 or 1 it goes to 2, then to 3,
                // then back to 2.
                this.filterType = if (filterType != 2) 2 else 3
            }
        }
        when (view.id) {
            R.id.store_new_product_layout,
            R.id.store_cash_ommodity_layout,
            R.id.store_second_hand_layout,
            R.id.store_make_over_layout -> {
                // Every tab entry gets the new position, so the old tab can update its look as
                // well as the new one.
                myViewList.forEach { it.updateCurrentPosition(position) }
            }
            R.id.product_filter_normal,
            R.id.product_filter_time,
            R.id.product_filter_price -> {
                requireView().findViewById<TextView>(R.id.product_filter_normal).isSelected = filterType == 0
                requireView().findViewById<TextView>(R.id.product_filter_time).isSelected = filterType == 1
                // The price layout is selected for both price states, 2 and 3.
                requireView().findViewById<LinearLayout>(R.id.product_filter_price).isSelected = filterType != 0 && filterType != 1
                // With filterType 2 the price text is selected and enabled. With 3 it is disabled
                // and unselected, so its drawable can show the opposite direction.
                requireView().findViewById<TextView>(R.id.product_filter_price_text).isSelected = filterType == 2
                requireView().findViewById<TextView>(R.id.product_filter_price_text).isEnabled = filterType != 3
                requireView().findViewById<RecyclerView>(R.id.recycler).scrollToPosition(0)
                // Reuses the presenter's current mProductType so that changing the sort keeps the
                // selected tab.
                mPresenter?.condition(mPresenter!!.mProductType, filterType)
            }
        }
    }

    override fun lazyLoadData() {
        // Maps position to product type: 0 to 0, 1 to 1, 2 to 3 and 3 to 4, matching the codes
        // that onClick sends for each tab.
        mPresenter?.init(tabId, when (position) {
            2 -> 3
            3 -> 4
            else -> position
        }, filterType)
    }

    override fun hideLoading(complete: Boolean) {
        // Passes the complete flag through to the refresh layout's hideLoading extension.
        requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefresh)?.hideLoading(complete)
    }

    override fun showMessage(message: String) {
        showToast(message)
    }

    companion object {
        /**
         * Stores the floors, tab id and starting tab under the keys that initData reads back.
         */
        fun newInstance(floorList: ArrayList<FloorInfo>?, tabId: String?, defaultPosition: Int): TangramFragment =
            TangramFragment().apply {
                arguments = bundleOf("KEY_ID" to tabId, "KEY_LIST" to floorList, "KEY_POSITION" to defaultPosition)
            }
    }

    /**
     * Expands the app bar and scrolls the list back to the top.
     */
    fun refreshLayout() {
        requireView().findViewById<AppBarLayout>(R.id.appbar_layout).setExpanded(true)
        // Stopping any fling first keeps it from running against the smooth scroll that follows.
        requireView().findViewById<RecyclerView>(R.id.recycler).stopScroll()
        requireView().findViewById<RecyclerView>(R.id.recycler).smoothScrollToPosition(0)
    }
}
