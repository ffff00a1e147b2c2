/*
 * Loads the replies under one target into an injected list that the injected adapter displays, and
 * handles adding, deleting and praising replies. Each load goes through a lazily built pager whose
 * load callback sends the request, refills the list and reports back to both the pager and the
 * view. init must run first so that targetId is set before the first request. Refresh, load-more
 * and a successful add all call the pager's loadPage.
 */
package com.dralania.mokeng.module.dynamic.di

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.app.data.entity.Reply
import com.dralania.mokeng.app.data.entity.ReplyTotal
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.page.IPage
import com.dralania.mokeng.app.utils.page.Page1
import com.dralania.mokeng.module.reply.adapter.ReplyChildrenAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import javax.inject.Inject

@ActivityScope
class DynamicDetailPresenter @Inject constructor(model: DynamicDetailContract.Model, rootView: DynamicDetailContract.View) :
    BasePresenter<DynamicDetailContract.Model, DynamicDetailContract.View>(model, rootView),
    BaseQuickAdapter.OnItemClickListener, OnRefreshLoadMoreListener {

    @Inject lateinit var mErrorHandler: RxErrorHandler
    @Inject lateinit var mAppManager: AppManager
    /**
     * Shared with mAdapter: the adapter is only notified after this list changes, so any edit here
     * needs a notifyDataSetChanged call.
     */
    @Inject lateinit var mList: MutableList<Reply>
    @Inject lateinit var mAdapter: ReplyChildrenAdapter
    /**
     * Set only by init; when null or blank the request goes out without a targetId key.
     */
    private var targetId: String? = null

    private val page: IPage by lazy {
        object : Page1() {
            init {
                // With 1000 per page, one request normally covers the whole reply list.
                setPageSize(1000)
            }

            override fun load(pageNumber: Int, size: Int) {

                val map = mutableMapOf<String, Any>("pageNumber" to pageNumber, "pageSize" to size)
                val id = targetId
                if (!id.isNullOrBlank()) {
                    map["targetId"] = id
                }
                mModel.replyChildren(map)
                    .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                    .subscribe(object : ErrorHandleSubscriber<ReplyTotal>(mErrorHandler) {
                        // Tracks whether onNext ran, so that a stream which completes with no item
                        // still ends the loading state.
                        private var received = false

                        override fun onNext(t: ReplyTotal) {
                            received = true
                            // The list is cleared on the first page only, so later pages append to
                            // it.
                            if (isFirstPage) {
                                mList.clear()
                            }
                            mList.addAll(t.records)
                            mAdapter.notifyDataSetChanged()
                            // pageSize here is the pager's configured page size
                            mRootView.hideLoading(t.records.size < pageSize)
                            // For example, 40 records give hideLoading(true) because 40 < 1000,
                            // and finishLoad(true) because 40 > 0; an empty result gives
                            // hideLoading(true) and finishLoad(false).
                            this@DynamicDetailPresenter.page.finishLoad(t.records.size > 0)
                        }

                        override fun onError(t: Throwable) {
                            // The pager and the view are reset before super.onError passes the
                            // error to mErrorHandler.
                            this@DynamicDetailPresenter.page.finishLoad(false)
                            mRootView.hideLoading(false)
                            super.onError(t)
                        }

                        override fun onComplete() {
                            super.onComplete()
                            // The flag stops the pager and the view from being finished a second
                            // time after onNext already did so.
                            if (!received) {
                                this@DynamicDetailPresenter.page.finishLoad()
                                mRootView.hideLoading(false)
                            }
                        }
                    })
            }
        }
    }

    fun init(str: String?) {
        targetId = str
        page.loadPage(true)
    }

    fun replyAdd(map: Map<String, Any>) {

        mModel.replyAdd(map)
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ProgressSubscriber<Boolean>(mAppManager.topActivity, mErrorHandler) {
                override fun onNext(t: Boolean) {
                    super.onNext(t)
                    // After a successful add, loadPage(true) reloads the list, and countPlus then
                    // updates the view's count.
                    page.loadPage(true)
                    mRootView.countPlus()
                }
            })
    }

    fun replyDelete(id: String) {

        mModel.replyDelete(id)
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ErrorHandleSubscriber<Boolean>(mErrorHandler) {
                override fun onNext(t: Boolean) {
                    // The iterator removes every entry with the id while counting them, without a
                    // second request; the count is 0 if the reply is not in the list.
                    var i = 0
                    val iterator = mList.iterator()
                    while (iterator.hasNext()) {
                        if (id == iterator.next().id) {
                            i++
                            iterator.remove()
                        }
                    }
                    mAdapter.notifyDataSetChanged()
                    mRootView.deleteCount(i)
                }
            })
    }

    fun addPraise(targetId: String) {

        // Sends the fixed type value 1 with the target; on success the view only refreshes its
        // count.
        val map = mutableMapOf<String, Any>("targetId" to targetId, "type" to 1)
        mModel.addPraise(map)
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ErrorHandleSubscriber<Boolean>(mErrorHandler) {
                override fun onNext(t: Boolean) {
                    mRootView.updateCount()
                }
            })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // A click shows a message only when the row has no item; it does nothing else.
        if (adapter.getItem(position) == null) {
            mRootView.showMessage("数据错误")
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page.loadPage(false)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page.loadPage(true)
    }
}
