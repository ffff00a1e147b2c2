/*
 * Drives the tree bounty screen. init loads the tree's detail, refills the screen-scoped pit and
 * sku lists, notifies the sku adapter and hands the detail to the view. A refresh replays init
 * with the last id, and a load-more ends at once. luckResult routes the draw's prizes to the
 * result screen, while addWant and share go through the model. targetId and mLuckDetail are set
 * only by init, so both refresh and the price in showBigImage depend on init having run first.
 */
package com.dralania.mokeng.module.product.di

import com.alibaba.android.arouter.launcher.ARouter
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.app.data.entity.LuckDetail
import com.dralania.mokeng.app.data.entity.LuckType
import com.dralania.mokeng.app.data.entity.PitInfo
import com.dralania.mokeng.app.data.entity.newversion.MoLiRewardResult
import com.dralania.mokeng.app.utils.ServiceException
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.module.product.adapter.BountySkuAdapter1
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import javax.inject.Inject

@ActivityScope
class BountyMK2Presenter @Inject constructor(model: BountyMK2Contract.Model, rootView: BountyMK2Contract.View) : BasePresenter<BountyMK2Contract.Model, BountyMK2Contract.View>(model, rootView), OnRefreshLoadMoreListener {

    @Inject lateinit var mErrorHandler: RxErrorHandler
    @Inject lateinit var mAppManager: AppManager
    /**
     * This adapter wraps leftList, so it is notified only after leftList has been refilled.
     */
    @Inject lateinit var skuAdapter: BountySkuAdapter1
    @Inject lateinit var leftList: MutableList<LuckType>
    /**
     * This is the instance BountyPitAdapter wraps; it is refilled before updateDetail runs.
     */
    @Inject lateinit var pitList: MutableList<PitInfo>

    /**
     * Set by init; without it onRefresh only ends the loading.
     */
    private var targetId: String? = null
    /**
     * The last loaded detail; showBigImage sends its presentPrice, or 0.0 before any load.
     */
    private var mLuckDetail: LuckDetail? = null

    /** Loads the tree's detail; its pits and skus replace the lists the screen shows. */
    fun init(pId: String, fragment: Boolean) {
        // The id is stored before the request, so a refresh during a slow load still knows it.
        targetId = pId
        mModel.treeDetail(pId)
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<LuckDetail>(mErrorHandler) {
                    override fun onNext(luckDetail: LuckDetail) {
                        mLuckDetail = luckDetail
                        // Clearing and then adding keeps the list instance that the adapters hold;
                        // assigning a new list would detach them.
                        pitList.clear()
                        pitList.addAll(luckDetail.pitList)
                        leftList.clear()
                        leftList.addAll(luckDetail.skuList)
                        skuAdapter.notifyDataSetChanged()
                        // The fragment flag passes through unchanged: onRefresh sends false, and
                        // other callers choose.
                        mRootView.updateDetail(luckDetail, fragment)
                    }

                    // A "401" closes the screen with its message, as on the other bounty pages.
                    override fun onError(t: Throwable) {
                        if (t is ServiceException && t.code == "401") {
                            mRootView.showMessage(t.msg)
                            // This completes instead of calling super.onError, so the error
                            // handler does not report the 401; killMyself then closes the screen.
                            super.onComplete()
                            mRootView.killMyself()
                            return
                        }
                        // Other errors end the refresh without marking it complete, then go to the
                        // error handler.
                        mRootView.hideLoading(false)
                        super.onError(t)
                    }
                })
    }

    /** Once every pit is sold the tree is drawn: the draw's prizes open on the result screen. */
    fun luckResult(pId: String) {
        mModel.treeResult(pId)
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<MoLiRewardResult>(mErrorHandler) {
                    override fun onNext(t: MoLiRewardResult) {
                        // An empty prize list opens nothing.
                        if (t.list.isEmpty()) return
                        // The result travels as KEY_OBJECT, and navigation starts from the current
                        // top activity.
                        ARouter.getInstance().build("/PAGE/product/bounty/dialog1/mk")
                                .withObject("KEY_OBJECT", t)
                                .navigation(mAppManager.topActivity, LoginNavigationCallbackImpl())
                    }
                })
    }

    fun addWant(targetId: String) {
        // Type 0 is the want type that both presenters here send.
        mModel.addWant(targetId, 0)
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<Int>(mErrorHandler) {
                    override fun onNext(t: Int) {
                        mRootView.wantResult(t)
                    }
                })
    }

    /**
     * Requests the share word with type 26 and hands it to shareLuck with the view's fragment
     * manager; detail.id must not be null.
     */
    fun share(detail: LuckDetail) = shareLuck(detail, mModel.shareWord(detail.id!!, 26), mRootView, mRootView.getSupportFragmentManage(), mAppManager, mErrorHandler)

    /**
     * Opens the sku browser at the given position over the whole leftList, passing the tree's
     * price as KEY_ATTACH.
     */
    fun showBigImage(position: Int) {
        ARouter.getInstance()
                .build("/PAGE/product/bounty/sku")
                .withObject("KEY_LIST", leftList)
                .withInt("KEY_POSITION", position)
                .withDouble("KEY_ATTACH", mLuckDetail?.presentPrice ?: 0.0)
                .navigation()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // With no id yet, only the loading ends.
        val id = targetId ?: return mRootView.hideLoading(false)
        // Passing false gives the full update, not the pits-only one.
        init(id, false)
    }

    /** The tree is one page: there is nothing more to load. */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Reports the load as complete right away.
        mRootView.hideLoading(true)
    }
}
