/*
 * Drives a news or studio notice detail screen: it fetches the article through the model, pages
 * its replies into the injected list, and updates that list and the view after praise, reply and
 * delete requests succeed. The lazy pager builds each reply request from mType and mTargetId, so
 * init sets them and starts the first load. Load-more from the refresh layout, a reply to the
 * article, and a reply event with a blank id all reuse that same pager. Each change to mList is
 * followed by an adapter refresh, and every request is bound to the view's lifecycle. Child clicks
 * in the reply list lead to delete confirmation, praise, fullscreen video, reply detail, or the
 * author's page.
 */
package com.dralania.mokeng.module.news.di

import android.content.Context
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.InteractionInfo
import com.dralania.mokeng.app.data.entity.Reply
import com.dralania.mokeng.app.data.entity.ReplyTotal
import com.dralania.mokeng.app.event.ReplyEvent
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.ServiceException
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.app.utils.page.Page1
import com.dralania.mokeng.app.video.JZMediaExo
import com.dralania.mokeng.app.video.ProxyCache
import com.dralania.mokeng.module.interaction.adapter.InteractionReplyAdapter
import cn.jzvd.JzvdStd
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.zbc.mwkdialog.MessageDialog
import com.zbc.mwkdialog.base.BaseDialog

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

import org.simple.eventbus.Subscriber

import javax.inject.Inject

@ActivityScope
class NewsDetailPresenter @Inject
constructor(model: NewsDetailContract.Model, rootView: NewsDetailContract.View) : BasePresenter<NewsDetailContract.Model, NewsDetailContract.View>(model, rootView), OnLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener {
    // Created on first use. Its load callback reads mType and mTargetId each time it runs, so
    // values set later by init apply to every later page.
    private val page: Page1 by lazy {
        object : Page1() {
            override fun load(pageNumber: Int, size: Int) {
                val map = hashMapOf<String, Any>(Pair("pageNumber", pageNumber), Pair("pageSize", size))
                map["type"] = mType
                // targetId is sent only when it is non-null and not blank. Otherwise the request
                // carries just the paging fields and type.
                mTargetId?.takeIf { it.isNotBlank() }?.run {
                    map["targetId"] = this
                }
                mModel.replyList(map).compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                        .subscribe(object : ErrorHandleSubscriber<ReplyTotal>(mErrorHandler) {
                            override fun onNext(t: ReplyTotal) {
                                // The first page replaces the list contents, and later pages are
                                // appended after the existing items.
                                if (isFirstPage()) {
                                    mList.clear()
                                }
                                mList.addAll(t.records)
                                mAdapter.notifyDataSetChanged()
                                // compared with the pager's configured page size
                                mRootView.hideLoading(t.records.size < pageSize)
                                // An empty page reports finishLoad(false), and any non-empty page
                                // reports true.
                                page.finishLoad(t.records.size > 0)
                            }

                            // On failure the pager and the loading state are both closed before
                            // the error handler reports the error.
                            override fun onError(t: Throwable) {
                                page.finishLoad(false)
                                mRootView.hideLoading(false)
                                super.onError(t)
                            }

                            // Runs after a successful onNext and closes the pager and the loading
                            // state once more.
                            override fun onComplete() {
                                super.onComplete()
                                page.finishLoad()
                                mRootView.hideLoading(false)
                            }
                        })
            }
        }.apply {
            setPageSize(20)
        }
    }
    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mAppManager: AppManager
    // Adapter positions are used directly as indices into this list in replyAdd and the
    // reply-count click. Its order must therefore match the adapter's items.
    @Inject
    lateinit var mList: MutableList<Reply>
    @Inject
    lateinit var mAdapter: InteractionReplyAdapter
    private var mTargetId: String? = null
    // Stays 1 until init sets another type.
    private var mType: Int = 1

    fun init(targetId: String, type: Int) {
        mTargetId = targetId
        mType = type
        page.loadPage(true)
    }

    // The progress subscriber is built on the top activity, and a successful result is handed to
    // the view.
    fun newsDetail(id: String) = mModel.newsDetail(id).compose(RxLifecycleUtils.bindToLifecycle(mRootView)).subscribe(object : ProgressSubscriber<InteractionInfo>(mAppManager.topActivity, mErrorHandler) {
        override fun onNext(t: InteractionInfo) {
            super.onNext(t)
            mRootView.updateNewsInfo(t)
        }

        override fun onError(t: Throwable) {
            // A ServiceException with code "401" shows its message, closes the screen and
            // completes the subscriber. The default error handling is not run.
            if (t is ServiceException && t.code == "401") {
                mRootView.showMessage(t.msg)
                mRootView.killMyself()
                onComplete()
                return
            }
            super.onError(t)
        }
    })

    fun studioNoticeDetail(id: String) = mModel.studioNoticeDetail(id).compose(RxLifecycleUtils.bindToLifecycle(mRootView)).subscribe(object : ProgressSubscriber<InteractionInfo>(mAppManager.topActivity, mErrorHandler) {
        override fun onNext(t: InteractionInfo) {
            super.onNext(t)
            mRootView.updateNewsInfo(t)
        }

        override fun onError(t: Throwable) {
            // Same "401" handling as newsDetail: show the message, close the screen, then
            // complete.
            if (t is ServiceException && t.code == "401") {
                mRootView.showMessage(t.msg)
                mRootView.killMyself()
                onComplete()
                return
            }
            super.onError(t)
        }
    })

    /**
     * 点赞
     */
    fun addPraise(targetId: String, type: Int) {
        val map: HashMap<String, Any> = hashMapOf(Pair("targetId", targetId), Pair("type", type))
        mModel.addPraise(map)
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<Boolean>(mErrorHandler) {
                    override fun onNext(t: Boolean) {
                        // Type 1 praises the article itself. Any other type treats targetId as a
                        // reply id and toggles the first matching item. An unpraised reply gets
                        // the animation flag and its count goes up by one. A praised reply's count
                        // goes down, but never below zero, so a praised reply with a count of 0
                        // stays at 0 and becomes unpraised.
                        when (type) {
                            1 -> mRootView.updatePraise()
                            else -> for (item in mList) {
                                if (item.id == targetId) {
                                    if (item.isPraise == 0) {
                                        item.isPlayAnimation = true
                                        item.praiseNum++
                                    } else if (item.praiseNum != 0) item.praiseNum--
                                    item.isPraise = if (item.isPraise == 0) 1 else 0
                                    mAdapter.notifyDataSetChanged()
                                    break
                                }
                            }
                        }
                    }
                })
    }

    fun replyAdd(map: Map<String, Any>, position: Int) {
        mModel.replyAdd(map).compose(RxLifecycleUtils.bindToLifecycle(mRootView)).subscribe(object : ProgressSubscriber<Any>(mAppManager.topActivity, mErrorHandler) {
            override fun onNext(t: Any) {
                super.onNext(t)
                mRootView.countPlus()
                // Position -1 means a reply to the article itself, so the list reloads from the
                // first page. Any other position must be a valid index: that reply's replyNum goes
                // up by one and only that row is refreshed.
                if (position == -1) {
                    page.loadPage(true)
                } else {
                    val item = mList[position]
                    item.replyNum += 1
                    mAdapter.refreshNotifyItemChanged(position)
                }
            }
        })
    }

    fun replyDelete(id: String) {
        mModel.replyDelete(id).compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<Boolean>(mErrorHandler) {
                    override fun onNext(t: Boolean) {
                        // Removes every reply with the given id and passes the number removed to
                        // the view. This number is 0 if none matched.
                        var count = 0
                        val iterator = mList.iterator()
                        while (iterator.hasNext()) {
                            if (id == iterator.next().id) {
                                count++
                                iterator.remove()
                            }
                        }
                        mAdapter.notifyDataSetChanged()
                        mRootView.deleteCount(count)
                    }
                })
    }

    fun actionRecord(map: MutableMap<String, Any>) {
        // Subscribes with no callbacks, so the result is not used.
        mModel.actionRecord(map).compose(RxLifecycleUtils.bindToLifecycle(mRootView)).subscribe()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) = page.loadPage(false)

    /**
     * 评论删除和发布的回调
     */
    @Subscriber
    fun replyEvent(event: ReplyEvent) {
        // A blank id reloads from the first page. Any other id removes all matching replies but
        // does not report a count to the view.
        when {
            event.id.isBlank() -> page.loadPage(true)
            else -> {
                val iterator = mList.iterator()
                while (iterator.hasNext()) {
                    if (event.id == iterator.next().id) {
                        iterator.remove()
                    }
                }
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Stops when the clicked item is missing or is not a Reply. The date_error message is
        // shown only if a top activity exists.
        if (adapter.getItem(position) == null || adapter.getItem(position) !is Reply) {
            mAppManager.topActivity?.getString(R.string.date_error)?.run { mRootView.showMessage(this) }
            return
        }
        val reply: Reply = adapter.getItem(position) as Reply
        when (view.id) {
            R.id.reply_detail_item_delete//删除
            -> {
                // The dialog opens only when a current activity exists, and the deletion runs only
                // when the user confirms.
                mAppManager.currentActivity?.run {
                    MessageDialog.Builder(this)
                            .setMessage(R.string.comment_delete_confirm)
                            .setListener(object : MessageDialog.OnListener {
                                override fun onConfirm(dialog: BaseDialog?) {
                                    //删除数据
                                    replyDelete(reply.id)
                                }
                            }).show()
                }
            }
            R.id.reply_detail_item_praise_layout -> {
                // Type 0 makes addPraise toggle the reply inside mList instead of the article.
                addPraise(reply.id, 0)
            }
            R.id.reply_detail_item_superior_video//上级视频
            -> {
                val context: Context? = mAppManager.topActivity//全屏
                // Plays the parent reply's video fullscreen, loaded through the proxy cache URL
                // and started from the top activity.
                JzvdStd.startFullscreenDirectly(context, JzvdStd::class.java,
                        ProxyCache.getInstance().proxy.getProxyUrl(reply.targetReply!!.videoUrl),
                        "")
            }
            R.id.reply_detail_item_video -> {
                // Plays this reply's own video fullscreen, started from the current activity
                // rather than the top one.
                val context: Context? = mAppManager.currentActivity//全屏
                JzvdStd.startFullscreenDirectly(context, JzvdStd::class.java,
                        ProxyCache.getInstance().proxy.getProxyUrl(reply.videoUrl),
                        "")
            }
            R.id.product_detail_item_reply_count -> {
                // Sends mList[position] rather than the clicked reply, so both must refer to the
                // same item.
                ARouter.getInstance().build("/PAGE/product/reply/detail")
                        .withInt("KEY_TYPE", 1)
                        .withObject("KEY_OBJECT", mList[position])
                        .navigation(mAppManager.topActivity, LoginNavigationCallbackImpl())
            }
            // Opens the author's page according to the reply's user role, user id and
            // publishTargetId.
            R.id.reply_detail_item_name, R.id.reply_detail_item_avatar ->
                PageUtils.roleJumpRouter(mAppManager.currentActivity, reply.userRole, reply.userId,reply.publishTargetId)
        }
    }
}
