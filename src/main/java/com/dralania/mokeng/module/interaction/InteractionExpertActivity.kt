/*
 * Shows a paged list of expert users loaded through UserService, with a follow action on each row
 * and a toolbar that turns opaque as the header collapses. The anonymous page object builds each
 * request and writes the results into mData. mData is the same list ExpertAdapter renders, so the
 * two share one backing list. initData wires up the adapter, the listeners and load-more. onResume
 * then reloads from the first page each time the screen becomes visible, and follow responses
 * update a single row in place.
 */
package com.dralania.mokeng.module.interaction

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.appbar.AppBarLayout
import com.gyf.immersionbar.ImmersionBar
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.UserService
import com.dralania.mokeng.app.data.entity.UserExpertInfo
import com.dralania.mokeng.app.hideLoading
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.CommonUtils
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.page.IPage
import com.dralania.mokeng.app.utils.page.Page1
import com.dralania.mokeng.module.interaction.adapter.ExpertAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.interaction_expert_activity.*
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import kotlin.math.abs

/**
 * 达人列表
 */
class InteractionExpertActivity : MySupportActivity<IPresenter>(), OnLoadMoreListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Backing list handed to the adapter; it is changed in place and the adapter is notified,
     * never replaced.
     */
    private val mData: MutableList<UserExpertInfo> by lazy { mutableListOf<UserExpertInfo>() }

    private val mAdapter: ExpertAdapter by lazy {
        ExpertAdapter(mData)
    }

    private val page: IPage by lazy {
        object : Page1() {
            /**
             * Sends pageNumber and pageCount as the paging keys, and ties the subscription to the
             * activity's lifecycle so the callbacks below run on the main thread.
             */
            override fun load(pageNumber: Int, pageCount: Int) {
                val map = HashMap<String, Any?>()
                map["pageNumber"] = pageNumber
                map["pageSize"] = pageCount

                repositoryManager.obtainRetrofitService(UserService::class.java)
                        .getUserExpertList(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { it.result }
                        .compose(RxLifecycleUtils.bindToLifecycle(this@InteractionExpertActivity))
                        .subscribe(object : ErrorHandleSubscriber<List<UserExpertInfo>>(errorHandler) {
                            override fun onNext(datas: List<UserExpertInfo>) {
                                // A first-page load replaces the list instead of appending, so the
                                // reload in onResume does not duplicate rows.
                                if (isFirstPage)
                                    mData.clear()

                                mData.addAll(datas)
                                mAdapter.notifyDataSetChanged()
                                // Passes true when the batch is shorter than pageSize, for example
                                // 7 rows against a size of 10, as the sign that no further page
                                // follows.
                                swipeRefresh?.hideLoading(datas.size < pageSize)

                                page.finishLoad(datas.isNotEmpty())
                            }

                            // Reports the load as unsuccessful and clears the loading state before
                            // the error handler receives the error.
                            override fun onError(t: Throwable) {
                                page.finishLoad(false)
                                swipeRefresh?.hideLoading(false)
                                super.onError(t)
                            }

                            // Runs after onNext, so finishLoad and hideLoading are called a second
                            // time here with their default or false arguments.
                            override fun onComplete() {
                                super.onComplete()
                                page.finishLoad()
                                swipeRefresh?.hideLoading(false)
                            }
                        })

            }

        }
    }

    override fun initData(savedInstanceState: Bundle?) {

        header_left.setOnClickListener { finish() }

        recyclerView.layoutManager = LinearLayoutManager(activity)

        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.onItemClickListener = this
        mAdapter.onItemChildClickListener = this

        swipeRefresh.setOnLoadMoreListener(this)
        // Pull-to-refresh is off, so only load-more at the bottom and the reload in onResume fetch
        // data.
        swipeRefresh.setEnableRefresh(false)
        initStatus()
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.interaction_expert_activity
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .fitsLayoutOverlapEnable(false)
                .navigationBarColor(R.color.common_window_background_color)
                .init()
    }

    override fun onResume() {
        super.onResume()
        // Widens the page size to the number of rows already shown, so one first-page request
        // refetches every loaded row. For example, three pages of 10 become one request for 30,
        // which keeps follow states current after returning to the screen.
        if (mData.size > 0) page.pageSize = mData.size
        page.loadPage(true)
    }

    private fun initStatus() {
        // Fade the toolbar background in as the app bar collapses
        appbar_layout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            if (toolbar == null) return@OnOffsetChangedListener
            // verticalOffset runs from 0 down to minus totalScrollRange, so alpha goes from 0 to
            // 1; an offset of -150 with a range of 300 gives 0.5.
            val alpha = abs(verticalOffset * 1.0f) / appBarLayout.totalScrollRange

            // Only the alpha of the white changes.
            toolbar.setBackgroundColor(CommonUtils.changeAlpha(Color.WHITE, alpha))
        })
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page.loadPage(false)
    }

    /**
     * 关注
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

        // A missing row, or an item of another type, shows an error toast instead of following.
        if (adapter.getItem(position) != null && adapter.getItem(position) is UserExpertInfo) {
            val info = adapter.getItem(position) as UserExpertInfo
            val isFollow = info.isFollow
            if (!(isFollow == 0 || isFollow == 1 || isFollow == 2)) {//0 1 2 都可以关注
                return
            }
            // The position is passed along so the response updates the same row that was tapped.
            follow(info.id, position)
        } else {
            showToast(this, R.string.date_error)
        }
    }

    private fun follow(targetId: String, position: Int) {
        repositoryManager.obtainRetrofitService(UserService::class.java)
                .follow(targetId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result }
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(object : ProgressSubscriber<Int>(activity, errorHandler) {

                    override fun onNext(followState: Int) {
                        super.onNext(followState)
                        // Stores the follow state the server returns rather than toggling it
                        // locally, then redraws the list.
                        mData[position].isFollow = followState
                        mAdapter.notifyDataSetChanged()
                    }
                })

    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

        if (adapter.getItem(position) != null && adapter.getItem(position) is UserExpertInfo) {
            val info = adapter.getItem(position) as UserExpertInfo
            // Opens the page that matches the user's role, passing both id and targetId.
            PageUtils.roleJumpRouter(activity, info.role, info.id, info.targetId)
        } else {
            showToast(this, R.string.date_error)
        }
    }
}
