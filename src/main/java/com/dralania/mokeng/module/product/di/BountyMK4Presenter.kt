/*
 * Loads the prize pool and opens a picked pit. luckDetail pushes the pool to the view. luckResult
 * opens one pit, sends its prizes to the same result route the tree screen uses, then calls
 * luckDetail again to reload the pool.
 */
package com.dralania.mokeng.module.product.di

import com.alibaba.android.arouter.launcher.ARouter
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.app.data.entity.BlindBoxCongratulation
import com.dralania.mokeng.app.data.entity.LuckDetail
import com.dralania.mokeng.app.data.entity.newversion.MoLiRewardResult
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import javax.inject.Inject

@ActivityScope
class BountyMK4Presenter @Inject constructor(model: BountyMK4Contract.Model, rootView: BountyMK4Contract.View) : BasePresenter<BountyMK4Contract.Model, BountyMK4Contract.View>(model, rootView) {

    @Inject lateinit var mErrorHandler: RxErrorHandler
    @Inject lateinit var mAppManager: AppManager

    /**
     * Errors go only to the error handler; the view receives no call.
     */
    fun luckDetail() {
        mModel.luckDetail()
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<LuckDetail>(mErrorHandler) {
                    override fun onNext(luckDetail: LuckDetail) {
                        mRootView.updateDetail(luckDetail)
                    }
                })
    }

    /** Opens the picked pit: its prizes show on the result screen and the pool reloads. */
    fun luckResult(pitId: String?) {
        // A null pitId returns before any request is made.
        mModel.luckResult(pitId ?: return)
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<List<BlindBoxCongratulation>>(mErrorHandler) {
                    override fun onNext(t: List<BlindBoxCongratulation>) {
                        // Wrapping the list in a MoLiRewardResult gives the route under KEY_OBJECT
                        // the same type the tree screen sends.
                        ARouter.getInstance().build("/PAGE/product/bounty/dialog1/mk")
                                .withObject("KEY_OBJECT", MoLiRewardResult(list = t.toMutableList()))
                                .navigation(mAppManager.topActivity, LoginNavigationCallbackImpl())
                        // The reload starts right after navigation is requested, so the pool
                        // updates behind the result screen.
                        luckDetail()
                    }
                })
    }
}
