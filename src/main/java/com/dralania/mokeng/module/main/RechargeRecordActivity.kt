/*
 * Shows a pull-to-refresh, load-more list of recharge records that are fetched one page at a time.
 * The lazy Page1 object drives all loading: initData and onRefresh call loadPage(true), and
 * onLoadMore calls loadPage(false). Each load builds a query map and picks one of two UserService
 * calls by type. It runs the request on the io scheduler and handles the reply on the main thread,
 * bound to this activity's lifecycle. Non-empty pages go to mAdapter, which shares mData as its
 * backing list; an empty page goes to noMore().
 */
package com.dralania.mokeng.module.main

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.UserService
import com.dralania.mokeng.app.data.entity.RechargeRecord
import com.dralania.mokeng.app.hideLoading
import com.dralania.mokeng.app.utils.page.IPage
import com.dralania.mokeng.app.utils.page.Page1
import com.dralania.mokeng.module.main.adapter.RechargeRecordAdapter
import com.dralania.mokeng.widget.EmptyView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.HashMap
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

class RechargeRecordActivity : MySupportActivity<IPresenter>(), OnRefreshLoadMoreListener {

    /**
     * Passed into mAdapter when the adapter is built, so this list and the adapter's rows are the
     * same store.
     */
    internal val mData by lazy { ArrayList<RechargeRecord>() }
    internal val mAdapter by lazy { RechargeRecordAdapter(mData) }

    @JvmField
    var type = 0

    internal val page: IPage by lazy {
        object : Page1() {
            override fun load(pageNumber: Int, pageSize: Int) {
                // pageNumber and pageSize come from Page1, and load sends them unchanged as
                // request parameters.
                val map = HashMap<String, Any>()
                map["pageNumber"] = pageNumber
                map["pageSize"] = pageSize

                // type 1 lists the account recharge records, anything else the plain recharge records
                val observable = if (type == 1) {
                    repositoryManager.obtainRetrofitService(UserService::class.java).rechargeAccountRecord(map)
                } else {
                    repositoryManager.obtainRetrofitService(UserService::class.java).rechargeRecord(map)
                }
                observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { it.result }
                        .compose(RxLifecycleUtils.bindToLifecycle(this@RechargeRecordActivity))
                        .subscribe(object : ErrorHandleSubscriber<List<RechargeRecord>>(errorHandler) {
                            override fun onError(t: Throwable) {
                                // super.onError hands the throwable to the shared errorHandler
                                // before the page is told about the failure.
                                super.onError(t)
                                error()
                                // Calls hideLoading on failure with the same arguments as the
                                // success paths, so the refresh layout is treated the same way on
                                // every outcome.
                                hideLoading(findViewById<SmartRefreshLayout>(R.id.swipeRefresh), isRefresh)
                            }

                            override fun onNext(resultList: List<RechargeRecord>) {
                                // An empty page calls noMore() instead of result(); on a refresh
                                // the adapter's rows are cleared so the empty view shows.
                                if (resultList.isNotEmpty()) {
                                    // For example, page 2 with size 10 that returns 7 rows calls
                                    // result(2, 10, 7).
                                    result(pageNumber.toLong(), pageSize.toLong(), resultList.size.toLong())
                                    hideLoading(findViewById<SmartRefreshLayout>(R.id.swipeRefresh), isRefresh)
                                    // The rows go to the adapter along with isRefresh, after the
                                    // page has been updated and loading hidden.
                                    mAdapter.addNewData(isRefresh, resultList)
                                } else {
                                    if (isRefresh) {
                                        mAdapter.data.clear()
                                        mAdapter.notifyDataSetChanged()
                                    }
                                    noMore()
                                    hideLoading(findViewById<SmartRefreshLayout>(R.id.swipeRefresh), isRefresh)
                                }
                            }
                        })
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.header_title).text = getString(R.string.detail2)
        findViewById<LinearLayout>(R.id.header_left).setOnClickListener { finish() }

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity)
        mAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.recyclerView))
        val emptyView = EmptyView(activity).apply {
            setImage(R.mipmap.ic_default_order_form)
            setMsg(getString(R.string.no_content))
        }
        // The empty view is set on the adapter only after the adapter is bound to the
        // RecyclerView.
        mAdapter.emptyView = emptyView
        // The activity is the listener, so pulling down reaches onRefresh and scrolling to the end
        // reaches onLoadMore.
        findViewById<SmartRefreshLayout>(R.id.swipeRefresh).setOnRefreshLoadMoreListener(this)
        // The first load counts as a refresh, so an empty first page clears rows and shows the
        // empty view.
        page.loadPage(true)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.common_activity_recycler
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page.loadPage(false)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page.loadPage(true)
    }
}
