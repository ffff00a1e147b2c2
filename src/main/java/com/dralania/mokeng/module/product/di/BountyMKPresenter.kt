/*
 * Drives a lottery-box detail page: it keeps the box's sku list in an injected mutable list and
 * tells the injected adapter after each change, reloads the box from the model by its id, records
 * a want, opens a trial draw, the big-image page and the share sheet. Data comes in either
 * directly through luckDetail or by id through refreshLuckDetail, and both set targetId, which
 * pull-to-refresh and the "PickBoxEvent" bus event rely on. The top-level shareLuck fetches a
 * share word first and only then builds the share info and shows the dialog.
 */
package com.dralania.mokeng.module.product.di

import androidx.fragment.app.FragmentManager
import com.alibaba.android.arouter.launcher.ARouter
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.mvp.IView
import com.jess.arms.utils.DataHelper
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.app.data.entity.BlindBoxCongratulation
import com.dralania.mokeng.app.data.entity.LuckDetail
import com.dralania.mokeng.app.data.entity.LuckType
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.data.entity.newversion.MoLiRewardResult
import com.dralania.mokeng.app.data.entity.newversion.ShareInfo
import com.dralania.mokeng.app.notifyInserted
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.ServiceException
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.module.home.ShareDialog
import com.dralania.mokeng.module.product.adapter.BountySkuAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import io.reactivex.Observable
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.Subscriber
import javax.inject.Inject

@ActivityScope
class BountyMKPresenter @Inject constructor(model: BountyMKContract.Model, rootView: BountyMKContract.View) : BasePresenter<BountyMKContract.Model, BountyMKContract.View>(model, rootView), OnRefreshListener {

    @Inject lateinit var mErrorHandler: RxErrorHandler
    @Inject lateinit var mAppManager: AppManager
    @Inject lateinit var skuAdapter: BountySkuAdapter
    /**
     * Every rewrite of this list below is followed by an adapter notification, so edits made
     * elsewhere should also notify skuAdapter.
     */
    @Inject lateinit var leftList: MutableList<LuckType>

    /**
     * Stays null until luckDetail or updateDetail sets it; while null, refreshLuckDetail does
     * nothing and onRefresh stops loading at once.
     */
    private var targetId: String? = null
    private var mLuckDetail: LuckDetail? = null

    /**
     * Seeds the page without a network call; unlike refreshLuckDetail it leaves each sku's
     * showDouble as received.
     */
    fun luckDetail(luckDetail: LuckDetail) {
        targetId = luckDetail.id
        mLuckDetail = luckDetail
        leftList.apply {
            clear()
            addAll(luckDetail.skuList)
            skuAdapter.notifyInserted(luckDetail.skuList.size)
        }
    }

    /**
     * refreshAll is only passed on to the view's updateDetail.
     */
    fun refreshLuckDetail(refreshAll: Boolean = true) {
        targetId?.let {
            mModel.luckDetail(it)
                    .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                    .subscribe(object : ErrorHandleSubscriber<LuckDetail>(mErrorHandler) {
                        override fun onNext(luckDetail: LuckDetail) {
                            mLuckDetail = luckDetail
                            leftList.clear()
                            leftList.addAll(luckDetail.skuList)
                            leftList.forEach {
                                // Recomputed on every reload, so a box whose doubleLuckyLevel
                                // drops to 0 clears the flag: level 2 with sort 4 gives true,
                                // level 0 gives false for all.
                                it.showDouble = (luckDetail.doubleLuckyLevel >= 1 && it.sort == 4)
                            }
                            skuAdapter.notifyDataSetChanged()
                            mRootView.updateDetail(luckDetail, refreshAll)
                        }

                        override fun onError(t: Throwable) {
                            // A 401 ServiceException shows its message, ends the subscriber and
                            // closes the page, and the return keeps it from reaching the shared
                            // error handler; every other error goes to super.onError.
                            if (t is ServiceException) {
                                if (t.code == "401") {
                                    mRootView.showMessage(t.msg)
                                    super.onComplete()
                                    mRootView.killMyself()
                                    return
                                }
                            }
                            super.onError(t)
                        }
                    })
        }
    }

    fun addWant(targetId: String) {
        // The Int result is forwarded unchanged to the view.
        mModel.addWant(targetId, 0)
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<Int>(mErrorHandler) {
                    override fun onNext(t: Int) {
                        mRootView.wantResult(t)
                    }
                })
}

    fun tryOnceTime() {
        if (leftList.isEmpty()) return
        // sorts 4 and 5 are never drawn on a trial
        val sortCopy = leftList.filter { it.sort != 4 && it.sort != 5 }
        // This guard is needed because random() throws on an empty list, which happens when every
        // sku has sort 4 or 5.
        if (sortCopy.isEmpty()) return
        val random = sortCopy.random()
        // The dialog gets a one-item result built locally from the picked sku, with KEY_BOOLEAN
        // set to true, and no model call is made.
        ARouter.getInstance()
                .build("/PAGE/product/bounty/dialog1/mk")
                .withObject(
                        "KEY_OBJECT",
                        MoLiRewardResult(
                                0, 0,
                                0,
                                arrayListOf(BlindBoxCongratulation(random.skuProperties, random.skuPicture, random.id, random.skuName, random.sort))
                        )
                )
                .withBoolean("KEY_BOOLEAN", true)
                .navigation(mAppManager.topActivity, LoginNavigationCallbackImpl())
    }


    /**
     * detail.id!! throws before any request when the box has no id.
     */
    fun share(detail: LuckDetail) = shareLuck(detail, mModel.shareWord(detail.id!!, 26), mRootView, mRootView.getSupportFragmentManage(), mAppManager, mErrorHandler)

    /**
     * The whole sku list is passed with the tapped position; the price falls back to 0.0 while no
     * detail has been loaded.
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
        // With no box id there is nothing to reload, so the view leaves its loading state instead.
        if (targetId == null) {
            mRootView.hideLoading(false)
            return
        }
        refreshLuckDetail()
    }

    @Subscriber(tag = "PickBoxEvent")
    fun updateDetail(id: String) {
        // An event for the box already shown is ignored, so it triggers no second reload.
        if (targetId == id) {
            return
        }
        targetId = id
        refreshLuckDetail(true)
    }
}

/** A lottery box's share word, then the share sheet with it (the MoLi and card boxes' pages alike). */
fun shareLuck(detail: LuckDetail, shareWord: Observable<String>, view: IView, fragmentManager: FragmentManager, mAppManager: AppManager, mErrorHandler: RxErrorHandler) {
    // The dialog appears only after the share word arrives; a failed request goes to
    // ProgressSubscriber's error handling and no dialog is shown.
    shareWord
                .compose(RxLifecycleUtils.bindToLifecycle(view))
                .subscribe(object : ProgressSubscriber<String>(mAppManager.topActivity, mErrorHandler) {
                    override fun onNext(t: String) {
                        super.onNext(t)
                        // Stored user info may be missing, and then the invite code becomes empty
                        // and the admin flag false. The title and text use shareText, or name when
                        // shareText is null or empty, and name!! throws if both are absent. The
                        // share-word flag is true only for a non-empty word.
                        val mapper = DataHelper.getDeviceData(mAppManager.topActivity, "SP_UserInfo") as UserInfo?
                        val shareInfo = ShareInfo(
                                detail.id!!,
                                "https://www.dralania.com/skip.html?goodsId=${detail.id}&type=9",
                                if (detail.shareText.isNullOrEmpty()) detail.name!! else detail.shareText,
                                "Other",
                                if (detail.shareText.isNullOrEmpty()) detail.name!! else detail.shareText,
                                arrayListOf(detail.coverPic),
                                "/pages/details/mocReward/index?pId=${detail.id}&incode=${mapper?.inviteCode ?: ""}",
                                detail.presentPrice.toString(),
                                t,
                                9,
                                t.isNotEmpty(),
                                true,
                                if ((mapper?.admin ?: 0) > 0) true else false
                        )

                        // The tag "Share" names the fragment in the given FragmentManager.
                        ShareDialog.newInstance(shareInfo)
                                .show(fragmentManager, "Share")
                    }
                })
}
