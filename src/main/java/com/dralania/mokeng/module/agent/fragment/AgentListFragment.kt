package com.dralania.mokeng.module.agent.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.entity.CommonResponse
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.decoration.GridSpacingItemDecoration2
import com.dralania.mokeng.app.utils.page.Page1
import com.dralania.mokeng.app.utils.page.PageSubscriber
import com.dralania.mokeng.widget.EmptyView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * description: an agent's products in two columns, paged (代理商商品 / 代理商推荐); a tap opens the product's page.
 * The tabs name their layout, request and rows; their checked-in bindings set the two views.
 */
abstract class AgentListFragment<T> : MySupportFragment<IPresenter>(), OnRefreshLoadMoreListener, BaseQuickAdapter.OnItemClickListener {
    lateinit var smartRefreshLayout: SmartRefreshLayout
    lateinit var recyclerView: RecyclerView

    protected val mData = mutableListOf<T>()
    protected abstract val mAdapter: BaseQuickAdapter<T, *>
    protected abstract val layout: Int
    private var targetId: String? = null

    /** One page of the agent's list. */
    protected abstract fun request(params: Map<String, Any>): Observable<CommonResponse<List<T>>>

    /** The row's product id and type, or null when it has no id. */
    protected abstract fun product(item: T): Pair<String, Int>?

    private val page = object : Page1() {
        override fun load(pageNumber: Int, limit: Int) {
            val id = targetId ?: return
            request(mapOf("targetId" to id, "pageNumber" to pageNumber, "pageSize" to limit))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { it.result }
                    .compose(RxLifecycleUtils.bindToLifecycle(this@AgentListFragment))
                    .subscribe(PageSubscriber(errorHandler, this, mData, mAdapter, smartRefreshLayout))
        }
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(layout, container, false)

    override fun initData(savedInstanceState: Bundle?) {
        targetId = arguments?.getString("KEY_ID")
        recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        recyclerView.addItemDecoration(GridSpacingItemDecoration2(ArmsUtils.dip2px(activity!!, 14f)))
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.setEmptyView(EmptyView(activity!!).apply {
            setImage(R.mipmap.ic_default_commodity)
            setMsg("暂无商品~")
        })
        mAdapter.onItemClickListener = this
        smartRefreshLayout.setOnRefreshLoadMoreListener(this)
        page.loadPage(true)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page.loadPage(false)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page.loadPage(true)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        @Suppress("UNCHECKED_CAST")
        val product = (adapter.getItem(position) as? T)?.let { product(it) }
        if (product == null) {
            showToast(activity, "数据错误")
            return
        }
        PageUtils.productJumpCheck(activity, product.first, product.second)
    }

    companion object {
        /** The agent's id goes under "KEY_ID". */
        fun agentArguments(targetId: String) = Bundle().apply { putString("KEY_ID", targetId) }
    }
}
