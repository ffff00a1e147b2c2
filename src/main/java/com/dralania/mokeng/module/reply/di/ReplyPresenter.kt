/*
 * Drives a paged list of replies for one target id and handles taps on its items. The refresh
 * layout's callbacks, getReplyList and the event handler all go through one pager, whose load
 * override fetches a page from the model and merges it into the injected mList before notifying
 * mAdapter. Item child taps either open a profile or detail page, toggle a like through the model,
 * or confirm and then delete a reply. Each of these updates the shared list or its entries in
 * place. Until getReplyList stores a target id, page requests are sent without one.
 */
package com.dralania.mokeng.module.reply.di

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.Reply
import com.dralania.mokeng.app.data.entity.ReplyTotal
import com.dralania.mokeng.app.event.ReplyEvent
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.app.utils.page.IPage
import com.dralania.mokeng.app.utils.page.Page1
import com.dralania.mokeng.module.reply.adapter.ReplyAdapter
import com.dralania.mokeng.widget.CommonAlertDialog
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.Subscriber
import javax.inject.Inject

@ActivityScope
class ReplyPresenter @Inject constructor(model: ReplyContract.Model, rootView: ReplyContract.View) :
        BasePresenter<ReplyContract.Model, ReplyContract.View>(model, rootView), BaseQuickAdapter.OnItemChildClickListener, OnRefreshLoadMoreListener {
    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mAppManager: AppManager
    /**
     * Loading, deleting and the event handler all change this list in place and then call
     * mAdapter.notifyDataSetChanged(), so the displayed rows follow these edits only after that
     * call.
     */
    @Inject
    lateinit var mList: MutableList<Reply>
    @Inject
    lateinit var mAdapter: ReplyAdapter


    /**
     * Sent as targetId with each page request. A null or blank value leaves the key out.
     * getReplyList overwrites it just before reloading.
     */
    private var mProductId: String? = null
    /**
     * Lazily built pager whose load override issues the request. Refresh, load-more, getReplyList
     * and replyEvent all reach the server through it.
     */
    private val page: IPage by lazy {
        object : Page1() {
            override fun load(pageNumber: Int, size: Int) {
                val map = HashMap<String, Any>()
                map.put("pageNumber", pageNumber)
                map.put("pageSize", size)
                if (!mProductId.isNullOrBlank()) {
                    map.put("targetId", mProductId!!)
                }

                mModel.replyList(map)
                        .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                        .subscribe(object : ErrorHandleSubscriber<ReplyTotal>(mErrorHandler) {
                            override fun onNext(replyTotal: ReplyTotal) {
                                // A first-page result replaces the list and later pages are
                                // appended, so a refresh does not duplicate entries.
                                if (isFirstPage) {
                                    mList.clear()
                                }
                                mList.addAll(replyTotal.records)
                                mAdapter.notifyDataSetChanged()
                                // Fewer records than the page size signals the end. With pageSize
                                // 10 and 4 records, hideLoading receives true; a full page of 10
                                // passes false.
                                mRootView.hideLoading(replyTotal.records.size < pageSize)
                                // An empty page is reported to the pager as false. Any page with
                                // at least one record is reported as true.
                                page.finishLoad(replyTotal.records.size > 0)
                            }

                            // The pager and loading state are told the load failed before the
                            // shared error handler processes t.
                            override fun onError(t: Throwable) {
                                page.finishLoad(false)
                                mRootView.hideLoading(false)
                                super.onError(t)
                            }

                            override fun onComplete() {
                                super.onComplete()
                                page.finishLoad()
                                mRootView.hideLoading(false)
                            }
                        })
            }
        }
    }

    fun getReplyList(productId: String) {
        mProductId = productId
        page.loadPage(true)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // A position with no item, or an item that is not a Reply, shows the error message instead
        // of acting.
        if (adapter.getItem(position) != null && adapter.getItem(position) is Reply) {
            val reply = adapter.getItem(position) as Reply
            when (view.id) {
                // Avatar and name both open the author's information page, keyed by reply.userId,
                // through the login navigation callback.
                R.id.reply_item_avatar, R.id.reply_item_name -> ARouter.getInstance().build("/PAGE/mine/information").withString("KEY_ID", reply.userId).navigation(mAppManager.topActivity, LoginNavigationCallbackImpl())
                R.id.reply_item_like_layout -> {
                    val map = HashMap<String, Any>()
                    map.put("targetId", reply.id)
                    // The same request with type 0 is sent whether the reply is currently liked or
                    // not. Only the local state decides which way it flips.
                    map.put("type", 0)
                    mModel.addPraise(map)
                            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                            .subscribe(object : ErrorHandleSubscriber<Boolean>(mErrorHandler) {
                                override fun onNext(aBoolean: Boolean) {
                                    // The like is toggled locally only after the request succeeds.
                                    // isPraise 0 with praiseNum 5 becomes 1 and 6. isPraise 1 with
                                    // praiseNum 0 becomes 0 and the count stays at 0, since it is
                                    // never lowered below zero.
                                    if (reply.isPraise == 0) {
                                        reply.praiseNum = reply.praiseNum + 1
                                    } else {
                                        if (reply.praiseNum != 0)
                                            reply.praiseNum = reply.praiseNum - 1
                                    }
                                    reply.isPraise = if (reply.isPraise == 0) 1 else 0
                                    mAdapter.notifyDataSetChanged()
                                }
                            })
                }
                R.id.reply_item_delete -> {
                    val activity = mAppManager.topActivity
                    if (null != activity) {
                        // The dialog is built only when a top activity exists; otherwise the tap
                        // does nothing.
                        CommonAlertDialog.builder(activity)
                                .setImageTitle(true)
                                .setMsg("确认删除此评论？").setMsgCenter(true)
                                .setPositiveButton("取消", null)
                                .setNegativeButton("确定", View.OnClickListener {
                                    mModel.replyDelete(reply.id)
                                            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                                            .subscribe(object : ErrorHandleSubscriber<Boolean>(mErrorHandler) {
                                                override fun onNext(aBoolean: Boolean) {
                                                    // After the server confirms the delete, every entry
                                                    // with a matching id is removed, including
                                                    // duplicates.
                                                    var iterator = mList!!.iterator()
                                                    while (iterator.hasNext()) {
                                                        if (reply.id == iterator.next().id) {
                                                            iterator.remove()
                                                        }
                                                    }
                                                    mAdapter!!.notifyDataSetChanged()
                                                }
                                            })
                                }).build().show()
                    }
                }
                R.id.tv_give_all -> {
                    // The whole Reply object is handed to the detail page rather than just its id.
                    ARouter.getInstance().build("/PAGE/product/reply/detail").withObject("KEY_OBJECT", reply).navigation(mAppManager.topActivity, LoginNavigationCallbackImpl())
                }
            }
        } else {
            mRootView?.showMessage("数据错误")
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Load-more passes false to ask for the following page.
        page.loadPage(false)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Refresh passes true, the same flag getReplyList uses for a fresh load.
        page.loadPage(true)
    }

    /**
     * Event-bus entry point. A null or blank id reloads with the current mProductId. Any other id
     * drops the matching replies locally without a server call.
     */
    @Subscriber
    fun replyEvent(event: ReplyEvent) {
        if (event.id.isNullOrBlank()) {
            page.loadPage(true)
        } else {
            var iterator = mList!!.iterator()
            while (iterator.hasNext()) {
                if (event.id == iterator.next().id) {
                    iterator.remove()
                }
            }
            mAdapter!!.notifyDataSetChanged()
        }
    }
}
