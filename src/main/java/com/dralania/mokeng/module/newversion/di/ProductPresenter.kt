/*
 * Presenter of the prototype detail screen. The view calls protoTypeInfo, whose success pushes the
 * detail to the view and, for a new prototype, starts the recommend paging. Load-more calls arrive
 * through onLoadMore and use the same page object. Reply add and delete reload the detail with the
 * stored protoId and subjectId, so protoTypeInfo must have run before them. As the click listener,
 * it opens related pages by the type of the tapped item.
 */
package com.dralania.mokeng.module.newversion.di

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dralania.mokeng.app.constant.BannerType
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.app.data.entity.Reply
import com.dralania.mokeng.app.data.entity.bean.ProtoInfoBean
import com.dralania.mokeng.app.data.entity.newversion.ProtoInfo
import com.dralania.mokeng.app.data.entity.newversion.SecondHand
import com.dralania.mokeng.app.data.entity.newversion.Trans
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.app.utils.page.IPage
import com.dralania.mokeng.app.utils.page.Page1
import com.dralania.mokeng.module.newversion.adapter.ProductRecommendAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import javax.inject.Inject
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

/**
 * The prototype detail (/prototype/v2/info), its related prototypes paged from
 * /search/getRecommendList, want (collect) and the reply add/delete. Taps on the lists land here.
 */
@ActivityScope
class ProductPresenter @Inject constructor(model: ProductContract.Model, rootView: ProductContract.View) :
    BasePresenter<ProductContract.Model, ProductContract.View>(model, rootView),
    OnLoadMoreListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mAppManager: AppManager
    @Inject
    lateinit var mRecommendList: MutableList<ProtoInfo>
    @Inject
    lateinit var mRecommendAdapter: ProductRecommendAdapter

    /**
     * Starts empty, so the first protoTypeInfo with a non-empty id counts as a first load.
     */
    private var protoId: String = ""
    private var subjectId: String? = null

    /**
     * Built lazily, on the first loadPage, after injection has filled the list, the adapter and
     * the error handler. Each load asks for one page with the numbers the page helper passes in.
     */
    private val page: IPage by lazy {
        object : Page1() {
            override fun load(pageNumber: Int, pageSize: Int) {
                // Read when the request is sent, not when it answers, so the clear in onNext
                // follows the request that was made.
                val first = isFirstPage
                mModel.protoTypeRecommend(mapOf("protoId" to protoId, "pageNumber" to pageNumber, "pageSize" to pageSize))
                    .compose(RxLifecycleUtils.bindToLifecycle<MutableList<ProtoInfo>>(mRootView))
                    .subscribe(object : ErrorHandleSubscriber<MutableList<ProtoInfo>>(mErrorHandler) {
                        override fun onNext(list: MutableList<ProtoInfo>) {
                            // Only the first page replaces the list, for example on a new
                            // prototype. Later pages append.
                            if (first) mRecommendList.clear()
                            mRecommendList.addAll(list)
                            mRecommendAdapter.notifyDataSetChanged()
                            finishLoad(list.isNotEmpty())
                            // Example: with pageSize 10, a response of 7 or 0 items marks the list
                            // complete, and a response of 10 leaves load-more open.
                            mRootView.hideLoading(list.size < pageSize)
                        }

                        override fun onError(t: Throwable) {
                            // On failure the load-more closes without being marked complete, so
                            // the user can pull again.
                            finishLoad(false)
                            mRootView.hideLoading(false)
                            super.onError(t)
                        }
                    })
            }
        }
    }

    /** Loads the detail; the first load of a prototype also starts its recommend list. */
    fun protoTypeInfo(id: String, subjectId: String?) {
        // Example: opening id "A" after "" gives true, and a reload of "A" after a reply gives
        // false. The recommend list is then fetched once per prototype, not on every reload.
        val firstLoad = id != protoId
        protoId = id
        this.subjectId = subjectId
        val map = hashMapOf<String, Any>("id" to id)
        // The subject id is sent only when it is neither null nor empty.
        if (!subjectId.isNullOrEmpty()) map["subjectId"] = subjectId
        mModel.protoTypeInfo(map)
            .compose(RxLifecycleUtils.bindToLifecycle<ProtoInfoBean>(mRootView))
            .subscribe(object : ErrorHandleSubscriber<ProtoInfoBean>(mErrorHandler) {
                override fun onNext(detail: ProtoInfoBean) {
                    mRootView.updateDetail(detail)
                    if (firstLoad) page.loadPage(true)
                }

                override fun onError(t: Throwable) {
                    // Clears the loading state before the error handler reports the failure.
                    mRootView.hideLoading()
                    super.onError(t)
                }
            })
    }

    /** Toggles the user's want on the prototype; the server answers 1 (wanted) or 0. */
    fun addWant(id: String) {
        // The type argument is fixed at 0 here. The view gets the server's 1 or 0 unchanged.
        mModel.addWant(id, 0)
            .compose(RxLifecycleUtils.bindToLifecycle<Int>(mRootView))
            .subscribe(object : ErrorHandleSubscriber<Int>(mErrorHandler) {
                override fun onNext(wanted: Int) {
                    mRootView.updateWant(wanted)
                }
            })
    }

    /** Answers a reply (targetId is the reply answered); the detail then reloads. */
    fun replyAdd(map: MutableMap<String, Any>) {
        mModel.replyAdd(map)
            .compose(RxLifecycleUtils.bindToLifecycle<Any>(mRootView))
            .subscribe(object : ProgressSubscriber<Any>(mAppManager.topActivity, mErrorHandler) {
                override fun onNext(t: Any) {
                    super.onNext(t)
                    // The id is unchanged, so this reload refreshes only the detail and leaves the
                    // recommend list alone.
                    protoTypeInfo(protoId, subjectId)
                }
            })
    }

    /**
     * Deletes the reply with this id, then reloads the detail the same way replyAdd does.
     */
    fun replyDelete(id: String) {
        mModel.replyDelete(id)
            .compose(RxLifecycleUtils.bindToLifecycle<Any>(mRootView))
            .subscribe(object : ProgressSubscriber<Any>(mAppManager.topActivity, mErrorHandler) {
                override fun onNext(t: Any) {
                    super.onNext(t)
                    protoTypeInfo(protoId, subjectId)
                }
            })
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // false asks the page helper for the next page rather than restarting at the first.
        page.loadPage(false)
    }

    /** A related prototype opens its own detail; a second-hand offer opens the prototype's second-hand tab. */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Dispatches on the item's type, so one listener can serve several adapters. Items of any
        // other type are ignored.
        when (val item = adapter.getItem(position)) {
            is ProtoInfo -> PageUtils.jumpRouter(mAppManager.topActivity, BannerType.OpusDetail, item.id)
            is SecondHand -> ARouter.getInstance().build("/PAGE/prssoduct/operate")
                .withString("KEY_ID", item.pId)
                .withInt("KEY_POSITION", 4)
                .navigation(mAppManager.topActivity, LoginNavigationCallbackImpl())
        }
    }

    /** A reply's or a transfer's author opens that user's page. */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Only Reply and Trans rows react. Child clicks on other item types do nothing.
        when (val item = adapter.getItem(position)) {
            is Reply -> PageUtils.jumpUserCenter(mAppManager.topActivity, item.userId)
            is Trans -> PageUtils.jumpUserCenter(mAppManager.topActivity, item.userId)
        }
    }
}
