/*
 * Loads a comment's detail with its child replies and lets the user post a reply that reloads
 * them. getCommentChildren fetches through the model, passes the count and images to the view,
 * then refills the injected reply list in place and notifies the injected adapter. replyAdd posts
 * with a progress subscriber and, on success, runs the fetch again with the stored target id. Both
 * requests are bound to the view's lifecycle.
 */
package com.dralania.mokeng.module.reply.di

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.app.data.entity.CommentTotal
import com.dralania.mokeng.app.data.entity.Reply
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.module.reply.adapter.ReplyChildrenAdapter

import javax.inject.Inject

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

@ActivityScope
class EvaluationDetailPresenter @Inject
constructor(model: EvaluationDetailContract.Model, rootView: EvaluationDetailContract.View) :
        BasePresenter<EvaluationDetailContract.Model, EvaluationDetailContract.View>(model, rootView) {
    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mAppManager: AppManager
    @Inject
    lateinit var mAdapter: ReplyChildrenAdapter
    @Inject
    lateinit var mList: MutableList<Reply>

    // Set by each getCommentChildren call; replyAdd dereferences it with !!, so calling replyAdd
    // before any load throws.
    private var mTargetId: String? = null
    private var commentTotal: CommentTotal? = null

    fun getCommentChildren(targetId: String) {
        mTargetId = targetId
        mModel!!.commentDetail(targetId)
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<CommentTotal>(mErrorHandler) {
                    override fun onNext(replyTotal: CommentTotal) {
                        // With no base detail, the view shows a message and closes itself; the
                        // list and adapter are left as they were.
                        if (replyTotal.base == null) {
                            mRootView.showMessage("尚未获取到评论详情")
                            mRootView.killMyself()
                            return
                        }
                        commentTotal = replyTotal
                        mRootView.updateCount(replyTotal)
                        // Images are only pushed when there is at least one small URL; a null or
                        // empty list leaves the earlier images shown.
                        if (replyTotal.base!!.smallUrls != null && replyTotal.base!!.smallUrls!!.size > 0) {
                            mRootView.updateImages(replyTotal.base!!.smallUrls!!, replyTotal.base!!.picUrls)
                        }

                        // The list is cleared and refilled rather than replaced, so the injected
                        // instance keeps its identity; null records give an empty list.
                        mList.clear()
                        mList.addAll(replyTotal.records.orEmpty())

                        mAdapter.notifyDataSetChanged()
                    }
                })
    }

    fun replyAdd(map: Map<String, Any>) {
        mModel!!.replyAdd(map)
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ProgressSubscriber<Boolean>(mAppManager.topActivity, mErrorHandler) {
                    override fun onNext(o: Boolean) {
                        super.onNext(o)
                        // Runs after the base subscriber's onNext, so the reply list reloads for
                        // the same target once the post succeeds.
                        getCommentChildren(mTargetId!!)
                    }
                })
    }
}
