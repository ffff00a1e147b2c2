/*
 * Shows a paged list of official recommended interaction posts, loads them from the model, and
 * handles taps on each row and on its child views. Rows live in the injected list that the
 * injected adapter draws. Every load goes through the lazily built page object: its load callback
 * fetches one page, sets up the vote options, replaces or extends the list, and tells the view how
 * loading ended. Event-bus handlers update, remove or prune rows in place and then redraw the
 * adapter. init() starts the first load and the network registration, and onDestroy removes that
 * registration.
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
import com.dralania.mokeng.app.event.CircleStateEvent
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
import com.dralania.mokeng.module.interaction.fragment.InteractionDeleteEvent
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

import javax.inject.Inject

import org.simple.eventbus.Subscriber

/**
 * 运营推荐帖子列表
 */
@ActivityScope
class InteractionOfficialPresenter @Inject
constructor(
        model: InteractionOfficialContract.Model,
        rootView: InteractionOfficialContract.View
) : BasePresenter<InteractionOfficialContract.Model, InteractionOfficialContract.View>(model, rootView),
        BaseQuickAdapter.OnItemClickListener,
        OnRefreshLoadMoreListener,
        BaseQuickAdapter.OnItemChildClickListener
{

    // Passed to both subscriber types used here, so failed requests go through the shared error
    // handling.
    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mAppManager: AppManager
    // Read under the kept "UserInfo" key; no entry there means no one is logged in, which gates
    // praising and the tool rights.
    @Inject
    lateinit var cache: Cache<String, Any>
    // Mutated in place by loading and by the event handlers. dynamicPraise indexes it with the
    // adapter position, so it relies on the list and the adapter rows being in the same order.
    @Inject
    lateinit var mList: MutableList<InteractionInfo>
    @Inject
    lateinit var mAdapter: InteractionAdapter

    // Lazy, so the injected fields and mModel are ready before the first load builds this object.
    val page: IPage by lazy {
        object : Page1() {
            override fun load(pageNumber: Int, size: Int) {
                val map = HashMap<String, Any>()
                map["pageNumber"] = pageNumber
                map["pageSize"] = size
                mModel.dynamicOfficialList(map)
                        .map {
                            // Each option gets the post's voted state and total. For example,
                            // isVote 1 with totalVoteNum 12 marks every option chosen and gives
                            // each a total of 12, so the adapter can draw results per option.
                            for (interactionInfo in it) {
                                val vote = interactionInfo.vote
                                if (vote != null) {
                                    for (option in vote.optionList) {
                                        option.isChose = vote.isVote == 1
                                        option.totalVoteNum = vote.totalVoteNum
                                    }
                                }
                            }
                            it
                        }
                        .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                        .subscribe(object : ErrorHandleSubscriber<List<InteractionInfo>>(mErrorHandler) {
                            // Records whether any page arrived, so that onComplete only finishes
                            // paging for a stream that ends without emitting.
                            private var received = false

                            override fun onNext(interactionInfoList: List<InteractionInfo>) {
                                received = true
                                // A first page (refresh) replaces the rows, and any later page is
                                // appended.
                                if (isFirstPage()) {
                                    mList.clear()
                                }
                                mList.addAll(interactionInfoList)
                                mAdapter.notifyDataSetChanged()
                                // Passes true when the page came back short, for example 7 rows
                                // with a pageSize of 10.
                                mRootView.hideLoading(interactionInfoList.size < pageSize)
                                // Finishes loading as successful only when the page had at least
                                // one row.
                                page.finishLoad(interactionInfoList.isNotEmpty())
                            }

                            // Paging and the view are settled first, then the base class handles
                            // the error.
                            override fun onError(t: Throwable) {
                                page.finishLoad(false)
                                mRootView.hideLoading(false)
                                super.onError(t)
                            }

                            override fun onComplete() {
                                super.onComplete()
                                // The stream completed empty, so paging is closed here because
                                // onNext never did it.
                                if (!received) {
                                    page.finishLoad()
                                    mRootView.hideLoading(false)
                                }
                            }
                        })
            }
        }
    }

    // Loads the first page, then starts listening for network changes. onDestroy must unregister
    // this later.
    fun init() {
        page.loadPage(true)
        NetWorkMonitorManager.getInstance().register(this)
    }

    // Called for WIFI and GPRS states only. It reloads only while the list is empty, so regaining
    // the network retries a failed first load without wiping rows already shown.
    @NetWorkMonitor(monitorFilter = [NetWorkState.WIFI, NetWorkState.GPRS])
    fun onNetWorkStateChange(netWorkState: NetWorkState) {
        if (mList.size == 0 && mModel != null) {
            page.loadPage(true)
        }
    }

    /**
     * 点赞
     *
     * @param id
     */
    private fun dynamicPraise(position: Int, id: String) {
        // Type 1 with the post id as targetId. The response is not checked, and any onNext toggles
        // the row locally.
        val map = HashMap<String, Any>()
        map["targetId"] = id
        map["type"] = 1
        mModel.addPraise(map)
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ProgressSubscriber<Boolean>(mAppManager.topActivity, mErrorHandler) {
                    override fun onNext(aBoolean: Boolean) {
                        super.onNext(aBoolean)
                        // Worked example: isPraise 0 with praiseNum 5 becomes 6 with the animation
                        // flag set, then isPraise flips to 1. A second tap brings the count from 6
                        // back to 5 and sets isPraise to 0. A count of 0 is never decremented.
                        if (mList[position].isPraise == 0) {
                            mList[position].isPlayAnimation = true
                            mList[position].praiseNum = mList[position].praiseNum + 1
                        } else if (mList[position].praiseNum != 0) {
                            mList[position].praiseNum = mList[position].praiseNum - 1
                        }
                        // The toggle comes after the count update because the branch above reads
                        // the old state.
                        mList[position].isPraise = if (mList[position].isPraise != 0) 0 else 1
                        mAdapter.notifyDataSetChanged()
                    }
                })
    }

    // Opens the detail page for the tapped post. If the item is not an InteractionInfo, it shows
    // the data-error message when a top activity exists.
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (adapter.getItem(position) != null && adapter.getItem(position) is InteractionInfo) {
            val item = adapter.getItem(position) as InteractionInfo?
            ARouter.getInstance()
                    .build("/PAGE/interaction/detail")
                    .withString("KEY_ID", item!!.id)
                    .navigation()
        } else {
            mAppManager.topActivity?.let {
                mRootView.showMessage(it.getString(R.string.date_error))
            }
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (adapter.getItem(position) != null && adapter.getItem(position) is InteractionInfo) {
            val data = adapter.getItem(position) as InteractionInfo
            // This is null when no user is logged in.
            val userInfo = cache.get(IntelligentCache.getKeyOfKeep("UserInfo")) as UserInfo?
            when (view.id) {//根据子View的id来区分
                // A tap on the avatar or the name goes to the author's page, chosen by role.
                R.id.interaction_item_head_img, R.id.interaction_item_head_title -> PageUtils.roleJumpRouter(mAppManager.topActivity, data.userRole, data.userId, data.publishTargetId)
                // Praising requires login, and a post with a blank id is ignored.
                R.id.interaction_item_praise_layout -> {
                    if (userInfo == null) {
                        LoginNavigationCallbackImpl.login()
                        return
                    }
                    val id = data.id
                    if (id != null && !id.isBlank()) {
                        dynamicPraise(position, id)
                    }
                }
                // Same detail page as a row tap, but with KEY_ATTACH set to true.
                R.id.interaction_item_reply -> ARouter.getInstance()
                        .build("/PAGE/interaction/detail")
                        .withString("KEY_ID", data.id)
                        .withBoolean("KEY_ATTACH", true)
                        .navigation()
                R.id.interaction_tool -> {
                    // && binds tighter than ||, so this is true for a logged-in user with a
                    // non-empty id who either wrote the post or has admin above 0.
                    val isTool = userInfo != null && !TextUtils.isEmpty(userInfo.id) && userInfo.id == data.userId || userInfo != null && !TextUtils.isEmpty(userInfo.id) && userInfo.admin > 0
                    InteractionToolDialog.newInstance(data, isTool).show(mRootView.getMyFragmentManager()!!, "Dialog_Interaction_Tool")
                }
                R.id.interaction_item_share_layout -> {
                    // The share image is the video snapshot for video posts. Otherwise it is the
                    // first picture. A null picture list gives no image at all.
                    val flag = data.videoUrl.isNullOrBlank()
                    var imgUrl: String? = ""
                    if (flag) {
                        val picUrls = data.picUrls
                        if (picUrls != null) {
                            if (picUrls.isNotEmpty()) {
                                imgUrl = picUrls[0]
                            }
                        } else {
                            imgUrl = null
                        }
                    } else {
                        imgUrl = data.videoSnapshot
                    }
                    // The post id is used directly as the ShareInfo commonId.
                    val id = data.id!!
                    val webpageUrl = "https://www.shop.example/skip.html?timelineId=" + data.id
                    val content = InteractionUtils.contentStr(data.content ?: "", data.topicId, data.topicList)
                    val title = mAppManager.topActivity?.getString(R.string.dynamic_hot_on_moc)
                    val pictureUrlArrays = ArrayList<String>()
                    if (imgUrl != null) {
                        pictureUrlArrays.add(imgUrl)
                    }
                    // The mini-program path carries the post id and the sharer's invite code. The
                    // code is left empty when no one is logged in.
                    val miniProUrl = "pages/discover/recommendDetail?targetId=" + data.id + "&incode=" + (userInfo?.inviteCode ?: "")
                    val isVideo = !data.videoUrl.isNullOrBlank()
                    // Only video posts pass a share URL.
                    val shareUrl = if (isVideo) data.videoUrl else null
                    val shareInfo = ShareInfo(shareUrl = shareUrl, miniProUrl = miniProUrl, commonId = id, webpageUrl = webpageUrl, description = content, transaction = "Dynamic", title = title ?: "", picUrls = pictureUrlArrays)
                    val shareDialog = ShareDialog.newInstance(shareInfo)
                    shareDialog.show(mRootView.getMyFragmentManager()!!, "Share")
                }
            }

        } else {
            mAppManager.topActivity?.let {
                mRootView.showMessage(it.getString(R.string.date_error))
            }
        }
    }

    // Asks the page object for the next page, not the first.
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page.loadPage(false)
    }

    // A pull-to-refresh starts again from the first page, which clears the list in onNext.
    override fun onRefresh(refreshLayout: RefreshLayout) {
        page.loadPage(true)
    }

    /**
     * 登录状态变化
     */
    @Subscriber(tag = "TAG_Login")
    fun loginEvent(event: LoginEvent) {
        // After a successful login, the first page is fetched again.
        if (event.isSuccess) {
            page.loadPage(true)
        }
    }

    /**
     * 刷新数据
     *
     * @param event
     */
    @Subscriber(tag = "TAG_Circle_State")
    fun stateEvent(event: CircleStateEvent) {
        // Removes the first row whose id matches. The break right after the removal stops the for
        // loop before its iterator sees the changed list.
        if (!TextUtils.isEmpty(event.deleteId)) {
            for (interactionInfo in mList) {
                if (interactionInfo.id == event.deleteId) {
                    mList.remove(interactionInfo)
                    mAdapter.notifyDataSetChanged()
                    break
                }
            }
        }
    }

    /**
     * 刷新互动list
     *
     * @param event
     */
    @Subscriber(tag = "TAG_Interaction")
    fun interactionEvent(event: InteractionEvent) {
        // Takes replyCount when present and otherwise keeps the current comment count.
        if (!TextUtils.isEmpty(event.interactionId)) {
            for (interactionInfo in mList) {
                if (interactionInfo.id == event.interactionId) {
                    interactionInfo.commentNum = event.replyCount ?: interactionInfo.commentNum
                    mAdapter.notifyDataSetChanged()
                    break
                }
            }
        }
        // Copies the praise state and count of the matching row from the event's post.
        if (event.interactionInfo != null) {
            for (interactionInfo in mList) {
                if (interactionInfo.id == event.interactionInfo!!.id) {
                    interactionInfo.praiseNum = event.interactionInfo!!.praiseNum
                    interactionInfo.isPraise = event.interactionInfo!!.isPraise
                    mAdapter.notifyDataSetChanged()
                    break
                }
            }
        }
    }


    /**
     * 评论删除后从热门评论中移除
     *
     * @param event
     */
    @Subscriber(tag = "TAG_Interaction_Delete")
    fun interactionEvent(event: InteractionDeleteEvent) {

        // Drops every hot comment with the deleted id from all rows, skipping rows whose hot
        // comment list is null. The iterator's remove is used so the list can change during the
        // loop.
        for (interactionInfo in mList) {
            val hotCommend = interactionInfo.hotCommend?: continue
            if (hotCommend.isNotEmpty()){
                val iterator = hotCommend.iterator()
                while (iterator.hasNext()){
                    if (iterator.next().id == event.commentId){
                        iterator.remove()
                    }
                }
            }

        }
        // Redraws once after the scan, even when nothing was removed.
        mAdapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters after the base teardown, which pairs with the registration in init().
        NetWorkMonitorManager.getInstance().unregister(this)
    }

}
