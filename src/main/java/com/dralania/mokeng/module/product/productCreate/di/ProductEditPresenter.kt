/*
 * Drives the product edit screen. productEdit passes the form map to the model and ties the
 * request to the view's lifecycle. On success it shows a message, closes the view and posts a home
 * refresh event.
 */
package com.dralania.mokeng.module.product.productCreate.di

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.event.RefreshHomeEvent
import com.dralania.mokeng.app.utils.ProgressSubscriber

import javax.inject.Inject

import me.jessyan.rxerrorhandler.core.RxErrorHandler

import org.simple.eventbus.EventBus

@ActivityScope
class ProductEditPresenter @Inject constructor(model: ProductEditContract.Model, rootView: ProductEditContract.View)
    : BasePresenter<ProductEditContract.Model, ProductEditContract.View>(model, rootView) {
    @Inject
    lateinit var mErrorHandler: RxErrorHandler

    @Inject
    lateinit var mAppManager: AppManager

    fun productEdit(map: Map<String, Any>) {
        // The presenter's onNext only ever receives true, because the model maps every successful
        // response to that value.
        mModel.productEdit(map)
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ProgressSubscriber<Boolean>(mAppManager.getTopActivity(), mErrorHandler) {
                    override fun onNext(t: Boolean) {
                        super.onNext(t)
                        // The message is shown only when a top activity exists. If there is none,
                        // the text is skipped, but the view is still closed and the event is still
                        // posted.
                        mAppManager.topActivity?.getString(R.string.publish_success)?.let { mRootView.showMessage(it) }
                        mRootView.killMyself()
                        EventBus.getDefault().post(RefreshHomeEvent(), "TAG_Refresh_Home")
                    }
                })
    }
}
