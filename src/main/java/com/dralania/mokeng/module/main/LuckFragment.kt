/*
 * Page1 drives the paging: loadPage(true) starts from the first page, loadPage(false) fetches the
 * next one, and each call reaches load with a page number and size. load replaces mList on the
 * first page and appends otherwise, then reports the outcome to both Page1 and the refresh layout.
 * Pull-to-refresh, load-more, the first display and refreshLayout all go through loadPage. mList
 * backs both the adapter and the click handler.
 */
package com.dralania.mokeng.module.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.api.service.ProductService
import com.dralania.mokeng.app.data.entity.LuckInfo
import com.dralania.mokeng.app.hideLoading
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.page.Page1
import com.dralania.mokeng.module.home.adapter.SearchLuckAdapter
import com.dralania.mokeng.widget.EmptyView
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

/**
 * The store tab's lucky-draw page (floor type 4): the draws of /luckReward/getProList, paged; a
 * tap opens the draw through PageUtils.jumLuck.
 */
class LuckFragment : MySupportFragment<IPresenter>() {

    companion object {
        fun newInstance(): LuckFragment = LuckFragment()
    }

    /**
     * The adapter shows this list, so adapter positions index it directly.
     */
    private val mList = mutableListOf<LuckInfo>()
    private val mAdapter by lazy { SearchLuckAdapter(mList) }
    /**
     * The layout is looked up on every access through requireView, so it works only while the view
     * exists.
     */
    private val refresh get() = requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefresh)

    private val page = object : Page1() {
        override fun load(pageNumber: Int, limit: Int) {
            repositoryManager.obtainRetrofitService(ProductService::class.java)
                .luckList(mapOf("pageNumber" to pageNumber, "pageSize" to limit))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result }
                .compose(RxLifecycleUtils.bindToLifecycle(this@LuckFragment))
                .subscribe(object : ErrorHandleSubscriber<List<LuckInfo>>(errorHandler) {
                    override fun onNext(list: List<LuckInfo>) {
                        // Clearing only on the first page makes a refresh replace the list while
                        // later pages append.
                        if (isFirstPage) mList.clear()
                        mList.addAll(list)
                        mAdapter.notifyDataSetChanged()
                        // An empty page reports false to Page1.
                        finishLoad(list.isNotEmpty())
                        // The flag is true when the page came back shorter than pageSize. For
                        // example, 4 items of 10 gives true.
                        refresh.hideLoading(list.size < pageSize)
                    }

                    // A failure reports false to both Page1 and the layout before the shared error
                    // handler runs.
                    override fun onError(t: Throwable) {
                        finishLoad(false)
                        refresh.hideLoading(false)
                        super.onError(t)
                    }
                })
        }
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.luck_fragment, container, false)

    override fun initData(savedInstanceState: Bundle?) {
        val recycler = requireView().findViewById<RecyclerView>(R.id.recycler)
        recycler.layoutManager = LinearLayoutManager(requireContext())
        mAdapter.bindToRecyclerView(recycler)
        // The empty view shows when mList has no draws, including after a first page that returned
        // none.
        mAdapter.emptyView = EmptyView(requireActivity()).apply {
            setImage(R.mipmap.ic_default_commodity)
            setMsg("暂无内容~")
        }
        // The clicked position is read straight from mList to get the draw id.
        mAdapter.setOnItemClickListener { _, _, position -> PageUtils.jumLuck(activity, mList[position].id) }
        refresh.setOnRefreshListener { page.loadPage(true) }
        refresh.setOnLoadMoreListener { page.loadPage(false) }
        // The first page loads when the fragment opens.
        page.loadPage(true)
    }

    /**
     * The list scrolls to the top before reloading from the first page.
     */
    fun refreshLayout() {
        requireView().findViewById<RecyclerView>(R.id.recycler).scrollToPosition(0)
        page.loadPage(true)
    }
}
