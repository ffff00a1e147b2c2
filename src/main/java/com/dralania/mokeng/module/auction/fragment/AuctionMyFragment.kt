/*
 * Pages the user's auctions into a two-column grid through an anonymous Page1. initData wires the
 * views and then starts paging. Pull-to-refresh restarts paging with loadPage(true), and load-more
 * continues with loadPage(false). Each load builds the query from the fragment's arguments plus
 * the page number and size that Page1 passes in. It then hands the result to a PageSubscriber
 * together with the shared list, the adapter and the refresh layout. Create it through newInstance
 * so the arguments exist.
 */
package com.dralania.mokeng.module.auction.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.jess.arms.mvp.IPresenter
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.api.service.ProductService
import com.dralania.mokeng.app.data.entity.newversion.Auction
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.page.Page1
import com.dralania.mokeng.app.utils.page.PageSubscriber
import com.dralania.mokeng.module.auction.adapter.AuctionListAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * One tab of the user's own auctions (`/auction/getSelfList`): type 1 the ones the user sells,
 * state the tab's index; a lot opens its page.
 */
class AuctionMyFragment : MySupportFragment<IPresenter>(), OnRefreshLoadMoreListener {
    private val mList = mutableListOf<Auction>()
    private val mAdapter by lazy { AuctionListAdapter(mList) }
    /**
     * Assigned in initData and read by every page load, so no load may run before initData.
     */
    private lateinit var refresh: SmartRefreshLayout

    /**
     * Page1 chooses pageNumber and pageSize; this override only turns them into the auctionMy
     * request.
     */
    private val page = object : Page1() {
        override fun load(pageNumber: Int, pageSize: Int) {
            val map = mapOf(
                "type" to (arguments?.getInt("KEY_TYPE") ?: 1), "state" to (arguments?.getInt("KEY_STATE") ?: 0),
                "pageNumber" to pageNumber, "pageSize" to pageSize
            )
            repositoryManager.obtainRetrofitService(ProductService::class.java).auctionMy(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result ?: emptyList() }
                .subscribe(PageSubscriber(errorHandler, this, mList, mAdapter, refresh))
        }
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.auction_fragment_my_list, container, false)

    override fun initData(savedInstanceState: Bundle?) {
        // Must be set before page.loadPage below, since every load passes refresh to the
        // PageSubscriber.
        refresh = requireView().findViewById(R.id.swipeRefresh)
        val recycler = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recycler.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        mAdapter.bindToRecyclerView(recycler)
        mAdapter.setOnItemClickListener { _, _, position -> PageUtils.jumpAuction(activity, mList[position].id) }
        refresh.setOnRefreshLoadMoreListener(this)
        // The first load runs only after the refresh layout, grid and adapter are ready.
        page.loadPage(true)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) = page.loadPage(true)

    override fun onLoadMore(refreshLayout: RefreshLayout) = page.loadPage(false)

    companion object {
        // Lets Java callers write AuctionMyFragment.newInstance(...) without going through
        // Companion.
        @JvmStatic
        fun newInstance(type: Int, state: Int) = AuctionMyFragment().apply {
            // E.g. newInstance(1, 2) gives a tab whose requests carry type 1 and state 2.
            arguments = bundleOf("KEY_TYPE" to type, "KEY_STATE" to state)
        }
    }
}
