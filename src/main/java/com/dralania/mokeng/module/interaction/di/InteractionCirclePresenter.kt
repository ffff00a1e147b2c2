/*
 * Presenter for a community screen that loads a paged feed of posts, hot, recommended and "my"
 * circle lists and a hot topic list, and reacts to taps on feed and circle items. init starts the
 * feed, hot circle, recommended circle and topic loads and registers for network changes;
 * onRefresh repeats them and adds my circles, while onLoadMore pages the feed through
 * interactionPage. Feed and recommended results are written into the injected lists and the
 * matching adapter is then notified; hot circles, my circles and topics go straight to the view.
 * Join and like replies patch the lists in place, and onDestroy undoes the network registration
 * made by init.
 */
package com.dralania.mokeng.module.interaction.di

import android.text.TextUtils
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.AppManager
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.integration.cache.Cache
import com.jess.arms.integration.cache.IntelligentCache
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.CircleInfo
import com.dralania.mokeng.app.data.entity.InteractionInfo
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.data.entity.newversion.ShareInfo
import com.dralania.mokeng.app.data.entity.newversion.Topic
import com.dralania.mokeng.app.event.LoginEvent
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
import com.dralania.mokeng.module.interaction.adapter.CircleRecommendAdapter
import com.dralania.mokeng.module.interaction.adapter.InteractionAdapter
import com.dralania.mokeng.widget.CircleJoinDialog
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import javax.inject.Inject
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.Subscriber

@ActivityScope
class InteractionCirclePresenter @Inject constructor(model: InteractionCircleContract.Model, rootView: InteractionCircleContract.View) :
        BasePresenter<InteractionCircleContract.Model, InteractionCircleContract.View>(model, rootView), OnRefreshLoadMoreListener, OnItemChildClickListener, OnItemClickListener {
    @Inject
    lateinit var repositoryManager: IRepositoryManager
    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mAppManager: AppManager
    @Inject
    lateinit var cache: Cache<String, Any>

    /**
     * Created lazily so the Page1 subclass is built on first use. Callers pass true to restart
     * from the first page (refresh, login, network return) and false to fetch the next page.
     */
    val interactionPage: IPage by lazy {
        object : Page1() {
            override fun load(pageNumber: Int, size: Int) {
                val map = HashMap<String, Any>()
                map["pageNumber"] = pageNumber
                map["pageSize"] = size
                // Request parameters for the hot feed; pageNumber and size come from the paging
                // state in Page1.
                mModel.dynamicHotList(map)
                    .map<List<InteractionInfo>> {
                        // Copies vote-level state onto every option so each option row can render
                        // alone. For example, a vote with isVote 1 and totalVoteNum 40 over three
                        // options leaves all three with chose true and totalVoteNum 40.
                        for (interactionInfo in it) {
                            interactionInfo.vote?.let {
                                for (voteOption in it.optionList) {
                                    voteOption.chose = it.isVote == 1
                                    voteOption.totalVoteNum = it.totalVoteNum
                                }
                            }
                        }
                        return@map it
                    }
                    .compose(RxLifecycleUtils.bindToLifecycle<List<InteractionInfo>>(mRootView))
                    .subscribe(object : ErrorHandleSubscriber<List<InteractionInfo>>(mErrorHandler) {
                        // Ends the paging cycle as failed and hides the loading state before the
                        // shared error handler reports the error.
                        override fun onError(t: Throwable) {
                            interactionPage.finishLoad(false)
                            mRootView.hideLoading(false)
                            super.onError(t)
                        }

                        override fun onNext(interactionInfoList: List<InteractionInfo>) {
                            // A first-page result replaces the feed, and any later page is
                            // appended to it.
                            if (isFirstPage) {
                                mInteractionList.clear()
                            }
                            mInteractionList.addAll(interactionInfoList)
                            mInteractionAdapter.notifyDataSetChanged()
                            // The flag is true when the page came back short. For example, with
                            // pageSize 10 and 7 items it is true, and with 10 items it is false.
                            mRootView.hideLoading(interactionInfoList.size < pageSize)
                            // An empty page is reported as a failed load to the paging object.
                            interactionPage.finishLoad(!interactionInfoList.isEmpty())
                        }

                        // Only delegates to the base subscriber.
                        override fun onComplete() {
                            super.onComplete()
                        }
                    })
            }
        }
    }
    /**
     * The presenter fills this list and then notifies this adapter, so both must refer to the feed
     * the screen shows.
     */
    @Inject
    lateinit var mInteractionAdapter: InteractionAdapter
    @Inject
    lateinit var mInteractionList: MutableList<InteractionInfo>
    @Inject
    lateinit var mRecommendAdapter: CircleRecommendAdapter
    /**
     * Recommended circles, kept here so join results and circle events can update applyState in
     * place.
     */
    @Inject
    lateinit var mCircleList: MutableList<CircleInfo>

    /**
     * Each request runs independently and none waits for another; my circles are not loaded here.
     */
    fun init() {
        getHotCircle()
        getRecommendCircle()
        interactionPage.loadPage(true)
        hotTopic()
        // Pairs with the unregister call in onDestroy.
        NetWorkMonitorManager.getInstance().register(this)
    }

    /**
     * Reloads the first feed page only when the feed is still empty and the model is present, for
     * example after the first load failed while offline.
     */
    @NetWorkMonitor([NetWorkState.WIFI, NetWorkState.GPRS])
    fun onNetWorkStateChange(netWorkState: NetWorkState) {
        if (mInteractionList.size == 0 && null != mModel) {
            interactionPage.loadPage(true)
        }
    }

    /**
     * 获取推荐名人圈列表
     */
    private fun getRecommendCircle() {
        // The whole recommended list is replaced on each success.
        mModel.circleRecommend()
            .compose(RxLifecycleUtils.bindToLifecycle<List<CircleInfo>>(mRootView))
            .subscribe(object : ErrorHandleSubscriber<List<CircleInfo>>(mErrorHandler) {
                override fun onNext(circleInfoList: List<CircleInfo>) {
                    mCircleList.clear()
                    mCircleList.addAll(circleInfoList)
                    mRecommendAdapter.notifyDataSetChanged()
                }
            })
    }

    /**
     * 获取热门名人圈
     */
    private fun getHotCircle() {
        // Always asks for the first page of 10 hot circles; the result is handed to the view and
        // not kept here.
        val hashMap = HashMap<String, Any>()
        hashMap["pageNumber"] = 1
        hashMap["pageSize"] = 10
        mModel.circleHot(hashMap)
            .compose(RxLifecycleUtils.bindToLifecycle<List<CircleInfo>>(mRootView))
            .subscribe(object : ErrorHandleSubscriber<List<CircleInfo>>(mErrorHandler) {
                override fun onNext(circleInfos: List<CircleInfo>) {
                    mRootView.updateHotCircle(circleInfos)
                }
            })
    }

    /**
     * 获取我的名人圈
     */
    fun getMyCircle() {
        // Also called after a join request, on refresh and after login, to refresh the view's list
        // of the user's circles.
        val hashMap = HashMap<String, Any>()
        hashMap["pageNumber"] = 1
        hashMap["pageSize"] = 10
        mModel.circleMy(hashMap)
            .compose(RxLifecycleUtils.bindToLifecycle<List<CircleInfo>>(mRootView))
            .subscribe(object : ErrorHandleSubscriber<List<CircleInfo>>(mErrorHandler) {
                override fun onNext(circleInfos: List<CircleInfo>) {
                    mRootView.updateMyCircle(circleInfos)
                }
            })
    }

    /**
     * 申请加入名人圈
     */
    fun circleApply(id: String, content: String) {
        mModel.circleApply(id, content)
            .compose(RxLifecycleUtils.bindToLifecycle<Int>(mRootView))
            .subscribe(object : ProgressSubscriber<Int>(mAppManager.topActivity, mErrorHandler) {
                override fun onNext(integer: Int) {
                    super.onNext(integer)
                    // 更新推荐列表中的申请状态
                    for (index in mCircleList.indices) {
                        // Only the first circle with a matching id is updated, and it takes the
                        // state the server returned.
                        if (mCircleList[index].id == id) {
                            mCircleList[index].applyState = integer
                            break
                        }
                    }
                    // 刷新我的名人圈列表
                    getMyCircle()
                    // Notified after getMyCircle is started; the my-circle request finishes
                    // asynchronously.
                    mRecommendAdapter.notifyDataSetChanged()
                }
            })
    }

    private fun hotTopic() {
        // Topic request of type 1, limited to eight topics from the first page.
        val map = LinkedHashMap<String, Any>()
        map["type"] = 1
        map["pageSize"] = 8
        map["pageNumber"] = 1
        mModel.topicList(map)
            .compose(RxLifecycleUtils.bindToLifecycle<List<Topic>>(mRootView))
            .subscribe(object : ProgressSubscriber<List<Topic>>(mAppManager.topActivity, mErrorHandler) {
                override fun onNext(t: List<Topic>) {
                    super.onNext(t)
                    mRootView.updateTopic(t)
                }
            })
    }

    /**
     * Asks the paging object for the next feed page.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        interactionPage.loadPage(false)
    }

    /**
     * Restarts the feed from page one and reloads all four side lists.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        interactionPage.loadPage(true)
        getHotCircle()
        getMyCircle()
        getRecommendCircle()
        hotTopic()
    }

    /**
     * Serves both adapters; the item's type decides whether it is a circle row or a feed post.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (adapter.getItem(position) == null) return
        if (adapter.getItem(position) is CircleInfo) {
            //点击名人圈的加入按钮
            val circleInfo = adapter.getItem(position) as CircleInfo
            // applyState 0 sends a join request with empty content, 1 opens the join dialog, and
            // any other value does nothing.
            if (circleInfo.applyState == 0) {
                // 未申请，点击后直接申请
                circleApply(circleInfo.id, "")
            } else if (circleInfo.applyState == 1) {
                // 已申请，点击后弹出加入对话框
                CircleJoinDialog.newInstance(circleInfo).show(mRootView.myFragmentManager, "Dialog_Circle_Apply")
            }
        } else if (adapter.getItem(position) is InteractionInfo) {
            val interactionInfo = adapter.getItem(position) as InteractionInfo
            // A null cached user means nobody is logged in; only the like action blocks on it.
            val userInfo = cache.get(IntelligentCache.getKeyOfKeep("UserInfo")) as UserInfo?

            when (view.id) {
                R.id.interaction_item_icon, R.id.interaction_item_name -> {
                    PageUtils.roleJumpRouter(mAppManager.topActivity, interactionInfo.userRole, interactionInfo.userId, interactionInfo.publishTargetId)
                }
                R.id.interaction_item_circle -> ARouter.getInstance().build("/PAGE/interaction/circle/detail").withString("KEY_ID", interactionInfo.circleId).navigation()
                R.id.interaction_item_praise_layout -> {
                    //判断登陆状态
                    userInfo ?: run {
                        // Starts login and drops the tap; the like is not retried afterwards.
                        LoginNavigationCallbackImpl.login()
                        return
                    }
                    //执行点赞操作
                    interactionInfo.id?.let {
                        // A null or blank post id skips the like request.
                        if (!it.isBlank()) {
                            dynamicPraise(position, it)
                        }
                    }
                }
                R.id.interaction_item_reply -> ARouter.getInstance().build("/PAGE/interaction/detail").withString("KEY_ID", interactionInfo.id).withBoolean("KEY_ATTACH", true).withInt("KEY_TYPE", interactionInfo.admin).withString("KEY_NAME", interactionInfo.roleName).navigation()
                R.id.interaction_item_share_layout -> {
                    // With no video, the cover is the first picture, or "" when picUrls is empty,
                    // or null when picUrls is null; otherwise the video snapshot is used. For
                    // example, no video and picUrls [a, b] gives a.
                    var cover =
                        if (interactionInfo.videoUrl == null || interactionInfo.videoUrl?.isBlank() == true) {
                            interactionInfo.picUrls?.run {
                                if (isNotEmpty()) {
                                    get(0)
                                } else ""
                            }
                        } else {
                            interactionInfo.videoSnapshot
                        }
                    val id = interactionInfo.id!!

                    // Both the share link and the mini-page path carry the post id, and the path
                    // also carries the user's invite code or an empty one.
                    ShareDialog.newInstance(
                        ShareInfo(
                            id,
                            "https://www.shop.example/skip.html?" + "timelineId=${interactionInfo.id}",
                            InteractionUtils.contentStr(interactionInfo.content ?: "", interactionInfo.topicId, interactionInfo.topicList),
                            "Dynamic",
                            mAppManager.topActivity?.getString(R.string.dynamic_hot_on_moc),
                            arrayListOf<String>().apply { cover?.let { add(it) } },
                            "pages/discover/recommendDetail?targetId=${interactionInfo.id}&incode=${userInfo?.inviteCode ?: ""}",
                            videoUrl = if (interactionInfo.videoUrl.isNullOrBlank()) null else interactionInfo.videoUrl
                        )
                    ).show(mRootView.myFragmentManager, "Share")
                }
                // The tool dialog gets true only when a logged-in user has a non-empty id and
                // either wrote the post or has admin above 0.
                R.id.interaction_tool -> InteractionToolDialog.newInstance(interactionInfo, userInfo?.run {
                    !TextUtils.isEmpty(id) && (id == interactionInfo.userId || admin > 0)
                } ?: false).show(
                    mRootView.myFragmentManager,
                    "Dialog_Interaction_Tool"
                )
            }
        }
    }

    /**
     * A circle row opens circle detail by id. A post opens post detail with both its id and the
     * whole object.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (adapter.getItem(position) == null) return
        if (adapter.getItem(position) is CircleInfo) {
            ARouter.getInstance().build("/PAGE/interaction/circle/detail").withString("KEY_ID", (adapter.getItem(position) as CircleInfo).id).navigation()
        } else if (adapter.getItem(position) is InteractionInfo) {
            ARouter.getInstance().build("/PAGE/interaction/detail").withString("KEY_ID", (adapter.getItem(position) as InteractionInfo).id).withObject("KEY_OBJECT", adapter.getItem(position)).navigation()
        }
    }

    /**
     * 点赞操作
     */
    private fun dynamicPraise(position: Int, id: String) {
        // type 1 is sent with every like request made by this presenter.
        val hashMap = HashMap<String, Any>()
        hashMap["targetId"] = id
        hashMap["type"] = 1
        mModel.addPraise(hashMap)
            .compose(RxLifecycleUtils.bindToLifecycle<Boolean>(mRootView))
            .subscribe(object : ProgressSubscriber<Boolean>(mAppManager.topActivity, mErrorHandler) {
                // The same request is used to like and to unlike, so the local state is flipped
                // after any success.
                override fun onNext(aBoolean: Boolean) {
                    super.onNext(aBoolean)
                    // The item is looked up by id rather than position, so a feed reloaded since
                    // the tap still finds the right post or skips it.
                    val item = mInteractionList.firstOrNull { it.id == id } ?: return
                    // For example, isPraise 0 with praiseNum 5 becomes 1 and 6 and plays the
                    // animation. isPraise 1 with praiseNum 0 becomes 0 and stays 0, since the
                    // count is never lowered below zero.
                    if (item.isPraise == 0) {
                        item.playAnimation = true
                        item.praiseNum = item.praiseNum + 1
                    } else {
                        if (item.praiseNum != 0) item.praiseNum = item.praiseNum - 1
                    }
                    item.isPraise = if (item.isPraise == 0) 1 else 0
                    mInteractionAdapter.notifyDataSetChanged()
                }
            })
    }

    /**
     * Receives CircleInfo objects posted on the event bus and copies their applyState onto the
     * first recommended circle with the same id.
     */
    @Subscriber
    fun circleUpdate(circleInfo: CircleInfo) {
        for (index in mCircleList.indices) {
            if (mCircleList[index].id == circleInfo.id) {
                mCircleList[index].applyState = circleInfo.applyState
                break
            }
        }
        mRecommendAdapter.notifyDataSetChanged()
    }

    /**
     * After a login event, reloads the data that depends on the user: the feed from page one, my
     * circles and the recommended circles.
     */
    @Subscriber(tag = "TAG_Login")
    fun loginEvent(event: LoginEvent) {
        interactionPage.loadPage(true)
        getMyCircle()
        getRecommendCircle()
    }

    /**
     * Stops network callbacks so this presenter is no longer invoked after the screen is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        NetWorkMonitorManager.getInstance().unregister(this)
    }
}
