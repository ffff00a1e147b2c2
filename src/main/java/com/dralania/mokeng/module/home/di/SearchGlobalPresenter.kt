/*
 * Runs a paged search for one result type and routes taps on the results. The view calls init with
 * the type and then productSearch with the query, which restarts paging. The pager's load builds
 * the request map and, by searchType, passes the page either to a view update method or to fill,
 * which writes into one of the injected lists and notifies its paired adapter. Refresh and
 * load-more restart or extend paging, and the shared load helper reports each finished request to
 * the pager and the view. Item taps open a page chosen by the item's class, and follow taps first
 * check login against the cached UserInfo.
 */
package com.dralania.mokeng.module.home.di

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dralania.mokeng.app.constant.SearchType
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.AppManager
import com.jess.arms.integration.cache.Cache
import com.jess.arms.integration.cache.IntelligentCache
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.app.data.entity.AgentInfo
import com.dralania.mokeng.app.data.entity.InteractionInfo
import com.dralania.mokeng.app.data.entity.LuckInfo
import com.dralania.mokeng.app.data.entity.SearchContent
import com.dralania.mokeng.app.data.entity.StudioInfo
import com.dralania.mokeng.app.data.entity.UserExpertInfo
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.data.entity.newversion.CommentProduct
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.commentAdapter.AdapterDataFactory
import com.dralania.mokeng.app.utils.page.IPage
import com.dralania.mokeng.app.utils.page.Page1
import com.dralania.mokeng.module.home.adapter.SearchAgentAdapter
import com.dralania.mokeng.module.home.adapter.SearchLuckAdapter
import com.dralania.mokeng.module.home.adapter.SearchStudioAdapter
import com.dralania.mokeng.module.interaction.adapter.ExpertAdapter
import com.dralania.mokeng.module.interaction.adapter.InteractionAdapter3
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.Observable
import javax.inject.Inject
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

/**
 * Searches one result type page by page (/search/searchByType). Product-like types hand their
 * pages to the view; users, posts, studios, agents and lucky draws fill the injected lists here.
 */
@ActivityScope
class SearchGlobalPresenter @Inject constructor(model: SearchGlobalContract.Model, rootView: SearchGlobalContract.View) :
    BasePresenter<SearchGlobalContract.Model, SearchGlobalContract.View>(model, rootView),
    OnRefreshLoadMoreListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Given to each subscriber here. The KOL lookup overrides onError without calling super, so
     * its failures do not reach this handler.
     */
    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    /**
     * Supplies the current top activity to ProgressSubscriber and to the jumps made in
     * onItemClick.
     */
    @Inject
    lateinit var mAppManager: AppManager
    /**
     * Read only by needLogin, which looks for the kept UserInfo entry.
     */
    @Inject
    lateinit var cache: Cache<String, Any>
    /**
     * Each list is filled by fill in the same branch of the pager's load that names its paired
     * adapter.
     */
    @Inject
    lateinit var mUserList: MutableList<UserExpertInfo>
    @Inject
    lateinit var mUserAdapter: ExpertAdapter
    @Inject
    lateinit var mInteractionList: MutableList<InteractionInfo>
    @Inject
    lateinit var mInteractionAdapter: InteractionAdapter3
    @Inject
    lateinit var mStudioList: MutableList<StudioInfo>
    @Inject
    lateinit var mStudioAdapter: SearchStudioAdapter
    @Inject
    lateinit var mAgentList: MutableList<AgentInfo>
    @Inject
    lateinit var mAgentAdapter: SearchAgentAdapter
    @Inject
    lateinit var mLuckList: MutableList<LuckInfo>
    @Inject
    lateinit var mLuckAdapter: SearchLuckAdapter

    /**
     * Stays 4 until init runs; productSearch treats 4 as the product tab that also looks up a KOL.
     */
    private var searchType = 4
    /**
     * Set by productSearch before each first-page load; refresh and load-more reuse the stored
     * value.
     */
    private var keyword = ""

    /**
     * Lazy, so the pager is created on first use. Its load callback receives the page number and
     * page size to fetch.
     */
    private val page: IPage by lazy {
        object : Page1() {
            override fun load(pageNumber: Int, pageSize: Int) {
                val map = hashMapOf<String, Any>("type" to searchType, "keyword" to keyword,
                    "pageNumber" to pageNumber, "pageSize" to pageSize)
                // isFirstPage is captured now, before the response arrives asynchronously, so the
                // callback still knows whether to replace the results or append to them.
                val first = isFirstPage
                // A searchType that matches no branch sends no request, so neither the pager nor
                // the view is told anything.
                when (searchType) {
                    SearchType.ProtoType -> load(mModel.searchGlobalProtoType(map)) { mRootView.updateProtoType(first, it) }
                    SearchType.Product_SecondHand -> load(mModel.searchGlobalProduct(map)) { mRootView.updateSecondHandType(first, it) }
                    SearchType.Product_BlindBox -> load(mModel.searchGlobalProduct1(map)) { mRootView.updateBlindBox(first, it) }
                    // Product_Luck_MK and Product_Luck call the same model method and differ only
                    // in where the results go.
                    SearchType.Product_Luck_MK -> load(mModel.searchGlobalProduct2(map)) { mRootView.updateMoLi(first, it) }
                    SearchType.Product_Luck -> load(mModel.searchGlobalProduct2(map)) { fill(first, mLuckList, it, mLuckAdapter) }
                    SearchType.Interaction -> load(mModel.searchGlobalInteraction(map)) { fill(first, mInteractionList, it, mInteractionAdapter) }
                    SearchType.User -> load(mModel.searchGlobalUser(map)) { fill(first, mUserList, it, mUserAdapter) }
                    SearchType.Studio -> load(mModel.searchGlobalStudio(map)) { fill(first, mStudioList, it, mStudioAdapter) }
                    SearchType.Agent -> load(mModel.searchGlobalAgent(map)) { fill(first, mAgentList, it, mAgentAdapter) }
                }
            }
        }
    }

    /**
     * Shared subscription for every result type; show runs before the paging bookkeeping, so the
     * data is in place when the view is told loading ended.
     */
    private fun <T> load(observable: Observable<MutableList<T>>, show: (MutableList<T>) -> Unit) {
        // bindToLifecycle ends the subscription with the view's lifecycle, so late responses are
        // not delivered.
        observable.compose(RxLifecycleUtils.bindToLifecycle<MutableList<T>>(mRootView))
            .subscribe(object : ErrorHandleSubscriber<MutableList<T>>(mErrorHandler) {
                override fun onNext(list: MutableList<T>) {
                    show(list)
                    // finishLoad gets true for any non-empty page. The hideLoading flag is true
                    // for a short page: with pageSize 20, 7 items gives true and 20 items gives
                    // false.
                    page.finishLoad(list.isNotEmpty())
                    mRootView.hideLoading(list.size < page.pageSize)
                    mRootView.hideLoading()
                }

                // The pager and the view hear that loading ended before super passes the error to
                // the RxErrorHandler.
                override fun onError(t: Throwable) {
                    page.finishLoad(false)
                    mRootView.hideLoading(false)
                    mRootView.hideLoading()
                    super.onError(t)
                }
            })
    }

    /**
     * Changes the given list in place and redraws the whole adapter. On page 1 with 10 items the
     * list is cleared and then gets 10; page 2 with 10 more leaves 20.
     */
    private fun <T> fill(firstPage: Boolean, list: MutableList<T>, data: List<T>, adapter: BaseQuickAdapter<*, *>) {
        if (firstPage) list.clear()
        list.addAll(data)
        adapter.notifyDataSetChanged()
    }

    /**
     * Only stores the type; existing results stay until the next first-page load replaces them.
     */
    fun init(type: Int) {
        searchType = type
    }

    fun productSearch(searchContent: SearchContent) {
        // keyword is set before loadPage because the pager's load reads it when it builds the
        // request map.
        keyword = searchContent.searchText
        page.loadPage(true)
        // The KOL header belongs to the product tab and only to a real keyword.
        if (searchType == 4 && keyword.isNotEmpty()) {
            // The KOL lookup runs alongside the first-page load, and neither waits for the other.
            mModel.searchKol(keyword)
                .compose(RxLifecycleUtils.bindToLifecycle<UserInfo>(mRootView))
                .subscribe(object : ErrorHandleSubscriber<UserInfo>(mErrorHandler) {
                    override fun onNext(t: UserInfo) {
                        mRootView.showKol(t)
                    }

                    // No KOL for the keyword arrives as an empty result, which hides the header.
                    override fun onError(t: Throwable) {
                        mRootView.showKol(null)
                    }
                })
        }
    }

    /**
     * A null id is ignored. A logged-out user is sent to the login page and nothing is followed.
     */
    fun followKol(id: String?) {
        if (id == null) return
        if (needLogin()) return
        mModel.follow(id)
            .compose(RxLifecycleUtils.bindToLifecycle<Int>(mRootView))
            .subscribe(object : ProgressSubscriber<Int>(mAppManager.topActivity, mErrorHandler) {
                override fun onNext(t: Int) {
                    // super.onNext keeps ProgressSubscriber's own handling, and the view then
                    // receives the returned value t.
                    super.onNext(t)
                    mRootView.followKolCallBack(t)
                }
            })
    }

    /**
     * Login is judged only by whether the cache holds a kept UserInfo entry. If it does not, the
     * login page opens and true tells callers to stop.
     */
    private fun needLogin(): Boolean {
        if (cache.get(IntelligentCache.getKeyOfKeep("UserInfo")) == null) {
            ARouter.getInstance().build("/PAGE/base/login").navigation()
            return true
        }
        return false
    }

    /**
     * Pull-to-refresh restarts at the first page with the current keyword and type.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        page.loadPage(true)
    }

    /**
     * Load-more asks for the next page, which fill or the view's update method appends.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page.loadPage(false)
    }

    /**
     * Dispatches on the tapped item's runtime class, so one listener serves every adapter. Any
     * other class shows the 数据错误 message.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (val item = adapter.getItem(position)) {
            is CommentProduct -> AdapterDataFactory.doAction(mAppManager.topActivity, item)
            is UserExpertInfo -> PageUtils.roleJumpRouter(mAppManager.topActivity, item.role, item.id, item.targetId)
            is InteractionInfo -> ARouter.getInstance().build("/PAGE/interaction/detail")
                .withString("KEY_ID", item.id)
                .withObject("KEY_OBJECT", item)
                .navigation()
            is StudioInfo -> ARouter.getInstance().build("/PAGE/studio/home").withObject("KEY_OBJECT", item).navigation()
            is AgentInfo -> ARouter.getInstance().build("/PAGE/agent/home").withObject("KEY_OBJECT", item).navigation()
            is LuckInfo -> PageUtils.jumLuck(mAppManager.topActivity, item.id)
            else -> mRootView.showMessage("数据错误")
        }
    }

    /**
     * Only users and agents have a follow target: UserExpertInfo uses id and AgentInfo uses
     * userId. Any other item, or a null id, returns early.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.getItem(position)
        val targetId = when (item) {
            is UserExpertInfo -> item.id
            is AgentInfo -> item.userId
            else -> null
        } ?: return
        // The login check comes after the target check, so a tap on an item with no follow target
        // never opens the login page.
        if (needLogin()) return
        mModel.follow(targetId)
            .compose(RxLifecycleUtils.bindToLifecycle<Int>(mRootView))
            .subscribe(object : ProgressSubscriber<Int>(mAppManager.topActivity, mErrorHandler) {
                override fun onNext(t: Int) {
                    super.onNext(t)
                    // The returned t becomes isFollow and only that row is redrawn. For an agent,
                    // t = 1 makes SearchAgentAdapter show the followed label.
                    if (item is UserExpertInfo) item.isFollow = t
                    if (item is AgentInfo) item.isFollow = t
                    adapter.notifyItemChanged(position)
                }
            })
    }
}
