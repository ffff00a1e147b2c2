/*
 * Presents the new-product screen. When the view's lifecycle reaches ON_START, it loads the
 * warning text. productAdd submits the form and, on success, shows a message, closes the view and
 * posts a home refresh event. getCityName resolves a location into a BaiDu entity for the view.
 * Every request is bound to the view's lifecycle. The warning load and the city lookup override
 * onError without calling super, so their failures bypass the injected RxErrorHandler.
 */
package com.dralania.mokeng.module.product.productCreate.di

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent

import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.BaiDu
import com.dralania.mokeng.app.event.RefreshHomeEvent
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.ServiceException

import javax.inject.Inject

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

import org.simple.eventbus.EventBus

@ActivityScope
class ProductNewPresenter @Inject constructor(model: ProductNewContract.Model, rootView: ProductNewContract.View) :
    BasePresenter<ProductNewContract.Model, ProductNewContract.View>(model, rootView) {
    @Inject
    lateinit var mErrorHandler: RxErrorHandler

    @Inject
    lateinit var mAppManager: AppManager

    /**
     * Used only by getCityName, to parse the JSON carried by a ServiceException.
     */
    @Inject
    lateinit var gson: Gson

    /**
     * Runs on each ON_START event the presenter observes, not just the first. The warning is
     * therefore fetched again every time the view starts.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onCreate() {
        productWarn()
    }

    private fun productWarn() {
        mModel.productWarn()
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ErrorHandleSubscriber<String>(mErrorHandler) {
                override fun onNext(t: String) {
                    mRootView.updateWarn(t)
                }

                // Because super is not called, failures are only printed, and the view keeps
                // whatever warning it showed before.
                override fun onError(t: Throwable) {
                    t.printStackTrace()
                }
            })
    }

    fun productAdd(map: Map<String, Any>) {
        mModel.productAdd(map)
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ProgressSubscriber<Boolean>(mAppManager.getTopActivity(), mErrorHandler) {
                override fun onNext(t: Boolean) {
                    super.onNext(t)
                    mAppManager.topActivity?.getString(R.string.publish_success)?.let { mRootView.showMessage(it) }
                    mRootView.killMyself()
                    EventBus.getDefault().post(RefreshHomeEvent(), "TAG_Refresh_Home")
                }
            })
    }

    fun getCityName(location: String){
        mModel.baidu(location)
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ErrorHandleSubscriber<BaiDu>(mErrorHandler) {
                override fun onNext(t: BaiDu) {
                    mRootView.updateCity(t)
                }

                // A ServiceException can still carry a usable body. Its json is parsed into a
                // BaiDu and handed to updateCity as if the call had succeeded. Any other error, or
                // a body that fails to parse, leaves the view unchanged.
                override fun onError(t: Throwable) {
                    if (t is ServiceException) {
                        val json = t.json
                        try {
                            val baiDu = gson.fromJson<BaiDu>(json, BaiDu::class.java!!)
                            mRootView.updateCity(baiDu)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                }
            })
    }
}
