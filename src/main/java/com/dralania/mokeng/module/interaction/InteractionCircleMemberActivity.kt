/*
 * Shows the members of one circle as a paged list and lets the user open a member's page or follow
 * them from a row. circleId and circleName must be set before initData runs. initData wires the
 * RecyclerView and adapter, then asks the lazily built page object for the first page. Each page
 * comes from TopicService.circleMemberList and is written into mData, which the adapter shares.
 * Later pages come only from load-more on swipeRefresh. A child click calls UserService.follow and
 * writes the returned value back into that row's isFollow.
 */
package com.dralania.mokeng.module.interaction

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.TopicService
import com.dralania.mokeng.app.data.api.service.UserService
import com.dralania.mokeng.app.data.entity.UserExpertInfo
import com.dralania.mokeng.app.hideLoading
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.page.IPage
import com.dralania.mokeng.app.utils.page.Page1
import com.dralania.mokeng.module.interaction.adapter.ExpertAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.common_activity_recycler.*

import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

class InteractionCircleMemberActivity : MySupportActivity<IPresenter>(),
    OnLoadMoreListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {


    /**
     * Plain public field with no getter, so it can be assigned directly. A null or empty value
     * makes initData show a toast and close the screen.
     */
    @JvmField
    var circleId: String? = null
    @JvmField
    var circleName: String? = null

    /**
     * The adapter is built on the same mData instance, so changing mData and then calling
     * notifyDataSetChanged is how the list on screen gets updated.
     */
    internal val mAdapter: ExpertAdapter by lazy {
        ExpertAdapter(mData)
    }

    private val mData: MutableList<UserExpertInfo> by lazy {
        mutableListOf<UserExpertInfo>()
    }

    /**
     * Built on first use, which is the loadPage(true) call in initData. Its load override sends
     * one request per page and reports the result back through the Page1 members it uses.
     */
    private val page: IPage by lazy {
        val page = object : Page1() {
            override fun load(pageNumber: Int, size: Int) {
                val params: MutableMap<String, Any> = HashMap()
                params["pageNumber"] = pageNumber
                params["pageSize"] = size
                // The property is copied to a local so the blank check smart-casts. A
                // whitespace-only id passes the TextUtils.isEmpty guard in initData but is dropped
                // here, so targetId is left out of the request.
                val id = circleId
                if (!id.isNullOrBlank()) {
                    params["targetId"] = id
                }

                // The request runs on the IO scheduler and results arrive on the main thread,
                // where mData and the views can be touched. The subscription is bound to this
                // activity's lifecycle.
                repositoryManager.obtainRetrofitService(TopicService :: class.java)
                    .circleMemberList(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { it.result }
                    .compose(RxLifecycleUtils.bindToLifecycle(this@InteractionCircleMemberActivity))
                    .subscribe(object : ErrorHandleSubscriber<List<UserExpertInfo>>(errorHandler) {
                        override fun onNext(t: List<UserExpertInfo>) {
                            // The first page replaces the rows and later pages are appended. With
                            // a page size of 20, a reply of 7 rows passes true to hideLoading, and
                            // an empty reply passes false to finishLoad.
                            if (isFirstPage) {
                                mData.clear()
                            }
                            mData.addAll(t)
                            mAdapter.notifyDataSetChanged()
                            swipeRefresh?.hideLoading(t.size < pageSize)
                            finishLoad(!t.isNullOrEmpty())
                        }

                        // Loading state is ended before the error goes to the
                        // ErrorHandleSubscriber handling.
                        override fun onError(t: Throwable) {
                            finishLoad(false)
                            swipeRefresh?.hideLoading(false)
                            super.onError(t)
                        }

                        // On completion, loading is ended with the no-argument finishLoad and
                        // hideLoading(false).
                        override fun onComplete() {
                            super.onComplete()
                            finishLoad()
                            swipeRefresh?.hideLoading(false)
                        }
                    })

            }

        }.apply {
            // The value 20 is sent as pageSize and is also the threshold for the short-page test
            // in onNext.
            pageSize = 20
        }
        return@lazy page
    }


    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.common_activity_recycler
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The return stops all view wiring and the first request when there is no id.
        if (TextUtils.isEmpty(circleId)) {
            showToast(this, "没有获取到该圈子ID")
            finish()
            return
        }

        header_title.text = circleName
        header_left.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })

        recyclerView.layoutManager  = LinearLayoutManager(activity)
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.onItemClickListener = this
        mAdapter.onItemChildClickListener = this
        // Pull-to-refresh is turned off, so after the first page only load-more fetches data.
        swipeRefresh.setOnLoadMoreListener(this)
        swipeRefresh.setEnableRefresh(false)
        page.loadPage(true)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (adapter.getItem(position) != null && adapter.getItem(position) is UserExpertInfo) {
            val data = adapter.getItem(position) as UserExpertInfo
            // Only isFollow values 0, 1 and 2 send a follow request; any other value does nothing.
            when(data.isFollow) {
                0,1,2 -> {
                    follow(data.id,position)
                }
            }
        } else {
            showToast(this, R.string.date_error)
        }
    }

    /**
     * position is the adapter position and is used directly as the index into mData. The Int
     * returned by the server becomes that row's new isFollow value, and then the whole list
     * redraws.
     */
    private fun follow(targetId: String, position: Int) {
        repositoryManager.obtainRetrofitService(UserService::class.java)
                .follow(targetId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result }
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(object :ProgressSubscriber<Int>(activity, errorHandler) {
                    override fun onNext(t: Int) {
                        super.onNext(t)
                        mData[position].isFollow = t
                        mAdapter.notifyDataSetChanged()
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (adapter.getItem(position) != null && adapter.getItem(position) is UserExpertInfo) {
            val data = adapter.getItem(position) as UserExpertInfo
            // Where the user lands depends on the member's role, together with its id and
            // targetId.
            PageUtils.roleJumpRouter(activity, data.role, data.id, data.targetId)
        } else {
            showToast(this, R.string.date_error)
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // false asks the page object for the next page rather than the first one.
        page.loadPage(false)
    }
}
