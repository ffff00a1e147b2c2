/*
 * Shows the user's past AI drawings in a two-column grid with pull-to-refresh and load-more
 * paging. initData sets up the header, grid and empty view, then starts the first page load. The
 * refresh layout calls back into onRefresh and onLoadMore, which send the same page object back to
 * work. Each page response goes through a PageSubscriber that fills the shared mList and updates
 * mAdapter and the refresh layout, so the list, the adapter and the pager work as one set. Tapping
 * a cell opens the AI drawing route with the chosen record.
 */
package com.dralania.mokeng.module.home

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.hjq.shape.view.ShapeTextView
import com.jess.arms.mvp.IPresenter
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.newversion.LabAiDrawResult
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.utils.decoration.GridSpacingItemDecoration3
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.utils.page.IPage
import com.dralania.mokeng.app.utils.page.Page1
import com.dralania.mokeng.app.utils.page.PageSubscriber
import com.jess.arms.utils.RxLifecycleUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.dralania.mokeng.module.home.adapter.LabAiDrawHistoryAdapter
import com.dralania.mokeng.widget.EmptyView1
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

/**
 * 绘画历史页面
 */
class LabAiDrawHistoryActivity : MySupportActivity<IPresenter>(), OnRefreshLoadMoreListener {

    /**
     * Backing list shared by the adapter and the page subscriber; because the adapter holds this
     * same instance, a position from the click callback indexes it directly.
     */
    private val mList: MutableList<LabAiDrawResult> by lazy { mutableListOf<LabAiDrawResult>() }
    private val mAdapter: LabAiDrawHistoryAdapter by lazy { LabAiDrawHistoryAdapter(mList) }
    /** The user's drawings, a page at a time from `/aiPaint/aiPaintRecord`. */
    private val page: IPage by lazy {
        object : Page1() {
            /**
             * The request runs on the io scheduler and the result comes back on the main thread.
             * It is unwrapped to its result field, and the subscription is tied to this activity's
             * lifecycle before PageSubscriber receives it.
             */
            override fun load(pageNumber: Int, size: Int) {
                repositoryManager.obtainRetrofitService(CommonService::class.java)
                    .labAiDrawHistory(mutableMapOf("pageNumber" to pageNumber, "pageSize" to size))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { it.result }
                    .compose(RxLifecycleUtils.bindToLifecycle(this@LabAiDrawHistoryActivity))
                    .subscribe(PageSubscriber(errorHandler, this, mList, mAdapter, findViewById(R.id.swipeRefresh)))
            }
        }
    }
    /**
     * Passed unchanged as KEY_OTHER on every item tap, and may be null.
     */
    @JvmField
    var remark: String? = null

    override fun initView(savedInstanceState: Bundle?) = R.layout.lab_ai_draw_activity_history

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<LinearLayout>(R.id.header_left).setOnClickListener { finish() }
        findViewById<TextView>(R.id.header_title).text = getString(R.string.create_history)
        findViewById<ShapeTextView>(R.id.ai_draw_history_create).setOnClickListener { finish() }
        // Two columns; the decoration receives 16dp and 10dp spacing, converted to pixels.
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(activity, 2)
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(GridSpacingItemDecoration3(16.dp2px(), 10.dp2px()))
        mAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.recyclerView))
        // Sends the tapped record, its aiDes text and remark to the drawing screen, with
        // LoginNavigationCallbackImpl handling the navigation result.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            ARouter.getInstance().build("/PAGE/lab/center/aidraw")
                .withInt("KEY_TYPE", 3)
                .withObject("KEY_OBJECT", mList[position])
                .withString("KEY_ATTACH", mList[position].aiDes)
                .withString("KEY_OTHER", remark)
                .navigation(activity, LoginNavigationCallbackImpl())
        }
        mAdapter.setEmptyView(EmptyView1(activity).also { it.setMsg(getString(R.string.no_content)) })
        findViewById<SmartRefreshLayout>(R.id.swipeRefresh).setOnRefreshLoadMoreListener(this)
        // loadPage(true) serves both the first load and pull-to-refresh, while onLoadMore passes
        // false to ask for the next page.
        page.loadPage(true)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page.loadPage(true)
    }
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page.loadPage(false)
    }

}
