/*
 * Presenter that asks the model for a prototype's detail or to add a want, and passes each result
 * to the view. Each request is bound to the view's lifecycle through RxLifecycleUtils. It is
 * subscribed with a ProgressSubscriber built from the current top activity and the injected error
 * handler, so both injected fields must be set before either method is called.
 */
package com.dralania.mokeng.module.studio.di

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.app.data.entity.ProductDetail
import com.dralania.mokeng.app.utils.ProgressSubscriber
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import javax.inject.Inject

@ActivityScope
class StudioProtoTypeDetailPresenter @Inject constructor(model: StudioProtoTypeDetailContract.Model, rootView: StudioProtoTypeDetailContract.View)
    : BasePresenter<StudioProtoTypeDetailContract.Model, StudioProtoTypeDetailContract.View>(model, rootView) {
    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mAppManager: AppManager

    fun getProductDetail(pId: String) {
        mModel!!.studioPrototypeInfo(pId)
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ProgressSubscriber<ProductDetail>(mAppManager.topActivity, mErrorHandler) {
                    override fun onNext(productDetail: ProductDetail) {
                        super.onNext(productDetail)
                        mRootView.updateDetailInfo(productDetail)
                    }

                    // On a failed detail load the base handling runs first, and then the view's
                    // killMyself is called; addWant has no such override.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        mRootView.killMyself()
                    }
                })
    }

    fun addWant(pId:String){
        mModel!!.addWant(pId)
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ProgressSubscriber<Int>(mAppManager.topActivity, mErrorHandler){
                    override fun onNext(wanted: Int) {
                        super.onNext(wanted)
                        mRootView.updateWant(wanted)
                    }
                })
    }
}
