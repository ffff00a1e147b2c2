/*
 * Shows a paged list of comments, filtered to one seller when `targetId` holds a non-blank value.
 * The lazy `page` object builds each request. Pull-to-refresh and the first load ask for page one,
 * while load-more and the preload listener ask for the next page. Responses replace or extend
 * `mData`, which is the same list the adapter was built on, and then the adapter is notified.
 * Tapping a row opens its detail route. A `CommentInfo` event opens its pictures in the photo
 * browser.
 */
package com.dralania.mokeng.module.usercenter

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.luck.picture.lib.entity.LocalMedia
import com.dralania.mokeng.R
import com.dralania.mokeng.app.addOnPreloadListener
import com.dralania.mokeng.app.hideLoading
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.TopicService
import com.dralania.mokeng.app.data.entity.CommentInfo
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.app.utils.page.IPage
import com.dralania.mokeng.app.utils.page.Page1
import com.dralania.mokeng.module.agent.adapter.EvaluateAdapter
import com.dralania.mokeng.widget.EmptyView
import com.dralania.mokeng.widget.photobrowser.PhotoBrowserActivity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.common_activity_recycler.*
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.Subscriber

class UserCenterEvaluateActivity : MySupportActivity<IPresenter>() {

    @JvmField
    var targetId: String? = null

    /**
     * The adapter holds this same list, so it is changed in place and then followed by
     * `notifyDataSetChanged`.
     */
    val mData: MutableList<CommentInfo> by lazy { mutableListOf<CommentInfo>() }
    val mAdapter: EvaluateAdapter by lazy { EvaluateAdapter(mData) } //评价适配器

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.common_activity_recycler
    }

    override fun initData(savedInstanceState: Bundle?) {
        header_title.text = "评价"
        header_left.setOnClickListener {
            finish()
        }
        recyclerView.layoutManager = LinearLayoutManager(activity)
        mAdapter.bindToRecyclerView(recyclerView)
        // The adapter shows this view while `mData` is empty.
        mAdapter.setEmptyView(
            EmptyView(activity!!).apply {
                setImage(R.mipmap.ic_default_evaluate)
                setMsg("暂无评价~")
            }
        )
        // `position` indexes `mData` directly to get the id for the detail page; navigation passes
        // through `LoginNavigationCallbackImpl`.
        mAdapter.setOnItemClickListener { _, _, position ->
            ARouter.getInstance()
                .build("/PAGE/product/evaluation/detail")
                .withString("KEY_ID", mData[position].id)
                .navigation(activity, LoginNavigationCallbackImpl())
        }
        // This asks for the next page in the same way as the `onLoadMore` callback below.
        recyclerView.addOnPreloadListener(5) {
            page.loadPage(false)
        }
        swipeRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page.loadPage(true)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                page.loadPage(false)
            }
        })
        // Passing `true` starts from the first page, the same as a pull-to-refresh.
        page.loadPage(true)
    }

    /**
     * `Page1` calls `load` with the page number and size to request; the results are reported back
     * through `finishLoad`.
     */
    val page: IPage by lazy {
        //分页请求
        object : Page1() {
            override fun load(pageNumber: Int, size: Int) {
                val map = HashMap<String, Any>()
                map["pageNumber"] = pageNumber
                map["pageSize"] = size
                // `sellerId` is added only when `targetId` is non-blank; otherwise the query is
                // unfiltered.
                if (!targetId.isNullOrBlank()) {
                    map["sellerId"] = targetId!!
                }
                repositoryManager.obtainRetrofitService(TopicService::class.java)
                    .commentList(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { it.result }
                    .compose(RxLifecycleUtils.bindToLifecycle(this@UserCenterEvaluateActivity))
                    .subscribe(object : ErrorHandleSubscriber<List<CommentInfo>>(errorHandler) {
                        // The failure is reported to the pager and the refresh layout before
                        // `super` passes the error to `errorHandler`.
                        override fun onError(t: Throwable) {
                            page.finishLoad(false)
                            swipeRefresh?.hideLoading(false)
                            super.onError(t)
                        }

                        override fun onNext(t: List<CommentInfo>) {
                            // A first-page response replaces the list, and later pages append to
                            // it. For example, with a `pageSize` of 10, getting 10 items keeps
                            // load-more open, while getting 4 passes `true` to `hideLoading`.
                            if (isFirstPage())
                                mData.clear()
                            mData.addAll(t)
                            mAdapter.notifyDataSetChanged()
                            swipeRefresh?.hideLoading(t.size < pageSize)
                            // An empty page is reported as `finishLoad(false)`.
                            page.finishLoad(t.isNotEmpty())
                        }

                        // This runs after `onNext`, so `finishLoad()` and `hideLoading(false)` are
                        // called again once the stream succeeds.
                        override fun onComplete() {
                            super.onComplete()
                            page.finishLoad()
                            swipeRefresh?.hideLoading(false)
                        }
                    })
            }
        }
    }

    /**
     * This is an EventBus handler: a posted `CommentInfo` opens its `picUrls`, starting at
     * `comment.position`.
     */
    @Subscriber
    fun showImageEvent(comment: CommentInfo) {
        activity?.let {
            PhotoBrowserActivity.start(
                it,
                comment.picUrls.map { LocalMedia().apply { path = it }.also { if(it.path.endsWith("gif",true)){
                    it.mimeType = "image/gif"
                } } } as ArrayList<LocalMedia>,
                comment.position
            )
        }
    }

}
