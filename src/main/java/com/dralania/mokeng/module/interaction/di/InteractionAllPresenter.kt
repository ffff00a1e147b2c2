/*
 * Drives a feed screen that shows a paged list of InteractionInfo items under a top banner. init
 * loads the first page and the banner, then registers for network callbacks. The lazily built page
 * object fetches each page, prepares the items and writes them into the injected mList before
 * notifying mAdapter. Item and child clicks record actions, open detail routes or toggle praise,
 * falling back to login when no user is cached. Event-bus subscribers keep mList in step with
 * login, follow, delete and comment or praise changes made elsewhere, and onDestroy drops the
 * network registration that init made.
 */
package com.dralania.mokeng.module.interaction.di

import android.content.Intent
import android.net.Uri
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
import com.dralania.mokeng.app.checkAppExist
import com.dralania.mokeng.app.data.entity.InteractionInfo
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.data.entity.newversion.Topic
import com.dralania.mokeng.app.data.entity.newversion.Vote
import com.dralania.mokeng.app.event.CircleStateEvent
import com.dralania.mokeng.app.event.FocusEvent
import com.dralania.mokeng.app.event.InteractionEvent
import com.dralania.mokeng.app.event.LoginEvent
import com.dralania.mokeng.app.isIntentAvailable
import com.dralania.mokeng.app.notifyInserted
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.app.utils.network.NetWorkMonitor
import com.dralania.mokeng.app.utils.network.NetWorkMonitorManager
import com.dralania.mokeng.app.utils.network.NetWorkState
import com.dralania.mokeng.app.utils.page.IPage
import com.dralania.mokeng.app.utils.page.Page1
import com.dralania.mokeng.module.interaction.adapter.CircleTopicAdapter2
import com.dralania.mokeng.module.interaction.adapter.InteractionNewAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.Subscriber
import java.util.HashMap
import javax.inject.Inject

/**
 * One instance per activity scope; it listens to both adapters' item and child clicks and to the
 * refresh layout's refresh and load-more gestures.
 */
@ActivityScope
open class InteractionAllPresenter @Inject constructor(model: InteractionAllContract.Model, rootView: InteractionAllContract.View) :
    BasePresenter<InteractionAllContract.Model, InteractionAllContract.View>(model, rootView), BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener , OnRefreshLoadMoreListener {
    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mAppManager: AppManager
    /**
     * Read only in onItemChildClick, where a missing UserInfo under the keep key is treated as
     * "not logged in".
     */
    @Inject
    lateinit var cache: Cache<String, Any>
    /**
     * Every edit to this list is followed by an mAdapter notify call, so list indexes are used
     * directly as adapter positions.
     */
    @Inject
    lateinit var mList: MutableList<InteractionInfo>
    @Inject
    lateinit var mAdapter: InteractionNewAdapter

    @Inject
    lateinit var mTopicList: MutableList<Topic>

    @Inject
    lateinit var mTopicAdapter: CircleTopicAdapter2



    /**
     * Must run before onDestroy, which unregisters what is registered here; loadPage(true) is the
     * same reset used by refresh, login and network recovery.
     */
    fun init() {
        page.loadPage(true)
        updateBanner()
        NetWorkMonitorManager.getInstance().register(this)
    }

    /**
     * Fires only for the WIFI and GPRS states; it reloads only while the feed is still empty, so a
     * connection change never wipes a list already shown.
     */
    @NetWorkMonitor(monitorFilter = [(NetWorkState.WIFI), (NetWorkState.GPRS)])
    fun onNetWorkStateChange(netWorkState: NetWorkState) {
        if (mList.size == 0 && mModel != null) {
            page.loadPage(true)
            updateBanner()
        }
    }


    /**
     * 更新顶部轮播
     */
    private fun updateBanner() {
        // Bound to the view lifecycle so the request is dropped with the screen; on failure the
        // banner is left as it was and the error goes to the handler factory.
        mModel.bannerList(1)
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe({
                mRootView.updateBanner(it)
            }, {
                mErrorHandler.handlerFactory.handleError(it)
            })
    }


    /**
     * 点赞
     */
    private fun dynamicPraise(
        position: Int, id: String) {
        val params = HashMap<String, Any>()
        params["targetId"] = id
        // type 1 is sent with every praise toggle from this screen; the same call is used both to
        // add and to remove a praise.
        params["type"] = 1
        mModel.addPraise(params)
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object :
                ProgressSubscriber<Boolean>(mAppManager.topActivity, mErrorHandler) {
                override fun onNext(t: Boolean) {
                    super.onNext(t)
                    // Toggle works from the old flag: with isPraise 0 and praiseNum 4 the count
                    // becomes 5 and the animation plays; with isPraise 1 and praiseNum 0 the count
                    // stays 0 instead of going negative.
                    if (mList[position].isPraise() == 0) {
                        mList[position].playAnimation = true
                        mList[position].praiseNum = mList[position].praiseNum + 1
                    } else {
                        if (mList[position].praiseNum != 0) {
                            mList[position].praiseNum = mList[position].praiseNum - 1
                        }
                    }
                    // The flag is flipped only after the count branch, because that branch must
                    // read the value from before the tap.
                    mList[position].setPraise(if (mList[position].isPraise() == 0) 1 else 0)
                    mAdapter.refreshNotifyItemChanged(position)
                }
            })
    }



    /**
     * Same local toggle as dynamicPraise but for type 3 items, sent through addWant with 0 and
     * without a progress dialog.
     */
    fun addWant(position: Int,targetId:String) {
        mModel.addWant(targetId,0)
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ErrorHandleSubscriber<Int>(mErrorHandler) {
                override fun onNext(t: Int) {
                    if (mList[position].isPraise() == 0) {
                        mList[position].playAnimation = true
                        mList[position].praiseNum = mList[position].praiseNum + 1
                    } else {
                        if (mList[position].praiseNum != 0) {
                            mList[position].praiseNum = mList[position].praiseNum - 1
                        }
                    }
                    mList[position].setPraise(if (mList[position].isPraise() == 0) 1 else 0)
                    mAdapter.refreshNotifyItemChanged(position)
                }
            })
    }

    /**
     * 点击事件
     */
    fun bannerClick() {
        // Fire-and-forget record: subscribe() with no handlers, so the result is ignored.
        val params = LinkedHashMap<String, Any>()
        params["event"] = "shop_banner_click"
        mModel.actionRecord(params)
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.getItem(position)
        if (item == null || item !is InteractionInfo) {
            return
        }
        val id = item.id
        // The detail-view record is sent for every item with an id, before and independent of
        // which page is opened.
        if (id != null) {
            val params = LinkedHashMap<String, Any>()
            params["event"] = "kl_detail"
            params["target"] = id
            mModel.actionRecord(params)
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe()
        }
        // Type 3 items record a second event and open the lottery page; with a null id nothing is
        // recorded or opened.
        if (item.type == 3) {//抽奖
            if (id != null) {
                val params = LinkedHashMap<String, Any>()
                params["event"] = "ent_molishang_click"
                params["extra"] = 0
                mModel.actionRecord(params).compose(RxLifecycleUtils.bindToLifecycle(mRootView)).subscribe()
                PageUtils.jumLuck(
                    mAppManager.topActivity,
                    id
                )
            }
        } else if (item.isKl == 1) {
            // Items flagged isKl == 1 open the news detail route instead of the interaction one.
            ARouter.getInstance().build("/PAGE/news/detail").withString("KEY_ID", item
                .id).navigation()
        } else {
            // TextUtils.isEmpty treats null as empty, so items with no video URL open the plain
            // detail page and the rest open the video route.
            if (TextUtils.isEmpty(item.videoUrl)) {
                ARouter.getInstance().build("/PAGE/interaction/detail").withString("KEY_ID",item.id).navigation();
            }else {
                ARouter.getInstance().build("/PAGE/interaction/tiktok").withString("KEY_ID",item.id).navigation();
            }

        }
    }

    override fun onItemChildClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        val item = adapter.getItem(position)
        if (item == null || item !is InteractionInfo) {
            return
        }
        // On type 5 items the praise button does not praise: it hands off to an external app and
        // returns whatever happens, skipping the login check below.
        if (view.id == R.id.praise_tv) {
            if (item.type == 5) {
                val context = mAppManager.topActivity
                if (context != null) {
                    val packageName = "com.dralania.mocmeta"
                    // Two separate toasts: one when the package is absent, one when it is present
                    // but nothing resolves the deep link.
                    if (packageName.checkAppExist(context)) {
                        val scheme = "meta://com.dralania?action=article&id="
                        // The link is the fixed scheme with the item id appended; the intent
                        // carries only this URI and a flag, so resolution depends on the URI
                        // alone.
                        val url = scheme + item.id
                        val intent = Intent()
                        val uri: Uri = Uri.parse(url)
                        intent.data = uri
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        val isIntentAvailable = intent.isIntentAvailable(context)
                        if (isIntentAvailable) {
                            context.startActivity(intent)
                        } else {
                            showToast(
                                context,
                                "[模坑Meta]App版本尚不支持，请升级它!"
                            )
                        }
                    } else {
                        showToast(
                            context,
                            "未安装[模坑Meta]App"
                        )
                    }
                }
                return
            }
        }
        // Every other child click needs a cached user; without one a login-source record with
        // extra 2 is sent and login starts, and no praise request is made.
        val user =
            cache.get(IntelligentCache.getKeyOfKeep("UserInfo")) as UserInfo?
        if (user == null) {
            val params = LinkedHashMap<String, Any>()
            params["event"] = "login_source_event"
            params["extra"] = 2
            mModel.actionRecord(params)
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe()
            LoginNavigationCallbackImpl.login()
            return
        }
        val id = item.id
        // A null or blank id ends the click silently, after the login check has already passed.
        if (id == null || id.isBlank()) return
        // Type 3 items go through addWant, all other types through dynamicPraise.
        if (item.type == 3) {
            addWant(position, id)
        } else {
            dynamicPraise(position, id)
        }
    }
    /**
     * Load more fetches the next page only; the banner is reloaded just on refresh.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page.loadPage(false)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page.loadPage(true)
        updateBanner()
    }

    /**
     * Built on first access, normally from init; Page1 calls load with the page number and size to
     * fetch.
     */
    internal val page: IPage by lazy {
        object : Page1() {
            override fun load(pageNumber: Int, size: Int) {
                val params = HashMap<String, Any>()
                params["pageNumber"] = pageNumber
                params["pageSize"] = size
                mModel.dynamicRecommendList(params)
                    .map { result: List<InteractionInfo> ->
                        for (data in result) {
                            // Each item is marked with type 2 before display, and each vote option
                            // gets a copy of its vote's state, for example isVote 1 sets chose
                            // true on all of its options.
                            data.setTypeItem(2)
                            val vote: Vote? = data.vote
                            if (null != vote) {
                                for (option in vote.optionList) {
                                    option.chose = vote.isVote == 1
                                    option.totalVoteNum = vote.totalVoteNum
                                }
                            }
                        }
                        result
                    }.compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                    .subscribe(object :
                        ErrorHandleSubscriber<List<InteractionInfo>>(mErrorHandler) {
                        override fun onNext(interactionInfoList: List<InteractionInfo>) {
                            // isFirstPage comes from Page1; a first page replaces the list, and
                            // later pages append to it.
                            if (isFirstPage) {
                                mList.clear()
                            }
                            mList.addAll(interactionInfoList)
                            mAdapter.notifyInserted(interactionInfoList.size)
                            // Passes true when the page came back short, for example 7 items with
                            // a page size of 10, and false for a full page of 10.
                            mRootView.hideLoading(interactionInfoList.size < pageSize)
                            page.finishLoad(interactionInfoList.isNotEmpty())
                        }

                        // Loading is closed before the error handler runs, so a failed request
                        // still stops the refresh or load-more spinner.
                        override fun onError(t: Throwable) {
                            page.finishLoad(false)
                            mRootView.hideLoading(false)
                            super.onError(t)
                        }

                        override fun onComplete() {
                            super.onComplete()
                            // On success both onNext and onComplete call finishLoad, first with
                            // whether items arrived, then with no argument.
                            page.finishLoad()
                        }
                    })
            }

        }
    }

    /**
     * A login event reloads the feed and the banner, so state that depends on the user matches the
     * new account.
     */
    @Subscriber(tag = "TAG_Login")
    fun loginEvent(refreshEvent: LoginEvent?) {
        page.loadPage(true)
        updateBanner()
    }
    /**
     * Updates the follow state on every item by that user, but sends no adapter notify here.
     */
    @Subscriber(tag = "TAG_Follow")
    fun followEvent(refreshEvent: FocusEvent) {
        for (data in mList) {
            if (data.userId == refreshEvent.id) {
                data.setFollow(refreshEvent.followState)
            }
        }
    }


    /**
     * Removes only the first item matching deleteId; the break is needed because the list is
     * changed during the for-each, and going on would throw ConcurrentModificationException.
     */
    @Subscriber(tag = "TAG_Circle_State")
    fun stateEvent(event: CircleStateEvent) {
        if (!TextUtils.isEmpty(event.deleteId)) {
            for (item in mList) {
                if (item.id == event.deleteId) {
                    mList.remove(item)
                    mAdapter.notifyDataSetChanged()

                    break
                }
            }
        }
    }


    /**
     * Two independent updates: the comment count matched by interactionId, then the praise count
     * and flag copied from the carried InteractionInfo, stopping at the first item with its id.
     */
    @Subscriber(tag = "TAG_Interaction")
    fun interactionEvent(infoEvent: InteractionEvent) {
        if (!TextUtils.isEmpty(infoEvent.interactionId)) {
            for (data in mList) {
                if (data.id == infoEvent.interactionId) {
                    data.setCommentNum(infoEvent.replyCount)
                    mAdapter.notifyDataSetChanged()
                    break
                }
            }
        }
        if (null != infoEvent.interactionInfo) {
            for (data in mList) {
                if (data.id == infoEvent.interactionInfo!!.id) {
                    data.setPraiseNum(infoEvent.interactionInfo!!.praiseNum)
                    data.setPraise(infoEvent.interactionInfo!!.isPraise())
                    mAdapter.notifyDataSetChanged()
                    return
                }
            }
        }
    }
    /**
     * Pairs with the register call in init so the monitor keeps no reference once the presenter is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        NetWorkMonitorManager.getInstance().unregister(this)
    }

}
