/*
 * Shows a paged list of hot circles fetched from TopicService, with pull-to-refresh and load-more.
 * initData wires the header, the RecyclerView with the adapter over mData, and the refresh layout,
 * then asks for the first page. Refresh and load-more both go through page.loadPage, whose load
 * override requests one page over Retrofit on the IO thread and handles the reply on the main
 * thread. A first page replaces mData and later pages append to it. Success, error and completion
 * each call page.finishLoad and hide the refresh indicator.
 */
package com.dralania.mokeng.module.interaction

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.TopicService
import com.dralania.mokeng.app.data.entity.CircleInfo
import com.dralania.mokeng.app.hideLoading
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.page.IPage
import com.dralania.mokeng.app.utils.page.Page1
import com.dralania.mokeng.module.interaction.adapter.CircleHotFullAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.common_activity_recycler.*

import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

/**
 * 热门圈子
 */
class InteractionCircleHotActivity : MySupportActivity<IPresenter>(), OnRefreshLoadMoreListener,
        BaseQuickAdapter.OnItemClickListener {

    override fun initView(savedInstanceState: Bundle?): Int = R.layout.common_activity_recycler

    override fun initData(savedInstanceState: Bundle?) {
        header_title.text = getString(R.string.hot_circle)
        header_left.setOnClickListener { finish() }
        recyclerView.layoutManager = LinearLayoutManager(this)
        // Touching mAdapter here creates it lazily over mData, so the adapter and the page
        // callbacks work on the same list.
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.onItemClickListener = this
        swipeRefresh.setOnRefreshLoadMoreListener(this)
        // Passing true starts a fresh load, the same call that onRefresh makes; onLoadMore passes
        // false.
        page.loadPage(true)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // A null item or one that is not a CircleInfo shows an error toast instead of opening the
        // detail page.
        if (adapter.getItem(position) == null || adapter.getItem(position) !is CircleInfo) {
            showToast(this, R.string.date_error)
        } else {
            // The check above has already ruled out null, so the !! below cannot fail here.
            val item = adapter.getItem(position) as CircleInfo?
            ARouter.getInstance().build("/PAGE/interaction/circle/detail")
                    .withString("KEY_ID", item!!.id).navigation()
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) = page.loadPage(false)

    override fun onRefresh(refreshLayout: RefreshLayout) = page.loadPage(true)


    /**
     * This is the adapter's backing list; onNext changes it in place and then calls
     * notifyDataSetChanged.
     */
    val mData: MutableList<CircleInfo> by lazy {
        mutableListOf<CircleInfo>()
    }
    val mAdapter: CircleHotFullAdapter by lazy {
        CircleHotFullAdapter(mData)
    }

    /**
     * Page1 supplies the page number and size to load and tracks isFirstPage and pageSize, which
     * the callbacks read.
     */
    val page: IPage by lazy {
        object : Page1() {
            override fun load(pageNumber: Int, loadSize: Int) {
                val map = HashMap<String, Any>()
                map["pageNumber"] = pageNumber
                map["pageSize"] = loadSize
                // The reply is observed on the main thread so that onNext can touch the adapter.
                // It is also bound to the activity lifecycle.
                repositoryManager
                        .obtainRetrofitService(TopicService::class.java)
                        .circleHot(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { it.result }
                        .compose(RxLifecycleUtils.bindToLifecycle(this@InteractionCircleHotActivity))
                        .subscribe(object : ErrorHandleSubscriber<List<CircleInfo>>(errorHandler) {
                            override fun onNext(circleInfos: List<CircleInfo>) {
                                // On a first-page load the old rows are cleared, so a refresh
                                // replaces the list instead of appending to it.
                                if (isFirstPage) mData.clear()
                                mData.addAll(circleInfos)
                                mAdapter.notifyDataSetChanged()
                                // Passes true when fewer rows than pageSize arrive. For example, 7
                                // rows with a pageSize of 10 gives true.
                                swipeRefresh?.hideLoading(circleInfos.size < pageSize)
                                // Reports success only when at least one row arrived, so an empty
                                // page passes false.
                                page.finishLoad(circleInfos.isNotEmpty())
                            }
                            override fun onError(t: Throwable) {
                                // A failure reports false and stops the indicator before the base
                                // subscriber handles the error.
                                page.finishLoad(false)
                                swipeRefresh?.hideLoading(false)
                                super.onError(t)
                            }
                            // On success this runs after onNext, so finishLoad and hideLoading are
                            // called a second time.
                            override fun onComplete() {
                                super.onComplete()
                                page.finishLoad()
                                swipeRefresh?.hideLoading(false)
                            }
                        })
            }
        }
    }
}
