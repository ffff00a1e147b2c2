package com.dralania.mokeng.app.utils.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.entity.CommonResponse
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * A paged list of one owner's rows (the owner's id under "KEY_ID"): pulled down it reloads, scrolled to its end it
 * asks for the next page. The subclasses name their layout, request and list set-up; their bindings set the two views.
 */
abstract class PagedListFragment<T> : MySupportFragment<IPresenter>(), OnRefreshLoadMoreListener, BaseQuickAdapter.OnItemClickListener {
    lateinit var smartRefreshLayout: SmartRefreshLayout
    lateinit var recyclerView: RecyclerView

    protected val mData = mutableListOf<T>()
    protected abstract val mAdapter: BaseQuickAdapter<T, *>
    protected abstract val layout: Int
    private var targetId: String? = null

    /** One page of the owner's list. */
    protected abstract fun request(params: Map<String, Any>): Observable<out CommonResponse<out List<T>>>

    /** The layout manager, decorations and empty view. */
    protected abstract fun setUpList()

    private val page = object : Page1() {
        override fun load(pageNumber: Int, limit: Int) {
            val id = targetId ?: return
            request(mapOf("targetId" to id, "pageNumber" to pageNumber, "pageSize" to limit))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { it.result }
                    .compose(RxLifecycleUtils.bindToLifecycle(this@PagedListFragment))
                    .subscribe(PageSubscriber(errorHandler, this, mData, mAdapter, smartRefreshLayout))
        }
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(layout, container, false)

    override fun initData(savedInstanceState: Bundle?) {
        targetId = arguments?.getString("KEY_ID")
        setUpList()
        mAdapter.bindToRecyclerView(recyclerView)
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

    companion object {
        /** The owner's id goes under "KEY_ID". */
        fun ownerArguments(targetId: String) = Bundle().apply { putString("KEY_ID", targetId) }
    }
}
