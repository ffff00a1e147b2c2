/*
 * Shows a scrollable list of interaction news fetched page by page from TopicService, and opens a
 * detail route when an item is tapped. initData sets up the RecyclerView, adapter, empty view and
 * refresh listener, then asks for the first page. Pull-to-refresh reloads from the first page, and
 * load-more asks for the next one. Each request runs on the io scheduler, delivers on the main
 * thread and is bound to the fragment lifecycle. Results land in mList, which the adapter renders,
 * and both success and failure report back through finishLoad and hideLoading.
 */
package com.dralania.mokeng.module.interaction

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.drake.statelayout.StateLayout
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.api.service.TopicService
import com.dralania.mokeng.app.data.entity.newversion.InteractionNews
import com.dralania.mokeng.app.hideLoading
import com.dralania.mokeng.app.utils.page.IPage
import com.dralania.mokeng.app.utils.page.Page1
import com.dralania.mokeng.module.interaction.adapter.InteractionNewsAdapter
import com.dralania.mokeng.widget.EmptyView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

/**
 * The fragment is its own item-click and refresh/load-more listener, so initData registers it with
 * both the adapter and the refresh layout.
 */
class InteractionNewsFragment : MySupportFragment<IPresenter>(),
    BaseQuickAdapter.OnItemClickListener,
    OnRefreshLoadMoreListener {
    companion object {
        fun newInstance(): InteractionNewsFragment {
            return InteractionNewsFragment()
        }
    }

    /**
     * This is the same list handed to the adapter, so it is changed in place and followed by
     * notifyDataSetChanged instead of being replaced.
     */
    private val mList by lazy { mutableListOf<InteractionNews>() }
    private val mAdapter by lazy { InteractionNewsAdapter(mList) }
    private val page: IPage by lazy {
        // The anonymous Page1 subclass supplies only the network request; loadPage chooses which
        // pageNumber and size it is called with.
        object : Page1() {
            override fun load(pageNumber: Int, size: Int) {
                val map = mutableMapOf<String, Any>()
                map["pageNumber"] = pageNumber
                map["pageSize"] = size
                repositoryManager.obtainRetrofitService(TopicService::class.java)
                    .dynamicNewsList(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { it.result }
                    .compose(RxLifecycleUtils.bindToLifecycle(this@InteractionNewsFragment))
                    .subscribe(object :
                        ErrorHandleSubscriber<List<InteractionNews>>(errorHandler) {
                        override fun onNext(data: List<InteractionNews>) {
                            // A first-page result replaces the list, so a refresh does not append
                            // duplicates; any later page is appended to what is already shown.
                            if (isFirstPage()) {
                                mList.clear()
                            }
                            mList.addAll(data)
                            mAdapter.notifyDataSetChanged()
                            // The argument is true when the page came back short, for example 7
                            // items with a pageSize of 10.
                            requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefresh)
                                ?.hideLoading(data.size < pageSize)
                            // An empty result reports false to the page object.
                            this@InteractionNewsFragment.page.finishLoad(data.isNotEmpty())
                        }

                        // Switches the state layout to its content view and reports failure to
                        // both the page object and the refresh layout, then lets the base
                        // subscriber handle the error.
                        override fun onError(t: Throwable) {
                            requireView().findViewById<StateLayout>(R.id.state)
                                .showContent()
                            this@InteractionNewsFragment.page.finishLoad(false)
                            requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefresh)
                                ?.hideLoading(false)
                            super.onError(t)
                        }

                        override fun onComplete() {
                            super.onComplete()
                            this@InteractionNewsFragment.page.finishLoad()
                        }
                    })
            }
        }
    }

    override fun initView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.common_layout_recycler, container, false)
    }

    override fun initData(savedInstanceState: Bundle?) {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(activity)
        // Setup happens before the first loadPage call, so the first result already has a bound
        // adapter to show it.
        mAdapter.bindToRecyclerView(requireView().findViewById(R.id.recyclerView))
        mAdapter.onItemClickListener = this
        mAdapter.emptyView = EmptyView(mContext)
        requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefresh)
            .setOnRefreshLoadMoreListener(this)
        page.loadPage(true)
    }

    /**
     * Position can index mList directly because the adapter renders this same list; the item's id
     * travels to the route under KEY_ID.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        ARouter.getInstance()
            .build("/PAGE/dynamic/news")
            .withString("KEY_ID", mList[position].id)
            .navigation()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Passing true restarts from the first page, which clears the list in onNext.
        page.loadPage(true)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Passing false requests the next page, whose items are appended.
        page.loadPage(false)
    }
}
