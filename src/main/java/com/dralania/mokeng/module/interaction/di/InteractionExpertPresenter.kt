/*
 * Shows a paged feed of interaction posts from the model's expert feed, alongside a separate
 * expert roster, and handles taps on feed rows. The injected mList holds the rows. Page loads,
 * praise toggles and event-bus handlers all change it in place and then call
 * mAdapter.notifyDataSetChanged. The view must call init to fetch the roster and the first page
 * and to register for network changes, and onDestroy unregisters. Pull-to-refresh and login reload
 * both page one and the roster, while load-more asks the pager for the next page.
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
import com.dralania.mokeng.app.data.entity.UserExpertInfo
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.data.entity.newversion.ShareInfo
import com.dralania.mokeng.app.event.CircleStateEvent
import com.dralania.mokeng.app.event.FocusEvent
import com.dralania.mokeng.app.event.InteractionEvent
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
import com.dralania.mokeng.module.interaction.adapter.InteractionAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.Subscriber
import javax.inject.Inject

/**
 * Acts as the adapter's item and child click listener and as the refresh layout's refresh and
 * load-more listener, so the view has to wire those to this instance.
 */
@ActivityScope
class InteractionExpertPresenter @Inject
constructor(model: InteractionExpertContract.Model, rootView: InteractionExpertContract.View) :
        BasePresenter<InteractionExpertContract.Model, InteractionExpertContract.View>(model, rootView),
        BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener,
        OnRefreshLoadMoreListener {

    // Rows are changed here and then mAdapter is notified, which relies on this being the list
    // mAdapter displays.
    @Inject
    lateinit var mList: MutableList<InteractionInfo>

    @Inject
    lateinit var mAdapter: InteractionAdapter

    @Inject
    lateinit var mErrorHandler: RxErrorHandler

    @Inject
    lateinit var mAppManager: AppManager

    // Read for the kept "UserInfo" entry; a null value is treated as no logged-in user throughout
    // the click handling.
    @Inject
    lateinit var cache: Cache<String, Any>

    // A tap on a row opens the detail route with the post id. A null item, or one that is not an
    // InteractionInfo, only shows the data error, and only when a top activity exists to resolve
    // the string.
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (adapter.getItem(position) != null) {
            val data = adapter.getItem(position)
            if (data is InteractionInfo) {
                ARouter.getInstance().build("/PAGE/interaction/detail")
                        .withString("KEY_ID", data.id)
                        .navigation()
            } else {
                mAppManager.topActivity?.also {
                    mRootView?.showMessage(it.getString(R.string.date_error))
                }
            }
        } else {
            mAppManager.topActivity?.also {
                mRootView?.showMessage(it.getString(R.string.date_error))
            }
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (adapter.getItem(position) != null) {
            val data = adapter.getItem(position)
            if (data is InteractionInfo) {
                // Read once per click and shared by the praise, share and tool branches below.
                val userInfo = cache.get(IntelligentCache.getKeyOfKeep("UserInfo")) as UserInfo?
                when (view.id) {
                    R.id.interaction_item_user_image, R.id.interaction_item_user_name ->
                        PageUtils.roleJumpRouter(mAppManager.topActivity, data.userRole, data.userId, data.publishTargetId)
                    // Praising needs a logged-in user, and logged-out users are sent to login
                    // instead. A blank id silently does nothing.
                    R.id.interaction_item_praise_layout -> {
                        if (userInfo != null) {
                            val id = data.id
                            if (!id.isNullOrBlank()) {
                                daynamicPraise(position, id)
                            }
                        } else {
                            LoginNavigationCallbackImpl.login()
                        }
                    }
                    // Opens the same detail route as a row tap, but with KEY_ATTACH set to true.
                    R.id.interaction_item_reply -> {
                        ARouter.getInstance()
                                .build("/PAGE/interaction/detail")
                                .withString("KEY_ID", data.id)
                                .withBoolean("KEY_ATTACH", true)
                                .navigation()
                    }
                    R.id.interaction_item_share_layout -> {
                        // Without a video, the share image is the first picture, or "" for an
                        // empty list, or null when picUrls is null, which yields an empty images
                        // list. With a video, it is the snapshot. Example: no video and picUrls
                        // ["a","b"] gives images ["a"].
                        val image = if (data.videoUrl.isNullOrBlank()) {
                            val images = data.picUrls
                            if (images != null) {
                                if (images.isNotEmpty()) images[0] else ""
                            } else null
                        } else {
                            data.videoSnapshot
                        }
                        // Fixed at false, so videoUrl is shared whenever data.videoUrl is
                        // non-blank.
                        val showShareItemPraise = false
                        // The invite code in miniProgramPath is empty when logged out or when
                        // inviteCode is null.
                        val shareInfo = ShareInfo(
                                id = data.id!!,
                                sphUrl = "https://www.share.example/skip.html?timelineId=${data.id}",
                                title = InteractionUtils.contentStr(data.content
                                        ?: "", data.topicId, data.topicList),
                                content = mAppManager.topActivity?.getString(R.string.dynamic_hot_on_moc),
                                images = if (image != null) arrayListOf(image) else arrayListOf(),
                                shareMode = "Dynamic",
                                miniProgramPath = "pages/discover/recommendDetail?targetId=${data.id}&incode=${if (userInfo != null)
                                    userInfo.inviteCode?: "" else ""}",
                                videoUrl = if (!data.videoUrl.isNullOrBlank() && !showShareItemPraise) data.videoUrl else null
                        )
                        val dialog = ShareDialog.newInstance(shareInfo)
                        dialog.show(mRootView.getMyFragmentManager()!!, "Share")
                    }
                    R.id.interaction_tool -> {
                        // && binds tighter than ||, so the flag is true when the logged-in user
                        // has a non-empty id and either owns the post or has admin greater than 0.
                        val dialog = InteractionToolDialog.newInstance(
                                data, userInfo != null && !TextUtils.isEmpty(userInfo.id) && userInfo.id == data.userId || userInfo != null && !TextUtils.isEmpty(userInfo.id) && userInfo.admin>0)
                        dialog.show(mRootView.getMyFragmentManager()!!, "Dialog_Interaction_Tool")
                    }
                }
            } else {
                mAppManager.topActivity?.also {
                    mRootView?.showMessage(it.getString(R.string.date_error))
                }
            }
        } else {
            mAppManager.topActivity?.also {
                mRootView?.showMessage(it.getString(R.string.date_error))
            }
        }
    }

    /*点赞 动态*/
    private fun daynamicPraise(position: Int, dynamicId: String) {
        val params = HashMap<String, Any>()
        params["targetId"] = dynamicId
        params["type"] = 1
        // Sends targetId and type 1. On success the row is looked up by id, not by position,
        // because the list can be reloaded or shrink while the request is in flight.
        mModel.addPraise(params).compose(RxLifecycleUtils.bindToLifecycle(mRootView)).subscribe(object : ProgressSubscriber<Boolean>(mAppManager.topActivity, mErrorHandler) {
            override fun onNext(aBoolean: Boolean) {
                super.onNext(aBoolean)
                // If the row is no longer in the list, the result is dropped.
                val item = mList.firstOrNull { it.id == dynamicId } ?: return
                // Example: isPraise 0 and praiseNum 5 sets the animation flag, gives 6 and sets
                // isPraise to 1. isPraise 1 and praiseNum 0 keeps 0 and sets isPraise to 0.
                if (item.isPraise == 0) {
                    item.isPlayAnimation = true
                    item.praiseNum += 1
                } else {
                    if (item.praiseNum != 0)
                        item.praiseNum -= 1
                }
                // Any non-zero isPraise becomes 0, and 0 becomes 1.
                item.isPraise = if (item.isPraise == 0) 1 else 0
                mAdapter.notifyDataSetChanged()
            }
        })
    }

    // Created on first use. The pager calls load with the page number and size to fetch.
    internal val page: IPage by lazy {
        object : Page1() {
            override fun load(pageNumber: Int, pageSize: Int) {
                val params = HashMap<String, Any>()
                params["pageNumber"] = pageNumber
                params["pageSize"] = pageSize
                mModel.dynamicExpertList(params)
                        .map {
                            it.forEach { item ->
                                item.vote?.also { vote ->
                                    vote.optionList.forEach {option ->
                                        option.chose = vote.isVote == 1
                                        option.totalVoteNum = vote.totalVoteNum
                                    }
                                }
                            }
                            it
                        }
                        .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                        .subscribe(object : ErrorHandleSubscriber<List<InteractionInfo>>(mErrorHandler) {

                            override fun onNext(interactionInfoList: List<InteractionInfo>) {
                                // The first page replaces the rows; later pages append.
                                if (isFirstPage()) {
                                    mList.clear()
                                }
                                mList.addAll(interactionInfoList)
                                mAdapter.notifyDataSetChanged()
                                // True when fewer rows came back than requested; for example,
                                // pageSize 10 and 7 rows passes true.
                                mRootView?.hideLoading(interactionInfoList.size < pageSize)
                                // Reports whether this page brought any rows at all.
                                page.finishLoad(!interactionInfoList.isEmpty())
                            }

                            // Settles the pager and hides loading with false before the error
                            // handler runs.
                            override fun onError(t: Throwable) {
                                page.finishLoad(false)
                                mRootView?.hideLoading(false)
                                super.onError(t)
                            }

                            override fun onComplete() {
                                super.onComplete()
                                page.finishLoad()
                            }
                        })
            }
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Asks the pager for the page after the last one loaded.
        page.loadPage(false)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page.loadPage(true)
        // The roster is fetched again on every pull-to-refresh, together with page one.
        getExpertList()
    }

    private fun getExpertList() {
        //专家团
        val params = HashMap<String, Any>()
        // Always asks for the first 9 experts. An empty result leaves the roster the view already
        // shows untouched.
        params["pageNumber"] = 1
        params["pageSize"] = 9
        mModel.getUserExpertList(params).compose(RxLifecycleUtils.bindToLifecycle(mRootView)).subscribe(object : ErrorHandleSubscriber<List<UserExpertInfo>>(mErrorHandler) {

            override fun onNext(userExpertInfos: List<UserExpertInfo>) {
                if (userExpertInfos.isNotEmpty()) {
                    mRootView?.updateExpertList(userExpertInfos)
                }
            }
        })
    }

    fun init() {
        // Fetches the roster, then the first page, then registers this presenter for network
        // changes; onDestroy undoes the registration.
        getExpertList()
        page.loadPage(true)
        NetWorkMonitorManager.getInstance().register(this@InteractionExpertPresenter)
    }

    // Only WIFI and GPRS changes arrive here. The feed is reloaded only while no rows are loaded,
    // so regaining a network after a failed first load retries it.
    @NetWorkMonitor(monitorFilter = [NetWorkState.WIFI, NetWorkState.GPRS])
    fun onNetWorkStateChange(netWorkState: NetWorkState) {
        if (mList.size == 0 && mModel != null)
            page.loadPage(true)
    }

    @Subscriber(tag = "TAG_Login")
    fun loginEvent(loginEvent: LoginEvent?) {
        // After a login both the feed and the roster are fetched again.
        page.loadPage(true)
        getExpertList()
    }

    @Subscriber(tag = "TAG_Follow")
    fun followEvent(followEvent: FocusEvent) {
        // Updates every row by that user, not just the first one.
        mList.forEach { info ->
            if (info.userId == followEvent.id) {
                info.setFollow(followEvent.followState)
            }
        }
        mAdapter.notifyDataSetChanged()
    }

    @Subscriber(tag = "TAG_Circle_State")
    fun stateEvent(stateEvent: CircleStateEvent) {
        // Removes the first row whose id matches deleteId. The return exits stateEvent right after
        // the removal, so the forEach does not continue over the list it just changed.
        if (!TextUtils.isEmpty(stateEvent.deleteId)) {
            mList.forEach { item ->
                if (item.id == stateEvent.deleteId) {
                    mList.remove(item)
                    mAdapter.notifyDataSetChanged()
                    return
                }
            }
        }
    }

    @Subscriber(tag = "TAG_Interaction")
    fun interactionEvent(interactionEvent: InteractionEvent) {
        if (!TextUtils.isEmpty(interactionEvent.interactionId)) {
            for (item in mList) {
                if (item.id == interactionEvent.interactionId) {
                    // Only the first matching row is touched, and a null replyCount keeps the
                    // current count.
                    item.commentNum = interactionEvent.replyCount ?: item.commentNum
                    mAdapter.notifyDataSetChanged()
                    break
                }
            }
        }
        // Copies praiseNum and isPraise from the event's post onto the first row with the same id.
        // The return leaves the whole handler after that match.
        if (interactionEvent.interactionInfo != null) {
            mList.forEach { item ->
                if (item.id == interactionEvent.interactionInfo.id) {
                    item.praiseNum = interactionEvent.interactionInfo.praiseNum
                    item.isPraise = interactionEvent.interactionInfo.isPraise
                    mAdapter.notifyDataSetChanged()
                    return
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in init.
        NetWorkMonitorManager.getInstance().unregister(this@InteractionExpertPresenter)
    }
}
