/*
 * Lists the buy-demand orders of one type, page by page, with pull-to-refresh and load-more.
 * newInstance puts the type into the arguments. initData finds the refresh layout and the list,
 * attaches mAdapter, then asks page for the first page. The Page1 object fetches rows through
 * ProductService and hands them to PageSubscriber together with mList, mAdapter and refresh, so
 * all three must exist before any load. The first load and every refresh call loadPage(true);
 * load-more calls loadPage(false).
 */
package com.dralania.mokeng.module.product.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.mvp.IPresenter
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.api.service.ProductService
import com.dralania.mokeng.app.data.entity.newversion.BuyDemandOrder
import com.dralania.mokeng.app.utils.RouterHub
import com.dralania.mokeng.app.utils.page.Page1
import com.dralania.mokeng.app.utils.page.PageSubscriber
import com.dralania.mokeng.module.product.adapter.BuyDemandHistoryAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** One tab of the user's buy-demand orders (`/productWant/getOrderList` by type); a row opens its order record. */
class BuyDemandHistoryFragment : MySupportFragment<IPresenter>(), OnRefreshLoadMoreListener {
    /**
     * Shared backing list: the adapter shows it, PageSubscriber is handed it, and the click
     * handler indexes it by position.
     */
    private val mList = mutableListOf<BuyDemandOrder>()
    private val mAdapter by lazy { BuyDemandHistoryAdapter(mList) }
    /**
     * Assigned in initData before the first loadPage. load reads it, so a load that ran before
     * initData would throw.
     */
    private lateinit var refresh: SmartRefreshLayout

    private val page = object : Page1() {
        override fun load(pageNumber: Int, pageSize: Int) {
            // With no arguments, or no KEY_TYPE in them, the request sends type 0.
            val type = arguments?.getInt("KEY_TYPE") ?: 0
            // The request runs on the io scheduler and its results arrive on the main thread,
            // where PageSubscriber touches the adapter and the refresh layout. A null result
            // becomes an empty list.
            repositoryManager.obtainRetrofitService(ProductService::class.java)
                .buyDemandHistory(mapOf("type" to type, "pageNumber" to pageNumber, "pageSize" to pageSize))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result ?: emptyList() }
                .subscribe(PageSubscriber(errorHandler, this, mList, mAdapter, refresh))
        }
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.buy_demand_history_fragment, container, false)

    override fun initData(savedInstanceState: Bundle?) {
        refresh = requireView().findViewById(R.id.swipeRefresh)
        val recycler = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recycler.layoutManager = LinearLayoutManager(activity)
        mAdapter.bindToRecyclerView(recycler)
        // The tapped order object itself goes to the order page under KEY_OBJECT.
        mAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            ARouter.getInstance().build(RouterHub.ORDER_DETAIL_BUY).withObject("KEY_OBJECT", mList[position]).navigation()
        }
        refresh.setOnRefreshLoadMoreListener(this)
        page.loadPage(true)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) = page.loadPage(true)

    override fun onLoadMore(refreshLayout: RefreshLayout) = page.loadPage(false)

    companion object {
        // For example, newInstance(2) stores 2 under KEY_TYPE, and every request from that tab
        // then sends type=2.
        @JvmStatic
        fun newInstance(type: Int) = BuyDemandHistoryFragment().apply { arguments = bundleOf("KEY_TYPE" to type) }
    }
}
