/*
 * Runs a global search for a text query and hands each result section to the view. It also handles
 * clicks from the adapters that list those sections, picking the action from the clicked item's
 * runtime type. A row click opens a detail page. A child click opens an author page, or sends a
 * follow or circle-join request, and these requests need a cached logged-in user. Follow and join
 * results go back to the view with the target id, so the view can update the matching item. Every
 * Rx chain is bound to the view's lifecycle.
 */
package com.dralania.mokeng.module.home.di

import android.view.View
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.AppManager
import com.jess.arms.integration.cache.Cache
import com.jess.arms.integration.cache.IntelligentCache
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.AgentInfo
import com.dralania.mokeng.app.data.entity.CircleInfo
import com.dralania.mokeng.app.data.entity.InteractionInfo
import com.dralania.mokeng.app.data.entity.LuckInfo
import com.dralania.mokeng.app.data.entity.ProductInfo
import com.dralania.mokeng.app.data.entity.SearchAllContainer
import com.dralania.mokeng.app.data.entity.SearchContent
import com.dralania.mokeng.app.data.entity.SearchSecondHand
import com.dralania.mokeng.app.data.entity.StudioInfo
import com.dralania.mokeng.app.data.entity.UserExpertInfo
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.data.entity.newversion.ProtoInfo
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.widget.CircleJoinDialog
import javax.inject.Inject
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

@ActivityScope
class SearchGlobalAllPresenter @Inject constructor(model: SearchGlobalAllContract.Model, rootView: SearchGlobalAllContract.View) :
    BasePresenter<SearchGlobalAllContract.Model, SearchGlobalAllContract.View>(model, rootView),
    BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Errors from the search stream go to this handler through ErrorHandleSubscriber. Errors from
     * follow and join requests are passed to ProgressSubscriber along with it.
     */
    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mAppManager: AppManager
    /**
     * Injected cache that holds the logged-in user under a keep key. onItemChildClick reads it to
     * decide whether a login is needed.
     */
    @Inject
    lateinit var cache: Cache<String, Any>

    /**
     * hideLoading runs in doFinally, so the loading state ends on success, on error and on
     * disposal.
     */
    fun productSearch(searchContent: SearchContent) {
        mModel.searchGlobalAll(searchContent.searchText)
            .doFinally { mRootView.hideLoading() }
            .map {
                //处理选择
                it.data?.dynamic?.forEach { dy ->
                    dy.vote?.run {
                        // The options list is walked only for its side effects, and the mapped
                        // list is thrown away. Every option gets the same values. For example, if
                        // isVote is 1 and totalVoteNum is 30, each option gets chose = true and
                        // totalVoteNum = 30.
                        optionList.map { op ->
                            op.chose = isVote == 1
                            op.totalVoteNum = totalVoteNum
                        }
                    }
                }
                // The same container is passed on after its vote options have been changed in
                // place.
                it
            }
            .compose(RxLifecycleUtils.bindToLifecycle<SearchAllContainer>(mRootView))//使用 Rxlifecycle,使 Disposable 和 Activity 一起销毁
            .subscribe(object : ErrorHandleSubscriber<SearchAllContainer>(mErrorHandler) {
                override fun onNext(it: SearchAllContainer) {
                    //爆出全部搜索的结果
                    mRootView.updateSearchAll(it)
                    // Each section is passed on even when it is null, for example when data itself
                    // is null. The view's show methods must accept null.
                    mRootView.showLuck(it.data?.product_lucky)
                    mRootView.showSecondHand(it.data?.product_second_hand)
                    mRootView.showProduct(it.data?.product_blind_box)
                    mRootView.showUser(it.data?.user)
                    mRootView.showInteraction(it.data?.dynamic)
                    mRootView.showCircle(it.data?.circle)
                    mRootView.showStudio(it.data?.studio)
                    mRootView.showAgent(it.data?.agent)
                    mRootView.showPrototype(it.data?.prototype)
                }
            })
    }

    /**
     * The agent flag is not sent with the request. It is only passed back to the view, so the view
     * can tell an agent follow from a user follow.
     */
    private fun follow(agent: Boolean, targetId: String) {
        mModel.follow(targetId)
            .compose(RxLifecycleUtils.bindToLifecycle<Any>(mRootView))
            .subscribe(object : ProgressSubscriber<Any>(mAppManager.topActivity, mErrorHandler) {
                override fun onNext(t: Any) {
                    super.onNext(t)
                    // The emitted value is cast to Int, so this code expects the follow endpoint
                    // to return an integer state.
                    mRootView.updateFollow(targetId, t as Int, agent)
                }
            })
    }

    /**
     * Sends a join request for the circle. The Int it returns is passed to updateCircle with the
     * circle id.
     */
    private fun circleApply(id: String) {
        mModel.circleApply(id, "")
            .compose(RxLifecycleUtils.bindToLifecycle<Any>(mRootView))
            .subscribe(object : ProgressSubscriber<Any>(mAppManager.topActivity, mErrorHandler) {
                override fun onNext(t: Any) {
                    super.onNext(t)
                    mRootView.updateCircle(id, t as Int)
                }
            })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // A null item, for example after the list has changed, shows an error message instead of
        // navigating.
        if (adapter.getItem(position) == null) {
            mRootView.showMessage("数据错误")
            return
        }
        // Items of any type not listed below are ignored.
        when (adapter.getItem(position)) {
            is ProductInfo -> {
                val info = adapter.getItem(position) as ProductInfo
                PageUtils.productJumpCheck(mAppManager.topActivity, info.id, info.type)
            }
            is UserExpertInfo -> {
                val info = adapter.getItem(position) as UserExpertInfo
                PageUtils.roleJumpRouter(mAppManager.topActivity, info.role, info.id,info.targetId)
            }
            is CircleInfo -> {
                val info = adapter.getItem(position) as CircleInfo
                ARouter.getInstance().build("/PAGE/interaction/circle/detail")
                        .withString("KEY_ID", info.id)
                        .navigation()
            }
            is StudioInfo -> {
                val info = adapter.getItem(position) as StudioInfo
                ARouter.getInstance().build("/PAGE/studio/home")
                        .withObject("KEY_OBJECT", info)
                        .navigation()
            }
            is AgentInfo -> {
                val info = adapter.getItem(position) as AgentInfo
                ARouter.getInstance().build("/PAGE/agent/home")
                        .withObject("KEY_OBJECT", info)
                        .navigation()
            }
            is InteractionInfo -> {
                val info = adapter.getItem(position) as InteractionInfo

                // For type 1 the detail page opens without a transition. Any other type opens it
                // with a shared-element animation that uses the row's avatar view under the name
                // "pic".
                if (info.type == 1) {
                    ARouter.getInstance().build("/PAGE/interaction/detail")
                            .withString("KEY_ID", info.id)
                            .withObject("KEY_OBJECT", info)
                            .navigation(mAppManager.currentActivity)
                } else {
                    ARouter.getInstance().build("/PAGE/interaction/detail")
                            .withString("KEY_ID", info.id)
                            .withObject("KEY_OBJECT", info)
                            .withOptionsCompat(ActivityOptionsCompat.makeSceneTransitionAnimation(mAppManager.currentActivity!!,
                                    Pair<View, String>(view.findViewById<View>(R.id.interaction_item_avatar), "pic")))
                            .navigation(mAppManager.currentActivity)
                }
            }
            is ProtoInfo -> {
                val info = adapter.getItem(position) as ProtoInfo
                ARouter.getInstance().build("/PAGE/prssoduct")
                        .withString("KEY_ID", info.id)
                        .navigation()
            }
            is SearchSecondHand->{
                // This call passes only the id, with no product type, unlike the ProductInfo case.
                PageUtils.productJumpCheck(mAppManager.topActivity,(adapter.getItem(position) as SearchSecondHand).id)
            }
            is LuckInfo->{
                val info =  adapter.getItem(position) as LuckInfo
                ARouter.getInstance().build("/PAGE/product/bounty")
                        .withString("KEY_ID",info.id)
                        .navigation()
            }
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (adapter.getItem(position) == null) {
            mRootView.showMessage("数据错误")
            return
        }
        // A null user means nobody is logged in. In that case follow, join and agent actions send
        // the user to the login page and stop. Author-avatar jumps do not check this.
        var user = cache.get(IntelligentCache.getKeyOfKeep("UserInfo")) as UserInfo?
        when (adapter.getItem(position)) {
            is ProductInfo -> { //作者头像跳转
                val info = adapter.getItem(position) as ProductInfo
                PageUtils.roleJumpRouter(mAppManager.topActivity, info.userRole, info.userId,info.publishTargetId)
            }
            is SearchSecondHand -> { //作者头像跳转
                val info = adapter.getItem(position) as SearchSecondHand
                PageUtils.roleJumpRouter(mAppManager.topActivity, info.userRole, info.userId,info.publishTargetId)
            }
            is UserExpertInfo -> {
                if(user==null){
                    ARouter.getInstance().build("/PAGE/base/login").navigation()
                    return
                }
                val info = adapter.getItem(position) as UserExpertInfo
                // Only follow states 0, 1 and 2 send a request. Any other value, such as 3, does
                // nothing.
                if (info.isFollow == 0 || info.isFollow == 1 || info.isFollow == 2) {
                    follow(false, info.id)
                }
            }
            is CircleInfo -> {
                if(user==null){
                    ARouter.getInstance().build("/PAGE/base/login").navigation()
                    return
                }
                val info = adapter.getItem(position) as CircleInfo
                // State 0 sends the join request at once. State 1 opens the join dialog on the
                // view's fragment manager. Any other state does nothing.
                if (info.applyState == 0) {
                    circleApply(info.id)
                } else if (info.applyState == 1) {
                    CircleJoinDialog.newInstance(info).show(mRootView.myFragmentManager, "Dialog_Circle_Apply")
                }
            }
            is AgentInfo -> {
                if(user==null){
                    ARouter.getInstance().build("/PAGE/base/login").navigation()
                    return
                }
                val info = adapter.getItem(position) as AgentInfo
                // A null agent userId becomes an empty string before the request is sent. The true
                // flag marks the update as an agent follow.
                follow(true, info.userId.orEmpty())
            }
        }
    }
}
