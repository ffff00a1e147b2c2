/*
 * Drives a circle detail screen: it fetches the circle's info, pages through the circle's dynamics
 * into mList, and reacts to list gestures, item taps and event-bus events. The lazy pager's load
 * callback builds the request, normalises vote options, then replaces or extends mList before
 * notifying mAdapter and the view. mCircleInfo, set by getCircleDetail, is read by loading, taps,
 * applying and posting, so those paths do less, or nothing, until it arrives. Call init with the
 * circle id before any refresh or load-more, so requests carry a targetId while mCircleInfo is
 * still null. Event subscribers patch or remove matching items in mList in place and redraw the
 * adapter.
 */
package com.dralania.mokeng.module.interaction.di

import android.text.TextUtils
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.AppManager
import com.jess.arms.integration.cache.Cache
import com.jess.arms.integration.cache.IntelligentCache
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.CircleInfo
import com.dralania.mokeng.app.data.entity.InteractionInfo
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.data.entity.newversion.ShareInfo
import com.dralania.mokeng.app.event.CircleStateEvent
import com.dralania.mokeng.app.event.InteractionEvent
import com.dralania.mokeng.app.event.RefreshInteractionEvent
import com.dralania.mokeng.app.utils.InteractionUtils
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.ServiceException
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.app.utils.page.IPage
import com.dralania.mokeng.app.utils.page.Page1
import com.dralania.mokeng.module.home.ShareDialog
import com.dralania.mokeng.module.interaction.InteractionToolDialog
import com.dralania.mokeng.module.interaction.adapter.InteractionAdapter
import com.dralania.mokeng.widget.CircleJoinDialog
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.zbc.mwkdialog.MessageDialog
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.Subscriber
import javax.inject.Inject

/**
 * Implements the refresh/load-more listener and both adapter click listeners itself, so the view
 * can register this presenter directly on its refresh layout and on mAdapter.
 */
@ActivityScope
class InteractionCircleDetailPresenter @Inject constructor(model: InteractionCircleDetailContract.Model, rootView: InteractionCircleDetailContract.View) :
    BasePresenter<InteractionCircleDetailContract.Model, InteractionCircleDetailContract.View>(model, rootView),
    OnRefreshLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    @Inject
    lateinit var mErrorHandler: RxErrorHandler

    @Inject
    lateinit var mAppManager: AppManager

    /**
     * Read with the IntelligentCache keep-key for "UserInfo" to find the signed-in user; a null
     * result is treated as not logged in.
     */
    @Inject
    lateinit var cache: Cache<String, Any>

    @Inject
    lateinit var mAdapter: InteractionAdapter

    /**
     * Mutated in place by paging and by the event handlers, each time followed by
     * mAdapter.notifyDataSetChanged().
     */
    @Inject
    lateinit var mList: MutableList<InteractionInfo>

    /**
     * Circle id from init; it is sent as targetId only while mCircleInfo is still null.
     */
    var id: String? = null
    /**
     * Null until getCircleDetail succeeds; later code changes only its applyState.
     */
    var mCircleInfo: CircleInfo? = null

    private val page: IPage by lazy {
        object : Page1() {
            override fun load(pageNumber: Int, size: Int) {
                val self = this
                val map = HashMap<String, Any>()
                map["pageNumber"] = pageNumber
                map["pageSize"] = size
                // mCircleInfo's id wins over id. For example, id "a" with a loaded circle whose id
                // is "b" sends "b". With both null, no targetId is sent at all.
                if (mCircleInfo != null || id != null) {
                    map["targetId"] = if (mCircleInfo == null) id!! else mCircleInfo!!.id
                }

                mModel.circleDynamic(map)
                    .map {
                        // Each option gets the same chose flag and total. For example, isVote 1
                        // with three options marks all three as chosen.
                        it.forEach { interactionInfo ->
                            interactionInfo.vote?.let { vote ->
                                vote.optionList.forEach { option ->
                                    option.chose = vote.isVote == 1
                                    option.totalVoteNum = vote.totalVoteNum
                                }
                            }
                        }

                        it
                    }
                    .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                    .subscribe(object : ErrorHandleSubscriber<List<InteractionInfo>>(mErrorHandler) {
                        // Records whether onNext ran, so onComplete can still close the loading
                        // state when the stream ends without a value.
                        private var received = false

                        override fun onNext(interactionInfos: List<InteractionInfo>) {
                            received = true
                            // The first page replaces the list; later pages append to it.
                            if (self.isFirstPage) {
                                mList.clear()
                            }
                            mList.addAll(interactionInfos)
                            mAdapter.notifyDataSetChanged()
                            // Passes true when the page came back short. For example, a pageSize
                            // of 10 with 7 items gives true.
                            mRootView.hideLoading(interactionInfos.size < self.pageSize)
                            // An empty page reports false to the pager.
                            page.finishLoad(interactionInfos.isNotEmpty())
                        }

                        // Closes the pager and the loading state before the base subscriber
                        // handles the error.
                        override fun onError(t: Throwable) {
                            page.finishLoad(false)
                            mRootView.hideLoading(false)
                            super.onError(t)
                        }

                        override fun onComplete() {
                            super.onComplete()
                            // Reached only for a stream that completed without emitting, which is
                            // the case onNext would otherwise have closed.
                            if (!received) {
                                page.finishLoad()
                                mRootView.hideLoading(false)
                            }
                        }
                    })
            }
        }
    }

    /**
     * Loads the circle header; on success it stores mCircleInfo, which the other methods depend
     * on.
     */
    fun getCircleDetail(id: String) {
        mModel.circleDetail(id)
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ProgressSubscriber<CircleInfo>(mAppManager.topActivity, mErrorHandler) {
                override fun onNext(circleInfo: CircleInfo) {
                    super.onNext(circleInfo)
                    mCircleInfo = circleInfo
                    mRootView.updateCircleInfo(circleInfo)
                }

                override fun onError(e: Throwable) {
                    // A ServiceException with code "401" calls super.onComplete() instead of
                    // super.onError(e), so the base error handling is skipped; the view shows the
                    // server message and closes.
                    if (e is ServiceException) {
                        if (e.code == "401") {
                            super.onComplete()
                            mRootView.showMessage(e.msg)
                            mRootView.killMyself()
                            return
                        }
                    }
                    super.onError(e)
                }
            })
    }

    /**
     * Sets id before loading, so the first request already has a targetId.
     */
    fun init(circleId: String) {
        id = circleId
        page.loadPage(true)
    }

    /**
     * Pull-to-refresh reloads with true, the same flag init and refreshList use.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        page.loadPage(true)
    }

    /**
     * Load-more calls with false; the load callback then appends instead of clearing.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page.loadPage(false)
    }

    /**
     * KEY_BOOLEAN is true only when the circle has loaded and its admin value is above 0.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val data = adapter.getItem(position)
        if (data is InteractionInfo) {
            val info = data
            ARouter.getInstance().build("/PAGE/interaction/detail")
                .withString("KEY_ID", info.id)
                .withInt("KEY_TYPE", info.admin)
                .withString("KEY_NAME", info.roleName)
                .withBoolean("KEY_BOOLEAN", mCircleInfo != null && mCircleInfo!!.admin > 0)
                .navigation()
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // A null or non-InteractionInfo item shows the date_error string and stops, so the
        // branches below can cast safely.
        if (adapter.getItem(position) == null || adapter.getItem(position) !is InteractionInfo) {
            mAppManager.topActivity?.getString(R.string.date_error)?.let { mRootView.showMessage(it) }
            return
        }
        val info = adapter.getItem(position) as InteractionInfo
        val userInfo = cache[IntelligentCache.getKeyOfKeep("UserInfo")] as UserInfo?
        when (view.id) {
            2131364028, 2131364089 -> {
                // Jumps to the publisher according to its role
                PageUtils.roleJumpRouter(mAppManager.topActivity, info.userRole, info.userId, info.publishTargetId)
            }
            R.id.interaction_tool -> {
                // True if any of these holds: the signed-in user published the item, the signed-in
                // user has admin > 0, or the loaded circle has admin > 0. An empty user id counts
                // for neither of the first two.
                val isOwner = (userInfo != null && !TextUtils.isEmpty(userInfo.id) && userInfo.id == info.userId)
                        || (userInfo != null && !TextUtils.isEmpty(userInfo.id) && userInfo.admin > 0)
                        || (mCircleInfo != null && mCircleInfo!!.admin > 0)
                InteractionToolDialog.newInstance(info, isOwner).show(mRootView.myFragmentManager, "Dialog_Interaction_Tool")
            }
            R.id.interaction_item_praise_layout -> {
                // Praising needs a signed-in user; otherwise the login flow starts and nothing is
                // sent.
                if (userInfo == null) {
                    LoginNavigationCallbackImpl.login()
                    return
                }

                val id = info.id
                // A null or blank item id sends no praise request.
                if (id != null && id.isNotBlank()) {
                    dynamicPraise(position, id)
                }
            }
            R.id.interaction_item_reply -> {
                ARouter.getInstance().build("/PAGE/interaction/detail")
                    .withString("KEY_ID", info.id)
                    .withBoolean("KEY_ATTACH", true)
                    .withInt("KEY_TYPE", info.admin)
                    .withString("KEY_NAME", info.roleName)
                    .navigation()
            }
            R.id.interaction_item_share_layout -> {
                // A video needs a non-null, non-blank videoUrl.
                val isVideo = info.videoUrl?.isBlank()?.not() ?: false

                // Uses the snapshot for videos, otherwise the first picture. Null picUrls gives a
                // null cover, while an empty list gives "".
                val cover = if (isVideo) {
                    info.videoSnapshot
                } else {
                    info.picUrls?.let { if (it.isEmpty()) "" else it[0] }
                }

                val shareInfo = ShareInfo(info.id!!, "https://share.example/skip.html?timelineId=${info.id}",
                        InteractionUtils.contentStr(info.content ?: "", info.topicId, info.topicList),
                        "Dynamic", mAppManager.topActivity?.getString(R.string.dynamic_hot_on_moc), arrayListOf<String>().apply {
                    // A null cover leaves the image list empty; an empty-string cover is still
                    // added.
                    cover?.let { url ->
                        add(url)
                    }
                }, "pages/discover/recommendDetail?targetId=${info.id}&incode=${userInfo?.inviteCode ?: ""}",
                        videoUrl = if (info.videoUrl?.isBlank()?.not() == true) info.videoUrl else null)
                ShareDialog.newInstance(shareInfo).show(mRootView.myFragmentManager, "Share")
            }
        }
    }

    /**
     * Sends a praise toggle for the item with this id; the list is updated only after the server
     * confirms.
     */
    private fun dynamicPraise(position: Int, id: String) {
        val map = HashMap<String, Any>()
        map["targetId"] = id
        map["type"] = 1
        mModel.addPraise(map)
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ProgressSubscriber<Boolean>(mAppManager.topActivity, mErrorHandler) {
                override fun onNext(aBoolean: Boolean) {
                    super.onNext(aBoolean)
                    // Finds the item again by id, because refreshes or deletions during the
                    // request may have moved or removed it. A missing item is ignored.
                    val position = mList.indexOfFirst { it.id == id }
                    if (position < 0) return
                    // For example, praiseNum 5 with isPraise 0 becomes 6 with animation, then the
                    // flag flips to 1. An already praised item with praiseNum 0 stays at 0 but
                    // still flips to 0.
                    if (mList[position].isPraise() == 0) {
                        mList[position].playAnimation = true
                        mList[position].praiseNum = mList[position].praiseNum + 1
                    } else {
                        if (mList[position].praiseNum != 0)
                            mList[position].praiseNum = mList[position].praiseNum - 1
                    }

                    mList[position].setPraise(if (mList[position].isPraise() == 0) 1 else 0)
                    mAdapter.notifyDataSetChanged()
                }
            })
    }

    /**
     * Nothing happens before the circle loads or for applyState values other than 0 to 3.
     */
    fun circleApplyClick() {
        val circleInfo = mCircleInfo ?: return
        when (circleInfo.applyState) {
            0 -> {
                // The Int the server returns becomes the new applyState, and the header is
                // redrawn.
                mModel.circleApply(circleInfo.id, "")
                    .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                    .subscribe(object : ProgressSubscriber<Int>(mAppManager.topActivity, mErrorHandler) {
                        override fun onNext(integer: Int) {
                            super.onNext(integer)
                            mCircleInfo!!.applyState = integer
                            mRootView.updateCircleInfo(mCircleInfo!!)
                        }
                    })
            }
            // State 1 opens the join dialog instead of calling the server.
            1 -> {
                CircleJoinDialog.newInstance(circleInfo).show(mRootView.myFragmentManager, "Dialog_Circle_Apply")
            }
            // State 2 only shows a fixed message.
            2 -> {
                mRootView.showMessage("正在审核")
            }
            // State 3 asks for confirmation first. Quitting runs only from the dialog listener,
            // and success closes the screen.
            3 -> {
                mAppManager.topActivity?.let {
                    MessageDialog.Builder(it)
                            .setMessage("您确定要退出该圈子吗？")
                            .setListener { _ ->
                                mModel.circleQuit(mCircleInfo!!.id)
                                    .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                                    .subscribe(object : ProgressSubscriber<Boolean>(mAppManager.topActivity, mErrorHandler) {
                                        override fun onNext(bool: Boolean) {
                                            super.onNext(bool)
                                            mRootView.showMessage("退出圈子成功")
                                            mRootView.killMyself()
                                        }
                                    })
                            }.show()
                }
            }
        }
    }

    /**
     * Only applyState 3, the state circleApplyClick treats as quittable, opens the new-dynamic
     * page. In other states a signed-out user is sent to login, and a signed-in user gets a
     * message.
     */
    fun newDynamicClick() {
        val circleInfo = mCircleInfo ?: return
        if (circleInfo.applyState == 3) {
            ARouter.getInstance().build("/PAGE/dynamic/new")
                    .withString("KEY_ID", circleInfo.id)
                    .navigation(mAppManager.topActivity, LoginNavigationCallbackImpl())
        } else {
            // Uses the same cached-user lookup as onItemChildClick.
            if (cache[IntelligentCache.getKeyOfKeep("UserInfo")] as UserInfo? == null) {
                LoginNavigationCallbackImpl.login()
                return
            }

            mRootView.showMessage("加入圈子才能发布讨论")
        }
    }

    /**
     * Any RefreshInteractionEvent reloads with true, the same flag as pull-to-refresh.
     */
    @Subscriber
    fun refreshList(event: RefreshInteractionEvent) {
        page.loadPage(true)
    }

    @Subscriber(tag = "TAG_Interaction")
    fun interactionEvent(event: InteractionEvent) {
        // The comment-count update and the praise update are independent, and one event can carry
        // both. Each stops at its first matching item.
        if (TextUtils.isEmpty(event.interactionId).not()) {
            for (info in mList) {
                if (info.id == event.interactionId) {
                    info.setCommentNum(event.replyCount)
                    mAdapter.notifyDataSetChanged()
                    break
                }
            }
        }
        if (event.interactionInfo != null) {
            for (info in mList) {
                if (info.id == event.interactionInfo.id) {
                    info.praiseNum = event.interactionInfo.praiseNum
                    info.setPraise(event.interactionInfo.isPraise())
                    mAdapter.notifyDataSetChanged()
                    break
                }
            }
        }
    }

    @Subscriber(tag = "TAG_Circle_State")
    fun stateEvent(event: CircleStateEvent) {
        // Removes the first item whose id matches deleteId; the break right after remove keeps the
        // loop from continuing over the list it just changed.
        if (TextUtils.isEmpty(event.deleteId).not()) {
            for (info in mList) {
                if (info.id == event.deleteId) {
                    mList.remove(info)
                    mAdapter.notifyDataSetChanged()
                    break
                }
            }
        }
    }

    @Subscriber
    fun CircleUpdate(circleInfo: CircleInfo) {
        // The event is ignored until mCircleInfo has been set.
        val current = mCircleInfo ?: return
        // Only applyState is copied from the event, and only when it names the same circle; the
        // stored object is kept.
        if (circleInfo.id == current.id) {
            mCircleInfo!!.applyState = circleInfo.applyState
            mRootView.updateCircleInfo(mCircleInfo!!)
        }
    }
}
