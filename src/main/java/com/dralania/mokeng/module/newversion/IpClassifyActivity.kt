/*
 * Shows a two-column staggered grid of products filtered by ipId and type, paged from
 * ProductService through a Page1 pager. initData sets up the list, empty view and refresh
 * listeners, then asks for the first page. Pull-to-refresh and load-more both go through
 * page.loadPage. load builds the query and fetches on the io thread. Its subscriber fills the
 * shared mList, refreshes the adapter and ends the refresh layout's loading state. Item taps open
 * either the product or its publisher through PageUtils, using fields that ARouter's generated
 * injector fills from intent extras.
 */
package com.dralania.mokeng.module.newversion

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.api.service.ProductService
import com.dralania.mokeng.app.data.entity.ProductInfo
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.hideLoading
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.decoration.GridSpacingItemDecoration3
import com.dralania.mokeng.app.utils.page.IPage
import com.dralania.mokeng.app.utils.page.Page1
import com.dralania.mokeng.module.product.adapter.ProductAdapter
import com.dralania.mokeng.widget.EmptyView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.ipclassify_activity.*
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

class IpClassifyActivity : MySupportActivity<IPresenter>(), OnRefreshLoadMoreListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {
    override fun initData(savedInstanceState: Bundle?) {
        // Falls back to fixed title text when no name extra was passed.
        header_title.text = name ?: "模坑"
        header_left.setOnClickListener { finish() }
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // GAP_HANDLING_NONE keeps items in the column where they were first placed rather than
        // moving them to close gaps.
        layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        recycler.layoutManager = layoutManager
        recycler.addItemDecoration(GridSpacingItemDecoration3(ArmsUtils.dip2px(activity, 14f), ArmsUtils.dip2px(activity, 10f)))
        recycler.setHasFixedSize(true)
        // With no item animator, notifyDataSetChanged redraws items without change animations.
        recycler.itemAnimator = null
        recycler.addOnScrollListener(object : androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: androidx.recyclerview.widget.RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // re-lay decorations once scrolling stops with item 1 fully visible in either column
                val positions = IntArray(2)
                layoutManager.findFirstCompletelyVisibleItemPositions(positions)
                // positions holds the first fully visible item of each column, and it is checked
                // only once scrolling is idle.
                if (newState == androidx.recyclerview.widget.RecyclerView.SCROLL_STATE_IDLE && (positions[0] == 1 || positions[1] == 1))
                    recyclerView.invalidateItemDecorations()
            }
        })
        mAdapter.bindToRecyclerView(recycler)
        val emptyView = EmptyView(activity)
        emptyView.setImage(R.mipmap.ic_default_commodity)
        emptyView.setMsg("暂无内容~")
        mAdapter.emptyView = emptyView
        mAdapter.setOnItemClickListener(this)
        mAdapter.setOnItemChildClickListener(this)
        swipeRefresh.setOnRefreshLoadMoreListener(this)
        // true requests the first page, which also clears mList when it arrives.
        page.loadPage(true)
    }

    /**
     * false asks the pager for the next page, while refresh restarts from the first page.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) = page.loadPage(false)
    override fun onRefresh(refreshLayout: RefreshLayout) = page.loadPage(true)

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        if (adapter.getItem(position) == null && adapter.getItem(position) !is ProductInfo) {
            showToast("数据错误")
            return
        }
        val info = adapter.getItem(position) as ProductInfo
        // PageUtils picks the product destination from the item's id and type.
        PageUtils.productJumpCheck(activity, info.id, info.type)
    }

    @JvmField
    var name: String? = null

    @JvmField
    var ipId: String? = null

    /**
     * 0 sends filterType 4, 1 sends filterType 3, and any other value sends no filterType.
     */
    @JvmField
    var type = 0

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        if (adapter.getItem(position) == null && adapter.getItem(position) !is ProductInfo) {
            showToast("数据错误")
            return
        }
        val info = adapter.getItem(position) as ProductInfo
        // Child-view clicks route by the item's userRole, userId and publishTargetId instead of by
        // the product.
        PageUtils.roleJumpRouter(activity, info.userRole, info.userId, info.publishTargetId)
    }

    /**
     * The adapter is built on this same list, so load mutates it in place and then notifies the
     * adapter.
     */
    val mList: MutableList<ProductInfo> by lazy { ArrayList<ProductInfo>() }
    val mAdapter: ProductAdapter by lazy { ProductAdapter(mList) }
    /**
     * Created lazily on first use in initData. Page1 supplies the page number, size and first-page
     * state that load reads.
     */
    val page: IPage by lazy {
        object : Page1() {
            override fun load(pageNumber: Int, size: Int) {
                val map = HashMap<String, Any>()
                map["pageNumber"] = pageNumber
                map["pageSize"] = size
                // ipId is added only when it is non-null and non-empty.
                if (ipId != null && ipId!!.isNotEmpty()) {
                    map["ipId"] = ipId!!
                }
                when (type) {
                    0 -> {
                        map["filterType"] = 4
                    }
                    1 -> {
                        map["filterType"] = 3
                    }
                }
                // The request runs on the io thread and results arrive on the main thread. map
                // unwraps the response's result, and bindToLifecycle ties the subscription to this
                // activity.
                repositoryManager.obtainRetrofitService(ProductService::class.java)
                        .productByIp1(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { it.result }
                        .compose(RxLifecycleUtils.bindToLifecycle(this@IpClassifyActivity))
                        .subscribe(object : ErrorHandleSubscriber<List<ProductInfo>>(errorHandler) {
                            override fun onNext(orderListInfos: List<ProductInfo>) {
                                // The first page replaces the list and later pages append. For
                                // example, a refresh clears the old items before adding the new
                                // ones.
                                if (isFirstPage()) mList.clear()
                                mList.addAll(orderListInfos)
                                mAdapter.notifyDataSetChanged()
                                // The flag is true when the page came back short, for example 7
                                // results for a page size of 10.
                                swipeRefresh?.hideLoading(orderListInfos.size < pageSize)
                                page.finishLoad(orderListInfos.isNotEmpty())
                            }

                            override fun onError(t: Throwable) {
                                // The load is marked failed before super passes the error to
                                // errorHandler.
                                page.finishLoad(false)
                                swipeRefresh?.hideLoading(false)
                                super.onError(t)
                            }

                            override fun onComplete() {
                                super.onComplete()
                                // This runs after onNext, so finishLoad is called again here with
                                // no argument.
                                page.finishLoad()
                                swipeRefresh?.hideLoading(false)
                            }
                        })
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) = com.dralania.mokeng.R.layout.ipclassify_activity
}
