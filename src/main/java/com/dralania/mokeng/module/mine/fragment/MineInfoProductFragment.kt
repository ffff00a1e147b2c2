/*
 * Shows a target's agent products in a two-column staggered grid with pull-to-refresh and
 * load-more paging. initData reads the target id from the arguments and, only when it is
 * non-empty, wires up the grid, adapter, empty view and refresh listener. lazyLoadData, onRefresh
 * and onLoadMore all go through the lazily built page object, whose load fetches one page from
 * CommonService on the io scheduler and handles the result on the main thread. Each result is
 * written into the shared mData list that the adapter renders, and item clicks open the product's
 * detail through PageUtils.
 */
package com.dralania.mokeng.module.mine.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.entity.AgentProduct
import com.dralania.mokeng.app.hideLoading
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.decoration.GridSpacingItemDecoration2
import com.dralania.mokeng.app.utils.page.IPage
import com.dralania.mokeng.app.utils.page.Page1
import com.dralania.mokeng.module.agent.adapter.AgentProductAdapter
import com.dralania.mokeng.widget.EmptyView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

class MineInfoProductFragment : MySupportFragment<IPresenter>(), OnRefreshLoadMoreListener,
    BaseQuickAdapter.OnItemClickListener {
    /**
     * Backing list of mAdapter; the page subscriber mutates it in place and then calls
     * notifyDataSetChanged, so the adapter and list must keep referring to this same instance.
     */
    private val mData by lazy { mutableListOf<AgentProduct>() }
    private val mAdapter by lazy { AgentProductAdapter(mData) }
    /**
     * Read from the "KEY_ID" argument in initData and sent as a request filter only when not
     * blank.
     */
    private var targetId: String? = null
    override fun initView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.mine_fragment_info_product, container, false)

    companion object {
        fun newInstance(targetId: String?) = MineInfoProductFragment().apply {
            // Stores the id under "KEY_ID", the exact key initData reads back; a null id is stored
            // as-is.
            arguments = bundleOf("KEY_ID" to targetId)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        arguments!!.getString("KEY_ID").apply {
            targetId = this
        }
        // A null or empty id returns before the grid, adapter, empty view and refresh listener are
        // attached.
        if (TextUtils.isEmpty(targetId)) {
            return
        }
        val staggeredGridLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // With GAP_HANDLING_NONE the manager does not reshuffle items between spans, so uneven
        // spacing is instead corrected by the scroll listener below.
        staggeredGridLayoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        requireView().findViewById<RecyclerView>(R.id.agent_product_recycler)!!.layoutManager = staggeredGridLayoutManager
        requireView().findViewById<RecyclerView>(R.id.agent_product_recycler)!!.addItemDecoration(GridSpacingItemDecoration2(ArmsUtils.dip2px(activity!!, 14f)))
        requireView().findViewById<RecyclerView>(R.id.agent_product_recycler)!!.setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.agent_product_recycler)!!.itemAnimator = null
        requireView().findViewById<RecyclerView>(R.id.agent_product_recycler)!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Size 2 matches the span count of 2: the manager writes one
                // first-completely-visible position per column.
                val firstVisiblePositions = IntArray(2)
                staggeredGridLayoutManager.findFirstCompletelyVisibleItemPositions(firstVisiblePositions)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) { //停止滚动且第二项完整可见时重新计算间距
                    if (firstVisiblePositions[0] == 1 || firstVisiblePositions[1] == 1) {
                        recyclerView.invalidateItemDecorations()
                    }
                }
            }
        })
        // Binds the adapter to the same grid configured above so its items and empty view appear
        // there.
        mAdapter.bindToRecyclerView(requireView().findViewById(R.id.agent_product_recycler))
        mAdapter.setEmptyView(EmptyView(activity!!).apply {
            setImage(R.mipmap.ic_default_commodity)
            setMsg("暂无商品~")
        })
        mAdapter.onItemClickListener = this
        requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefresh)!!.setOnRefreshLoadMoreListener(this)
    }


    override fun lazyLoadData() {
        page.loadPage(true)
    }

    private val page: IPage by lazy {
        object : Page1() {
            override fun load(pageNumber: Int, pageSize: Int) {
                // Keeps a reference to the Page1 instance, since inside the subscriber object
                // below `this` means the subscriber.
                val self = this
                repositoryManager.obtainRetrofitService(CommonService::class.java)
                    .agentProductList(
                        HashMap<String, Any>().apply {
                            put("pageNumber", pageNumber)
                            put("pageSize", pageSize)
                            if (!targetId.isNullOrBlank()) {
                                put("targetId", targetId!!)
                            }
                        }
                    )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map {
                        // Unwraps the response into the product list the subscriber receives.
                        it.result
                    }
                    .compose(RxLifecycleUtils.bindToLifecycle(this@MineInfoProductFragment))
                    .subscribe(object : ErrorHandleSubscriber<List<AgentProduct>>(errorHandler) {
                        override fun onNext(t: List<AgentProduct>) {
                            // The first page replaces the list; later pages are appended to it.
                            if (self.isFirstPage()) {
                                mData.clear()
                            }
                            mData.addAll(t)

                            mAdapter.notifyDataSetChanged()

                            // complete is true only when the batch is shorter than pageSize, e.g.
                            // 7 items with a pageSize of 20.
                            requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefresh)?.hideLoading(
                                complete = t.size < self.pageSize
                            )
                            // Reports to the pager whether this page returned any items.
                            page.finishLoad(t.isNotEmpty())
                        }

                        override fun onError(t: Throwable) {
                            // A failed request is reported as an unsuccessful load and the refresh
                            // indicator is stopped before the default handling in super runs.
                            page.finishLoad(false)

                            requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefresh)?.hideLoading(
                                complete = false
                            )

                            super.onError(t)
                        }

                        override fun onComplete() {
                            super.onComplete()
                            // Called after onNext has already reported the load, this time with no
                            // argument.
                            page.finishLoad()

                            requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefresh)?.hideLoading(
                                complete = false
                            )
                        }
                    })
            }

        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // false asks the pager for the next page; onRefresh and lazyLoadData pass true to restart
        // from the first page.
        page.loadPage(false)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page.loadPage(true)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        //跳转至商品详情
        if (adapter.getItem(position) == null || adapter.getItem(position) !is AgentProduct) {
            // Shown when the clicked position has no item or the item is not an AgentProduct.
            showToast("数据错误")
            return
        }
        (adapter.getItem(position) as AgentProduct?)?.run {
            // Passes the clicked product's id, asserted non-null, to the jump check.
            PageUtils.productJumpCheck(activity, id!!)
        }
    }
}
