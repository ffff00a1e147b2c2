/*
 * Loads one interaction through the model and normalizes its vote options before handing it to the
 * view. It also posts replies, praises and follows, each tied to the view's lifecycle through
 * RxLifecycleUtils. getDetail should run before product items are clicked, because it stores the
 * interaction id that product navigation passes on. Clicks on product rows open a different page
 * for each product type, and type 2 needs a stored user.
 */
package com.dralania.mokeng.module.interaction.di

import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.AppManager
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.DataHelper
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.InteractionInfo
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.userLink
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.ServiceException
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl

import java.util.HashMap

import javax.inject.Inject

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

@ActivityScope
class InteractionDetailPresenter @Inject constructor(model: InteractionDetailContract.Model, rootView: InteractionDetailContract.View)
    : BasePresenter<InteractionDetailContract.Model, InteractionDetailContract.View>(model, rootView), BaseQuickAdapter.OnItemClickListener {
    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mAppManager: AppManager
    @Inject
    lateinit var repositoryManager: IRepositoryManager

    /**
     * Set by getDetail and read by onItemClick as KEY_OTHER, so it stays null until the first
     * getDetail call.
     */
    private var interactionId: String? = null

    fun getDetail(targetId: String) {
        interactionId = targetId
        mModel.interactionDetail(targetId)
                .map {
                    //根据 isVote() 字段，判断是否需要变更每个选项的 isChose 字段
                    val vote = it.vote
                    // A null vote leaves the options untouched. Otherwise every option gets chose
                    // true only when isVote is 1 (isVote 0 marks all options unchosen), and each
                    // option copies the vote-level totalVoteNum.
                    vote?.run {
                        optionList.forEach {options ->
                            options.chose = isVote == 1
                            options.totalVoteNum = totalVoteNum
                        }
                    }
                    it
                }.compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<InteractionInfo>(mErrorHandler) {
                    override fun onNext(interactionInfo: InteractionInfo) {
                        mRootView.updateInteraction(interactionInfo)
                    }

                    override fun onError(t: Throwable?) {
                        if (t is ServiceException) {
                            // A "401" ServiceException shows its message, closes the page and ends
                            // through super.onComplete, so the error never reaches the error
                            // handler. Every other error hides loading first and then goes through
                            // the default error handling.
                            if (t.code == "401") {
                                mRootView.showMessage(t.msg)
                                // 关闭页面
                                mRootView.killMyself()
                                super.onComplete()
                            } else {
                                mRootView.hideLoading(false)
                                super.onError(t)
                            }
                        } else {
                            mRootView.hideLoading(false)
                            super.onError(t)
                        }
                    }

                })
    }

    fun replyAdd(map: Map<String, Any>) {
        mModel.replyAdd(map)
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ProgressSubscriber<Boolean>(mAppManager.topActivity, mErrorHandler) {
                    override fun onNext(aBoolean: Boolean) {
                        // super.onNext keeps ProgressSubscriber's own handling; countPlus runs
                        // only after a successful reply.
                        super.onNext(aBoolean)
                        mRootView.countPlus()
                    }
                })
    }

    fun addPraise(targetId: String, type: Int) {
        // The target id and praise type are sent as a map. updatePraise runs on any emission,
        // whatever the boolean value is.
        val map: MutableMap<String, Any> = HashMap()
        map.put("targetId", targetId)
        map.put("type", type)
        mModel.addPraise(map)
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<Boolean>(mErrorHandler) {
                    override fun onNext(t: Boolean?) {
                        mRootView.updatePraise()
                    }
                })
    }

    fun follow(id: String) {
        mModel.follow(id)
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(FollowSubscriber(id, this@InteractionDetailPresenter, mAppManager.topActivity, mErrorHandler))
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Empty positions and items that are not products fall through to the error message below.
        if (adapter?.getItem(position) != null && adapter.getItem(position) is InteractionInfo.InteractionProduct) {
            val product: InteractionInfo.InteractionProduct = adapter.getItem(position) as InteractionInfo.InteractionProduct
            when (product.type) {
                // Type 0 opens the product page with a fixed KEY_TYPE of 12 and the current
                // interactionId. Type 1 goes through PageUtils, and unknown types do nothing.
                0 -> {
                    ARouter.getInstance()
                            .build("/PAGE/prssoduct")
                            .withString("KEY_ID", product.id)
                            .withInt("KEY_TYPE", 12)
                            .withString("KEY_OTHER", interactionId)
                            .navigation()
                }
                1 -> {
                    PageUtils.jumpTransAndSpot(view?.context, product.id)
                }
                2 -> {
                    // With no user stored under SP_UserInfo, the login flow starts and the method
                    // returns before any navigation.
                    val userInfo = DataHelper.getDeviceData(view?.context, "SP_UserInfo") as UserInfo? ?: let {
                        LoginNavigationCallbackImpl.login()
                        return
                    }
                    ARouter.getInstance()
                            .build("/PAGE/base/web")
                            .withString("KEY_URL", view!!.context.userLink(product.link, userInfo))
                            .navigation()
                }
            }
        } else {
            // The message is shown only while a top activity exists to resolve the string;
            // otherwise the click is silently ignored.
            mAppManager.topActivity?.getString(R.string.date_error)?.let { mRootView.showMessage(it) }
        }
    }

}
