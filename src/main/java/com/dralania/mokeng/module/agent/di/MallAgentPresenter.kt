/*
 * Drives a paged list of AgentInfo items shown through an injected adapter. init loads the first
 * page and registers the presenter for network-state callbacks. Refresh and load-more gestures
 * request the first or the next page, and each response fills the shared injected list and updates
 * the adapter and view. A tapped item is passed to the "/PAGE/agent/home" route. onDestroy
 * unregisters from the network monitor.
 */
package com.dralania.mokeng.module.agent.di

import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.app.data.entity.AgentInfo
import com.dralania.mokeng.app.utils.network.NetWorkMonitor
import com.dralania.mokeng.app.utils.network.NetWorkMonitorManager
import com.dralania.mokeng.app.utils.network.NetWorkState
import com.dralania.mokeng.app.utils.page.IPage
import com.dralania.mokeng.app.utils.page.Page1
import com.dralania.mokeng.module.agent.adapter.MallAgentAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import javax.inject.Inject

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

@ActivityScope
class MallAgentPresenter @Inject
constructor(model: MallAgentContract.Model, rootView: MallAgentContract.View) :
    BasePresenter<MallAgentContract.Model, MallAgentContract.View>(model, rootView)
    , BaseQuickAdapter.OnItemClickListener, OnRefreshLoadMoreListener {
    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mAppManager: AppManager
    @Inject
    lateinit var mList: MutableList<AgentInfo>
    @Inject
    lateinit var mAdapter: MallAgentAdapter

    // Created lazily on first use with 20 items per page; load sends the page number and size to
    // the model under the keys "pageNumber" and "pageSize".
    private val page: IPage by lazy {
        object : Page1() {
            override fun load(pageNumber: Int, perPage: Int) {
                val map = HashMap<String, Int>()
                map.put("pageNumber", pageNumber)
                map.put("pageSize", perPage)
                // The request is bound to the view's lifecycle before subscribing, so responses
                // are tied to the view.
                mModel.agentList(map)
                    .compose<List<AgentInfo>>(RxLifecycleUtils.bindToLifecycle<List<AgentInfo>>(mRootView))
                    .subscribe(object : ErrorHandleSubscriber<List<AgentInfo>>(mErrorHandler) {
                        override fun onComplete() {
                            super.onComplete()
                            page.finishLoad()
                            mRootView.hideLoading(false)
                        }

                        // Closes the load with false and hides loading before the injected error
                        // handler gets the error.
                        override fun onError(t: Throwable) {
                            page.finishLoad(false)
                            mRootView.hideLoading(false)
                            super.onError(t)

                        }

                        override fun onNext(t: List<AgentInfo>) {
                            // A first-page response replaces the list, and any later page is
                            // appended to it.
                            if (isFirstPage) {
                                mList.clear()
                            }
                            mList.addAll(t)
                            mAdapter.notifyDataSetChanged()
                            // Passes true when a page returns fewer than pageSize items, for
                            // example 12 items against 20.
                            mRootView.hideLoading(t.size < pageSize)
                            // An empty response closes the load with false.
                            page.finishLoad(t.isNotEmpty())
                        }
                    })
            }
        }.apply {
            pageSize = 20
        }
    }

    fun init() {
        page.loadPage(true)
        NetWorkMonitorManager.getInstance().register(this);
    }

    @NetWorkMonitor(monitorFilter = [NetWorkState.WIFI, NetWorkState.GPRS])
    fun onNetWorkStateChange(netWorkState: NetWorkState) {
        // Reloads from the first page only while the list is still empty, so a network change does
        // not reset data already shown.
        if (mList.size == 0 && mModel != null) {
            page.loadPage(true)
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Only AgentInfo items navigate, and any other item shows an error message.
        if (adapter.getItem(position) != null && adapter.getItem(position) is AgentInfo) {
            val item = adapter.getItem(position) as AgentInfo
            ARouter
                .getInstance()
                .build("/PAGE/agent/home")
                .withObject("KEY_OBJECT", item)
                .navigation()
        } else {
            mRootView.showMessage("数据错误")
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Load-more asks for the next page, which the response appends to the list.
        page.loadPage(false)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Refresh restarts from the first page, which replaces the list.
        page.loadPage(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration made in init.
        NetWorkMonitorManager.getInstance().unregister(this)
    }

}
