/*
 * Drives the followed-users feed. A Page1 object keeps the page number, and each load asks the
 * model for one page, tags the posts as linear rows and writes them into mList, the same scoped
 * list the adapter draws. It then tells the view whether loading is complete. Refresh, load more,
 * adapter clicks and three EventBus tags all feed back into that pager or into mList. Praise
 * changes a post in place only after the server answers.
 */
package com.dralania.mokeng.module.interaction.di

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
import com.dralania.mokeng.app.event.CircleStateEvent
import com.dralania.mokeng.app.event.FocusEvent
import com.dralania.mokeng.app.event.LoginEvent
import com.dralania.mokeng.app.notifyInserted
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.app.utils.page.IPage
import com.dralania.mokeng.app.utils.page.Page1
import com.dralania.mokeng.module.interaction.adapter.InteractionAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import javax.inject.Inject
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.Subscriber

/**
 * Pages /dynamic/getFollowList into the feed; a tap opens the post, child taps open the author,
 * the comments, or praise the post (praise needs a logged-in user).
 */
@ActivityScope
class InteractionFollowPresenter
/**
 * The presenter is also the adapter's click listeners and the refresh layout's listener. The view
 * must register it on them for these callbacks to fire.
 */
@Inject constructor(model: InteractionFollowContract.Model, rootView: InteractionFollowContract.View) :
    BasePresenter<InteractionFollowContract.Model, InteractionFollowContract.View>(model, rootView),
    BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener, OnRefreshLoadMoreListener {

    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mAppManager: AppManager
    // The logged-in user is kept here under the kept UserInfo key; see userInfo().
    @Inject
    lateinit var cache: Cache<String, Any>
    // InteractionFollowModule1 gives this adapter the same ActivityScope list as mList, so
    // changing mList and then notifying mAdapter keeps them in step.
    @Inject
    lateinit var mAdapter: InteractionAdapter
    @Inject
    lateinit var mList: MutableList<InteractionInfo>

    // lazy, so the pager is built on first use, after injection has filled mModel and the fields
    // it reads.
    private val page: IPage by lazy {
        object : Page1() {
            override fun load(pageNumber: Int, count: Int) {
                val params = hashMapOf<String, Any>()
                params["pageNumber"] = pageNumber
                params["pageSize"] = count
                // Each post is tagged TYPE_LINEAR before it is delivered. Binding to the view's
                // lifecycle stops the stream once the view goes away.
                mModel.dynamicFollowList(params)
                    .map { list -> list.onEach { it.typeItem = InteractionAdapter.TYPE_LINEAR } }
                    .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                    .subscribe(object : ErrorHandleSubscriber<List<InteractionInfo>>(mErrorHandler) {
                        // Ends the load as failed and tells the view it is not complete, so load
                        // more stays possible. Then the error handler reports the error.
                        override fun onError(t: Throwable) {
                            finishLoad(false)
                            mRootView.hideLoading(false)
                            super.onError(t)
                        }

                        override fun onNext(list: List<InteractionInfo>) {
                            // A first page replaces the list and later pages append. With pageSize
                            // 10 and a reply of 4 posts, four rows are added, hideLoading(true)
                            // marks the end, and finishLoad(true) runs. An empty reply gives
                            // hideLoading(true) and finishLoad(false).
                            if (isFirstPage()) mList.clear()
                            mList.addAll(list)
                            mAdapter.notifyInserted(list.size)
                            mRootView.hideLoading(list.size < pageSize)
                            finishLoad(list.isNotEmpty())
                        }
                    })
            }
        }
    }

    // The first load starts at the first page.
    fun init() {
        page.loadPage(true)
    }

    // Null when no user is stored; the praise branch treats that as logged out.
    private fun userInfo(): UserInfo? = cache.get(IntelligentCache.getKeyOfKeep("UserInfo")) as UserInfo?

    private fun praise(position: Int, info: InteractionInfo) {
        // This screen praises posts with type 1, while the comment fragment praises replies with
        // type 0.
        mModel.addPraise(hashMapOf("targetId" to info.id, "type" to 1))
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ErrorHandleSubscriber<Boolean>(mErrorHandler) {
                override fun onNext(ok: Boolean) {
                    // The local state flips only after the server answers. An unpraised post
                    // becomes praised, its count goes up by one and the animation flag is set. A
                    // praised post loses one only while the count is above zero: isPraise 1 with
                    // praiseNum 0 keeps praiseNum at 0.
                    if (info.isPraise == 0) {
                        info.isPlayAnimation = true
                        info.praiseNum = info.praiseNum + 1
                    } else if (info.praiseNum > 0) {
                        info.praiseNum = info.praiseNum - 1
                    }
                    // Any non-zero isPraise counts as praised and becomes 0.
                    info.isPraise = if (info.isPraise != 0) 0 else 1
                    // The click position excludes header views, while notifyItemChanged needs the
                    // RecyclerView position, so the header count is added.
                    mAdapter.notifyItemChanged(position + mAdapter.headerLayoutCount)
                }
            })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Taps on items that aren't InteractionInfo are ignored.
        val info = adapter.getItem(position) as? InteractionInfo ?: return
        ARouter.getInstance().build("/PAGE/interaction/detail").withString("KEY_ID", info.id).navigation()
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val info = adapter.getItem(position) as? InteractionInfo ?: return
        when (view.id) {
            // The author's name or avatar opens the page for the author's role.
            R.id.interaction_item_user_name, R.id.interaction_avatar ->
                PageUtils.roleJumpRouter(mAppManager.topActivity, info.userRole, info.userId, info.publishTargetId)
            // The text or the reply list opens the same detail route as a row tap, with KEY_ATTACH
            // set to true.
            R.id.interaction_item_content, R.id.interaction_item_reply_recycler ->
                ARouter.getInstance().build("/PAGE/interaction/detail").withString("KEY_ID", info.id)
                    .withBoolean("KEY_ATTACH", true).navigation()
            // Logged-out users are sent to log in, and nothing is praised.
            R.id.interaction_item_praise_layout ->
                if (userInfo() == null) LoginNavigationCallbackImpl.login() else praise(position, info)
        }
    }

    // Pull to refresh restarts from the first page, which clears mList when it arrives.
    override fun onRefresh(refreshLayout: RefreshLayout) {
        page.loadPage(true)
    }

    // Load more asks Page1 for the page after the last one loaded.
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page.loadPage(false)
    }

    /** Logging in changes whom the user follows, so the feed reloads. */
    @Subscriber(tag = "TAG_Login")
    fun loginEvent(event: LoginEvent) {
        page.loadPage(true)
    }

    /** Following or unfollowing someone changes the feed. */
    @Subscriber(tag = "TAG_Follow")
    fun followEvent(event: FocusEvent) {
        page.loadPage(true)
    }

    // Removes the first post whose id equals deleteId; with no match the feed is left unchanged.
    @Subscriber(tag = "TAG_Circle_State")
    fun stateEvent(event: CircleStateEvent) {
        val index = mList.indexOfFirst { it.id == event.deleteId }
        if (index >= 0) {
            mList.removeAt(index)
            // notifyDataSetChanged redraws every row, so the header offset needs no adjustment
            // here.
            mAdapter.notifyDataSetChanged()
        }
    }
}
