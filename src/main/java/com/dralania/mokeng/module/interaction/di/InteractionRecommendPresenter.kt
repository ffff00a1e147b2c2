/*
 * Runs a paged feed of recommended interaction posts plus a short strip of hot topics, and handles
 * every tap on either list. Pages come from the lazy page object, which asks the model for data,
 * stamps each post with the current layout style and vote state, then fills mList and notifies
 * mAdapter. Taps are routed by item type or view id to screens, the share or tool dialogs, or a
 * praise request. Event-bus handlers patch mList in place so posts changed elsewhere stay in sync.
 * init registers with the network monitor and onDestroy unregisters, so the two are meant to be
 * called as a pair.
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
import com.dralania.mokeng.app.data.entity.InteractionInfo
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.data.entity.newversion.ShareInfo
import com.dralania.mokeng.app.data.entity.newversion.Topic
import com.dralania.mokeng.app.data.entity.newversion.Vote
import com.dralania.mokeng.app.data.entity.newversion.VoteOption
import com.dralania.mokeng.app.event.CircleStateEvent
import com.dralania.mokeng.app.event.FocusEvent
import com.dralania.mokeng.app.event.InteractionEvent
import com.dralania.mokeng.app.event.LoginEvent
import com.dralania.mokeng.app.notifyInserted
import com.dralania.mokeng.app.utils.InteractionUtils
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.app.utils.network.NetWorkMonitor
import com.dralania.mokeng.app.utils.network.NetWorkMonitorManager
import com.dralania.mokeng.app.utils.network.NetWorkState
import com.dralania.mokeng.app.utils.page.IPage
import com.dralania.mokeng.app.utils.page.Page1
import com.dralania.mokeng.module.home.ShareDialog
import com.dralania.mokeng.module.interaction.InteractionToolDialog
import com.dralania.mokeng.module.interaction.adapter.CircleTopicAdapter2
import com.dralania.mokeng.module.interaction.adapter.InteractionAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import io.reactivex.functions.Consumer

import javax.inject.Inject

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

import org.simple.eventbus.Subscriber

@ActivityScope
class InteractionRecommendPresenter
/**
 * Also serves as the item click, child click and refresh/load-more listener, so one instance
 * handles taps and pull gestures.
 */
@Inject constructor(model: InteractionRecommendContract.Model, rootView: InteractionRecommendContract.View) :
    BasePresenter<InteractionRecommendContract.Model, InteractionRecommendContract.View>(model, rootView),
    BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener, OnRefreshLoadMoreListener {

    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mAppManager: AppManager
    // The logged-in user is read from here under the keep key for "UserInfo"; when no entry is
    // found, the user is treated as logged out.
    @Inject
    lateinit var cache: Cache<String, Any>
    @Inject
    lateinit var mAdapter: InteractionAdapter
    // This is the list the presenter changes; each change is followed by a call on mAdapter.
    @Inject
    lateinit var mList: MutableList<InteractionInfo>
    @Inject
    lateinit var mTopicAdapter: CircleTopicAdapter2
    @Inject
    lateinit var mTopicList: MutableList<Topic>

    // Copied into every post as it loads, so a new style only reaches posts loaded after the
    // change.
    private var currentStyle = InteractionAdapter.TYPE_LINEAR

    // Lazy, so the object is built on first use, after injection has set mModel and the other
    // fields.
    private val page: IPage by lazy {
        object : Page1() {
            override fun load(pageNumber: Int, count: Int) {
                val params = hashMapOf<String, Any>()
                params["pageNumber"] = pageNumber
                params["pageSize"] = count
                mModel.dynamicRecommendList(params)
                    .map { // 此处做样式类型赋值
                        it.forEach { info ->
                            info.typeItem = currentStyle
                            // Each option gets the parent's voted flag and total, so an option can
                            // show results on its own. For example, isVote 1 and totalVoteNum 40
                            // give every option chose true and totalVoteNum 40; with isVote 0,
                            // chose is false.
                            val vote: Vote? = info.vote
                            vote?.optionList?.forEach { voteOption: VoteOption ->
                                voteOption.chose = vote.isVote == 1
                                voteOption.totalVoteNum = vote.totalVoteNum
                            }
                        }
                        it
                    }
                    .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                    .subscribe(object : ErrorHandleSubscriber<List<InteractionInfo>>(mErrorHandler) {
                        // The paging state is closed as failed and the loading view hidden before
                        // the error handler runs.
                        override fun onError(t: Throwable) {
                            finishLoad(false)
                            mRootView.hideLoading(false)
                            super.onError(t)
                        }

                        override fun onNext(interactionInfoList: List<InteractionInfo>) {
                            // The first page replaces the list; any later page is appended.
                            if (isFirstPage()) {
                                mList.clear()
                            }
                            mList.addAll(interactionInfoList)
                            mAdapter.notifyInserted(interactionInfoList.size)
                            // The flag is true when the page came back short, for example 7 items
                            // when pageSize is 10.
                            mRootView.hideLoading(interactionInfoList.size < pageSize)
                            // An empty page is reported as false.
                            finishLoad(interactionInfoList.isNotEmpty())
                        }

                        override fun onComplete() {
                            super.onComplete()
                            finishLoad()
                        }
                    })
            }
        }
    }

    // Order matters here: the first page, then the topics, then network registration.
    fun init() {
        // 加载第一页数据
        page.loadPage(true)
        // 加载热门话题
        hotTopic()
        // 网络监听
        NetWorkMonitorManager.getInstance().register(this@InteractionRecommendPresenter)
    }

    @NetWorkMonitor(monitorFilter = [NetWorkState.WIFI, NetWorkState.GPRS])
    fun onNetWorkStateChange(netWorkState: NetWorkState) {
        // Reloads only when nothing is shown yet. A reconnect after an offline start fills the
        // empty feed, but a feed that already has posts is left as it is.
        if (mList.isEmpty() && mModel != null) {
            page.loadPage(true)
            hotTopic()
        }
    }

    /** 更新布局样式 */
    fun updateStyle(style: Int) {
        // Posts already in mList keep their old typeItem until they are reloaded.
        currentStyle = style
    }

    /**
     * 点赞
     */
    private fun dynamicPraise(position: Int, id: String) {
        val params = hashMapOf<String, Any>()
        params["targetId"] = id
        params["type"] = 1
        // The server's Boolean is not used to set the state. The toggle below works from the local
        // isPraise value.
        mModel.addPraise(params)
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ProgressSubscriber<Boolean>(
                mAppManager.topActivity, mErrorHandler
            ) {
                override fun onNext(aBoolean: Boolean) {
                    super.onNext(aBoolean)
                    // Not praised gives +1 and the animation. Praised gives -1, but never below
                    // zero. Example: praiseNum 3 with isPraise 0 becomes 4 with isPraise 1;
                    // praiseNum 0 with isPraise 1 stays 0 with isPraise 0.
                    if (mList[position].isPraise == 0) {
                        mList[position].playAnimation = true
                        mList[position].praiseNum = mList[position].praiseNum + 1
                    } else if (mList[position].praiseNum != 0) {
                        mList[position].praiseNum = mList[position].praiseNum - 1
                    }
                    mList[position].isPraise = if (mList[position].isPraise != 0) 0 else 1
                    mAdapter.notifyDataSetChanged()
                }
            })
    }

    private fun hotTopic() {
        // Asks for the first five topics of type 1; linkedMapOf keeps the keys in the order they
        // were added.
        val params = linkedMapOf<String, Any>()
        params["type"] = 1
        params["pageSize"] = 5
        params["pageNumber"] = 1

        mModel.topicList(params)
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(Consumer {
                // Success and failure are handled on their own, so a topic error leaves the feed
                // alone.
                mRootView.updateTopic(it.toMutableList())
            }, Consumer<Throwable> {
                mErrorHandler.handlerFactory.handleError(it)
            })
    }

    // Branches on the item type, so one listener can serve both adapters.
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val entity = adapter.getItem(position)
        entity?.let {
            when (it) {
                is InteractionInfo -> {
                    ARouter.getInstance()
                        .build("/PAGE/interaction/detail")
                        .withString("KEY_ID", it.id)
                        .navigation()
                }

                is Topic -> {
                    // A topic with an empty id leads to the list of all topics; any other topic is
                    // passed whole to its detail page.
                    if (it.id.isEmpty()) {
                        ARouter.getInstance().build("/PAGE/dynamic/all/topic").navigation()
                    } else {
                        ARouter.getInstance()
                            .build("/PAGE/dynamic/detail/topic")
                            .withObject("KEY_OBJECT", it)
                            .navigation()
                    }
                }
                else -> {
                }
            }
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

        // Null items and items that are not posts (such as topics) are ignored.
        if (adapter.getItem(position) == null || adapter.getItem(position) !is InteractionInfo) {
            return
        }
        val entity = adapter.getItem(position) as InteractionInfo
        // loginFlag is true when no user is cached, that is, when logged out.
        val userInfo: UserInfo? = cache.get(IntelligentCache.getKeyOfKeep("UserInfo")) as UserInfo?
        val loginFlag = userInfo == null

        when (view.id) {
            R.id.interaction_item_user_name, R.id.interaction_item_user_icon -> {
                PageUtils.roleJumpRouter(
                    mAppManager.topActivity,
                    entity.userRole,
                    entity.userId,
                    entity.publishTargetId
                )
            }
            R.id.interaction_item_reply_layout -> {
                ARouter.getInstance()
                    .build("/PAGE/interaction/detail")
                    .withString("KEY_ID", entity.id)
                    .withBoolean("KEY_ATTACH", true)
                    .navigation()
            }
            R.id.interaction_item_share_layout -> {
                // With no video, the image is the first picture; it is "" when picUrls is empty
                // and null when picUrls is null. With a video, the snapshot is used instead.
                var imgUrl: String? = null
                if (entity.videoUrl.isNullOrBlank()) {
                    entity.picUrls?.let {
                        imgUrl = if (it.isNotEmpty()) it[0] else ""
                    }
                }else{
                    imgUrl = entity.videoSnapshot
                }

                // Needs a non-null post id; a null id throws here.
                val share = ShareInfo(
                    entity.id!!,
                    "https://www.app-share.example/skip.html?timelineId=${entity.id}",
                    InteractionUtils.contentStr(entity.content ?: "", entity.topicId, entity.topicList),
                    "Dynamic",
                    mAppManager.topActivity?.getString(R.string.dynamic_hot_on_moc),
                    arrayListOf<String>().also {
                        // Only a null imgUrl is skipped; an empty string is still added.
                        imgUrl?.let { url ->
                            it.add(url)
                        }
                    },
                    "pages/discover/recommendDetail?targetId=" + entity.id + "&incode=" + (userInfo?.inviteCode ?: ""),
                    videoUrl = if (entity.videoUrl.isNullOrBlank()) null else entity.videoUrl
                )
                // The view must supply a fragment manager, or the !! throws.
                ShareDialog.newInstance(share).show(mRootView.myFragmentManager!!, "Share")
            }
            R.id.interaction_item_circle -> {
                ARouter.getInstance()
                    .build("/PAGE/interaction/circle/detail")
                    .withString("KEY_ID", entity.circleId)
                    .navigation()
            }
            R.id.interaction_item_praise_layout -> {
                // Praise needs a login; posts with a blank id are skipped without any request.
                if (loginFlag) {
                    LoginNavigationCallbackImpl.login()
                } else {
                    val id = entity.id
                    if (!id.isNullOrBlank()) {
                        dynamicPraise(position, id)
                    }
                }
            }
            R.id.interaction_tool -> {
                // True only for a logged-in user with a non-empty id who either wrote the post or
                // has admin above zero.
                val isAdmin = if ((userInfo != null && !TextUtils.isEmpty(userInfo.id) && userInfo.id == entity.userId) || (userInfo != null && !TextUtils.isEmpty(userInfo.id) && userInfo.admin > 0)) {
                    true
                } else {
                    false
                }
                InteractionToolDialog.newInstance(entity, isAdmin).show(mRootView.myFragmentManager!!, "Dialog_Interaction_Tool")

            }
        }

    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Asks for the next page; onNext appends it.
        page.loadPage(false)

    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // A pull refresh reloads both the first page and the topics.
        page.loadPage(true)
        hotTopic()
    }

    /** 登录 */
    @Subscriber(tag = "TAG_Login")
    fun loginEvent(event: LoginEvent) {
        // Only the feed is reloaded; the topics are not.
        page.loadPage(true)
    }

    @Subscriber(tag = "TAG_Follow")
    fun followEvent(event: FocusEvent) {
        // Updates every post by the followed user; no adapter refresh is made here.
        mList.forEach {
            if (it.userId == event.id) {
                it.follow = event.followState
            }
        }
    }

    /** 删除动态 */
    @Subscriber(tag = "TAG_Circle_State")
    fun stateEvent(event: CircleStateEvent) {
        // Removes the first match and returns at once, so the loop never goes on over the list it
        // has just changed.
        if (!TextUtils.isEmpty(event.deleteId)) {
            for (info in mList) {
                if (info.id == event.deleteId) {
                    mList.remove(info)
                    mAdapter.notifyDataSetChanged()
                    return
                }
            }
        }
    }

    /** 回复评论、点赞状态同步 */
    @Subscriber(tag = "TAG_Interaction")
    fun interactionEvent(event: InteractionEvent) {
        // A null replyCount sets the count to 0. Both blocks can run for the same event.
        if (!TextUtils.isEmpty(event.interactionId)) {
            for (info in mList) {
                if (info.id == event.interactionId) {
                    info.commentNum = event.replyCount ?: 0
                    mAdapter.notifyDataSetChanged()
                    break
                }
            }
        }
        // Copies the praise count and state from the event's post onto the matching post in mList.
        if (event.interactionInfo != null) {
            for (info in mList) {
                if (info.id == event.interactionInfo.id) {
                    info.praiseNum = event.interactionInfo.praiseNum
                    info.isPraise = event.interactionInfo.isPraise
                    mAdapter.notifyDataSetChanged()
                    return
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters from the monitor that init registered with, so network changes are no longer
        // delivered here.
        NetWorkMonitorManager.getInstance().unregister(this)
    }
}
