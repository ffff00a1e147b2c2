/*
 * Loads a comment's answers page by page into a list it shares with the adapter, and keeps the
 * view's answer count in step with adds, deletes and the server's total. init must run first: it
 * stores the comment id and type that every page request sends, and it attaches load-more to the
 * adapter. Every request is bound to the view's lifecycle, and its errors go to the error handler.
 * A praise tap on an answer updates that item in place, while praise of the comment itself only
 * notifies the view.
 */
package com.dralania.mokeng.module.reply.di

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.Reply
import com.dralania.mokeng.app.data.entity.ReplyTotal
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.page.IPage
import com.dralania.mokeng.app.utils.page.Page1
import com.dralania.mokeng.module.interaction.adapter.InteractionReplyAdapter
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import javax.inject.Inject

/**
 * A comment's page: its answers a page at a time, answering it or one of its answers, praising
 * and deleting.
 */
@ActivityScope
class ReplyDetailPresenter @Inject constructor(model: ReplyDetailContract.Model, rootView: ReplyDetailContract.View) :
        BasePresenter<ReplyDetailContract.Model, ReplyDetailContract.View>(model, rootView), BaseQuickAdapter.OnItemChildClickListener {
    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mAppManager: AppManager
    /**
     * This is the list the adapter renders, so every change here is followed by a notify on
     * mAdapter.
     */
    @Inject
    lateinit var mList: MutableList<Reply>
    @Inject
    lateinit var mAdapter: InteractionReplyAdapter

    /**
     * Set by init; any page loaded before init would send these default values.
     */
    private var replyId = ""
    private var type = 0

    private val page: IPage by lazy {
        object : Page1() {
            override fun load(pageNumber: Int, size: Int) {
                // pageNumber and size come from Page1 and are sent with the comment id and type.
                mModel.replyChildren(mapOf("parentId" to replyId, "type" to type, "pageNumber" to pageNumber, "pageSize" to size))
                        .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                        .subscribe(object : ErrorHandleSubscriber<ReplyTotal>(mErrorHandler) {
                            override fun onNext(t: ReplyTotal) {
                                // The first page replaces the list and later pages append to it.
                                // Example: a refresh returning 3 records leaves exactly 3 items.
                                if (isFirstPage) mList.clear()
                                mList.addAll(t.records)
                                mAdapter.notifyDataSetChanged()
                                mRootView.updateCount(t.total)
                                finishLoad(t.records.isNotEmpty())
                                // A short page ends load-more. With a page size of 10, 7 records
                                // call loadMoreEnd, while 10 records allow another load.
                                if (t.records.size < pageSize) mAdapter.loadMoreEnd(true) else mAdapter.loadMoreComplete()
                            }

                            // On failure the page and the adapter's load-more still finish, so the
                            // footer can retry. The error then goes on to the handler.
                            override fun onError(t: Throwable) {
                                finishLoad(false)
                                mAdapter.loadMoreFail()
                                super.onError(t)
                            }
                        })
            }
        }
    }

    fun init(id: String, type: Int) {
        replyId = id
        this.type = type
        // The adapter must already be attached to a recycler view, because its recyclerView is
        // passed here.
        mAdapter.setOnLoadMoreListener({ page.loadPage(false) }, mAdapter.recyclerView)
        page.loadPage(true)
    }

    fun refresh() = page.loadPage(true)

    /**
     * After the server accepts the reply, the count goes up at once. The first page is then
     * reloaded, and its total replaces that count through updateCount.
     */
    fun replyAdd(map: MutableMap<String, Any>) {
        mModel.replyAdd(map)
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<Boolean>(mErrorHandler) {
                    override fun onNext(t: Boolean) {
                        mRootView.countPlus()
                        page.loadPage(true)
                    }
                })
    }

    /**
     * Removes the answer only from the loaded items. The view's count drops by the number removed,
     * which is 0 if the answer was not in the list.
     */
    fun replyDelete(id: String) {
        mModel.replyDelete(id)
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<Boolean>(mErrorHandler) {
                    override fun onNext(t: Boolean) {
                        val before = mList.size
                        mList.removeAll { it.id == id }
                        mAdapter.notifyDataSetChanged()
                        mRootView.deleteCount(before - mList.size)
                    }
                })
    }

    /** Praises or un-praises the comment itself. */
    fun addPraise(id: String) {
        // Uses the same endpoint and type as praise on an answer but keeps no local state; the
        // view's updateCount() decides what changes.
        mModel.addPraise(mapOf("targetId" to id, "type" to 0))
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<Boolean>(mErrorHandler) {
                    override fun onNext(t: Boolean) = mRootView.updateCount()
                })
    }

    /**
     * Items that are not Reply are ignored; the view id picks the action.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val reply = adapter.getItem(position) as? Reply ?: return
        when (view.id) {
            R.id.reply_detail_item_avatar, R.id.reply_detail_item_name ->
                PageUtils.roleJumpRouter(mAppManager.topActivity, reply.userRole, reply.userId, reply.publishTargetId)
            // The item changes only after the server answers, so a failed request leaves the count
            // as it was.
            R.id.reply_detail_item_praise_layout -> mModel.addPraise(mapOf("targetId" to reply.id, "type" to 0))
                    .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                    .subscribe(object : ErrorHandleSubscriber<Boolean>(mErrorHandler) {
                        override fun onNext(t: Boolean) {
                            // Praising adds one, and un-praising subtracts one but never goes
                            // below 0. Example: isPraise 0 with praiseNum 4 becomes isPraise 1
                            // with praiseNum 5, and the animation flag is set. isPraise 1 with
                            // praiseNum 0 becomes isPraise 0 with praiseNum 0.
                            if (reply.isPraise == 0) reply.praiseNum += 1 else if (reply.praiseNum > 0) reply.praiseNum -= 1
                            reply.isPraise = if (reply.isPraise == 0) 1 else 0
                            reply.isPlayAnimation = reply.isPraise == 1
                            // Only the tapped row redraws, using the position captured at tap
                            // time.
                            mAdapter.notifyItemChanged(position)
                        }
                    })
        }
    }
}
