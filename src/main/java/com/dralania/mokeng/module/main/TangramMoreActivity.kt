/*
 * Shows the products of one floor in a two-column staggered grid, with four tabs that pick a
 * product type and three filter buttons that pick the order. Dagger injection supplies the
 * presenter and the adapter. initData then checks the routed floorInfo, marks the default tab,
 * sets up the grid, and hands the adapter and refresh callbacks to the presenter before asking it
 * for the first page. Each tab or filter click updates position or filterType, scrolls to the top
 * and passes the product type and filterType to the presenter. It then redraws the matching
 * buttons.
 */
package com.dralania.mokeng.module.main

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import butterknife.OnClick

import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.entity.FloorInfo
import com.dralania.mokeng.app.data.entity.MyView
import com.dralania.mokeng.app.hideLoading
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.decoration.GridSpacingItemDecoration3
import com.dralania.mokeng.module.main.di.DaggerTangramMoreComponent
import com.dralania.mokeng.module.main.di.TangramMoreContract
import com.dralania.mokeng.module.main.di.TangramMorePresenter
import com.dralania.mokeng.module.product.adapter.ProductAdapter
import com.dralania.mokeng.widget.EmptyView
import kotlinx.android.synthetic.main.tangram_more_activity.*

import javax.inject.Inject

/**
 * 主题楼层更多
 */
class TangramMoreActivity : MySupportActivity<TangramMorePresenter>(), TangramMoreContract.View {

    /**
     * This public field has no accessors, so the generated ARouter injector can assign it straight
     * from the intent; if it is null, the page finishes at once.
     */
    @JvmField
    var floorInfo: FloorInfo? = null

    @JvmField
    var ipId: String? = null

    /**
     * This is the tab index 0..3, not the product type sent to the presenter, because tabs 2 and 3
     * map to types 3 and 4.
     */
    private var position: Int = 0

    /**
     * Sort choice: 0 is normal, 1 is time, and 2 and 3 are the two states of the price button.
     */
    private var filterType = 0

    private val myViewList by lazy { mutableListOf<MyView>() }

    /**
     * Filled by the Dagger component in setupActivityComponent; because it is lateinit, reading it
     * before then throws.
     */
    @Inject
    lateinit var mAdapter: ProductAdapter

    override fun setupActivityComponent(appComponent: AppComponent) {
        super.setupActivityComponent(appComponent)
        DaggerTangramMoreComponent
            .builder()
            .view(this)
            .appComponent(appComponent)
            .build()
            .inject(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.tangram_more_activity
    }

    override fun initData(savedInstanceState: Bundle?) {
        if (null == floorInfo) {
            finish()
            return
        }

        val currentMakeOverType = 3

        // proDefaultType indexes the four-entry myViewList below, so it must be in 0..3.
        position = floorInfo!!.proDefaultType

        this.header_title.text = floorInfo!!.title

        myViewList.add(MyView(store_new_product_tab, store_new_product_image, store_new_product_text, 0))
        myViewList.add(MyView(store_cash_ommodity_tab, store_cash_ommodity_image, store_cash_ommodity_text, 1))
        myViewList.add(MyView(store_second_hand_tab, store_second_hand_image, store_second_hand_text, 2))
        myViewList.add(MyView(store_make_over_tab, store_make_over_image, store_make_over_text, currentMakeOverType))

        myViewList[position].updateCurrentPosition(position)

        product_filter_normal.isSelected = true

        val gridManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // GAP_HANDLING_NONE stops the manager from moving items between columns to close gaps
        // after scrolling.
        gridManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        recycler.layoutManager = gridManager
        recycler.addItemDecoration(
            GridSpacingItemDecoration3(
                ArmsUtils.dip2px(activity, 14f),
                ArmsUtils.dip2px(activity, 10f)
            )
        )
        recycler.setHasFixedSize(true) //使RecyclerView保持固定的大小,这样会提高RecyclerView的性能
        recycler.itemAnimator = null

        recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Holds one slot per span, each filled with that column's first completely visible
                // adapter index.
                val positions = IntArray(2)
                gridManager.findFirstCompletelyVisibleItemPositions(positions)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (positions[0] == 1 || positions[1] == 1) {
                        recyclerView.invalidateItemDecorations()//停止滚动且某列首个完整可见项为1时,重新计算Item间距
                    }
                }
            }
        })

        mAdapter.bindToRecyclerView(recycler)
        mAdapter.emptyView = EmptyView(activity).apply {
            setImage(R.mipmap.ic_default_commodity)
            setMsg("暂无内容~")
        }
        mAdapter.setOnItemClickListener(mPresenter)
        mAdapter.setOnItemChildClickListener(mPresenter)

        swipeRefresh.setOnRefreshLoadMoreListener(mPresenter)

        // Maps the tab to a product type the same way onClick does: 2 becomes 3, 3 becomes 4, and
        // 0 and 1 pass through. For example, proDefaultType 3 starts the list with type 4.
        mPresenter?.initPage(floorInfo!!, ipId, if (position == 2) currentMakeOverType else if (position == 3) 4 else position)
    }

    override fun showMessage(message: String) {
        showToast(this, message)
    }

    override fun hideLoading(complete: Boolean) {
        // Guards against the synthetic view lookup giving null when the layout's view is not
        // available.
        if (swipeRefresh != null) {
            swipeRefresh.hideLoading(complete)
        }
    }

    @OnClick(
        R.id.header_left,
        R.id.store_make_over_layout,
        R.id.store_new_product_layout,
        R.id.store_second_hand_layout,
        R.id.store_cash_ommodity_layout,
        R.id.product_filter_price,
        R.id.product_filter_normal,
        R.id.product_filter_time
    )
    fun onClick(view: View) {
        when (view.id) {
            R.id.store_new_product_layout -> {
                // Clicking the tab already shown returns early, so neither the presenter nor the
                // tab views are updated.
                if (position == 0) {
                    return
                }
                position = 0
                recycler.scrollToPosition(0)
                mPresenter?.condition(0, filterType)
            }

            R.id.store_cash_ommodity_layout -> {
                if (position == 1) {
                    return
                }
                position = 1
                recycler.scrollToPosition(0)
                mPresenter?.condition(1, filterType)
            }

            R.id.store_second_hand_layout -> {
                if (position == 2) {
                    return
                }
                position = 2
                recycler.scrollToPosition(0)
                mPresenter?.condition(3, filterType)
            }

            R.id.store_make_over_layout -> {
                if (position == 3) {
                    return
                }
                position = 3
                recycler.scrollToPosition(0)
                mPresenter?.condition(4, filterType)
            }

            R.id.header_left -> {
                finish()
            }

            R.id.product_filter_price -> {
                // The price button alternates between 2 and 3: from 0 or 1 it goes to 2, then to
                // 3, then back to 2.
                filterType = if (filterType != 2) 2 else 3
            }

            R.id.product_filter_normal -> {
                filterType = 0
            }

            R.id.product_filter_time -> {
                filterType = 1
            }

            else -> {
            }
        }
        // This second pass redraws the buttons after the first pass changed position or
        // filterType. header_left has already called finish and falls through to else.
        when (view.id) {
            R.id.store_new_product_layout,
            R.id.store_cash_ommodity_layout,
            R.id.store_second_hand_layout,
            R.id.store_make_over_layout -> {
                for (item in myViewList) {
                    item.updateCurrentPosition(position)
                }
            }

            R.id.product_filter_price,
            R.id.product_filter_normal,
            R.id.product_filter_time -> {
                product_filter_normal.isSelected = filterType == 0
                product_filter_time.isSelected = filterType == 1
                // Price stays selected in both of its states, while its text is selected only for
                // 2 and disabled only for 3, so the two states look different.
                product_filter_price.isSelected = filterType != 0 && filterType != 1
                product_filter_price_text.isSelected = filterType == 2
                product_filter_price_text.isEnabled = !(filterType == 3)

                recycler.scrollToPosition(0)
                // Filter clicks always requery, even when the same filter is clicked again, and
                // they reuse the product type the presenter last stored.
                mPresenter?.condition(mPresenter!!.mProductType, filterType)
            }

            else -> {
            }
        }
    }
}
