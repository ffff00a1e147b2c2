/*
 * Posts a reply through the model and, on success, shows a confirmation and closes the page.
 */
package com.dralania.mokeng.module.reply.di

import com.dralania.mokeng.R
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import javax.inject.Inject

@ActivityScope
class ReplyNewPresenter @Inject constructor(model: ReplyNewContract.Model, rootView: ReplyNewContract.View) :
    BasePresenter<ReplyNewContract.Model, ReplyNewContract.View>(model, rootView) {

    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mAppManager: AppManager

    /** Sends the comment; once the server takes it, the page closes. */
    fun replyAdd(map: Map<String, Any>) {
        // The request is bound to the view's lifecycle, so a result that arrives after the page
        // closes is dropped.
        mModel.replyAdd(map)
            .compose(RxLifecycleUtils.bindToLifecycle<Boolean>(mRootView))
            .subscribe(object : ProgressSubscriber<Boolean>(mAppManager.topActivity, mErrorHandler) {
                override fun onNext(t: Boolean) {
                    // The parent's onNext runs first. On an error onNext never runs, so the page
                    // stays open with what was typed.
                    super.onNext(t)
                    // application!! throws if AppManager has no application set.
                    mRootView.showMessage(mAppManager.application!!.getString(R.string.publish_success))
                    mRootView.killMyself()
                }
            })
    }
}
