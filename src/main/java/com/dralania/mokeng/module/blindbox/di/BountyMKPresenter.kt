/*
 * Loads a card blind box through the model into two injected lists, skuList for cards and typeList
 * for card types. Each list is refilled in place and then its adapter's notifyDataSetChanged is
 * called. typeFilter later replaces only skuList, and tryOnceTime draws from whatever skuList then
 * holds. The init, typeFilter and addWant requests are bound to the view's lifecycle.
 */
package com.dralania.mokeng.module.blindbox.di

import com.alibaba.android.arouter.launcher.ARouter
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.app.data.entity.BlindBoxCongratulation
import com.dralania.mokeng.app.data.entity.LuckDetail
import com.dralania.mokeng.app.data.entity.LuckType
import com.dralania.mokeng.app.data.entity.newversion.AuctionProductType
import com.dralania.mokeng.app.data.entity.newversion.MoLiRewardResult
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.module.blindbox.adapter.BountyCardAdapter
import com.dralania.mokeng.module.newversion.adapter.MoliTypeAdapter
import com.dralania.mokeng.module.product.di.LuckDetailSubscriber
import com.dralania.mokeng.module.product.di.shareLuck
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import javax.inject.Inject
import com.dralania.mokeng.module.product.di.BountyMKContract as LuckContract

/** The card blind box's page: the box with its cards and card types, the type filter, want, share and the trial draw. */
@ActivityScope
class BountyMKPresenter @Inject constructor(model: BountyMKModel, rootView: BountyMKContract.View) : BasePresenter<LuckContract.Model, BountyMKContract.View>(model, rootView) {

    @Inject lateinit var mErrorHandler: RxErrorHandler
    @Inject lateinit var mAppManager: AppManager
    @Inject lateinit var skuAdapter: BountyCardAdapter
    @Inject lateinit var skuList: MutableList<LuckType>
    @Inject lateinit var typeAdapter: MoliTypeAdapter
    @Inject lateinit var typeList: MutableList<AuctionProductType>

    /** refresh true (a later resume) updates only the balances and the button; else the cards and types are shown anew. */
    fun init(id: String, refresh: Boolean = false) {
        // Both modes fetch the whole detail. With refresh true, skuList and typeList are left
        // untouched, so a typeFilter result stays in skuList, and refresh goes on as
        // updateDetail's fragment flag.
        mModel.luckDetail(id)
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : LuckDetailSubscriber(mErrorHandler, mRootView) {
                    override fun onNext(detail: LuckDetail) {
                        if (!refresh) {
                            skuList.clear()
                            skuList.addAll(detail.skuList)
                            skuAdapter.notifyDataSetChanged()
                            typeList.clear()
                            typeList.addAll(detail.cardTypeList)
                            typeAdapter.notifyDataSetChanged()
                        }
                        mRootView.updateDetail(detail, refresh)
                    }
                })
    }

    /** The box's cards of the chosen type (all types without a "type" key). */
    @Suppress("UNCHECKED_CAST")
    fun typeFilter(map: Map<String, Any?>) {
        // The cast only relabels the static type because generics are erased, so null values in
        // map reach cardList unchanged. The reply replaces skuList wholly, while typeList keeps
        // its entries.
        mModel.cardList(map as Map<String, Any>)
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<List<LuckType>>(mErrorHandler) {
                    override fun onNext(cards: List<LuckType>) {
                        skuList.clear()
                        skuList.addAll(cards)
                        skuAdapter.notifyDataSetChanged()
                    }
                })
    }

    fun addWant(id: String) {
        // The second argument is always 0, and the returned Int goes unchanged to wantResult; no
        // local state changes here.
        mModel.addWant(id, 0)
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<Int>(mErrorHandler) {
                    override fun onNext(t: Int) {
                        mRootView.wantResult(t)
                    }
                })
    }

    /**
     * detail.id must be non-null, since !! throws before shareWord is called. The shareWord result
     * for that id and 26 goes to shareLuck with the view, its fragment manager, mAppManager and
     * mErrorHandler.
     */
    fun share(detail: LuckDetail) = shareLuck(detail, mModel.shareWord(detail.id!!, 26), mRootView, mRootView.getSupportFragmentManage(), mAppManager, mErrorHandler)

    /** A trial draw: one of the box's cards at random, shown without taking anything. */
    fun tryOnceTime() {
        // random() throws NoSuchElementException on an empty list. So with no cards loaded yet, or
        // after a filter that returned none, the trial draw does nothing.
        if (skuList.isEmpty()) return
        val card = skuList.random()
        // The result holds only the picked card's properties, picture, id, name and sort, with 0
        // in the three leading MoLiRewardResult fields. It is sent with KEY_BOOLEAN true, starting
        // from the top activity.
        ARouter.getInstance()
                .build("/PAGE/product/bounty/dialog1/mk")
                .withObject("KEY_OBJECT", MoLiRewardResult(0, 0, 0,
                        arrayListOf(BlindBoxCongratulation(card.skuProperties, card.skuPicture, card.id, card.skuName, card.sort))))
                .withBoolean("KEY_BOOLEAN", true)
                .navigation(mAppManager.topActivity, LoginNavigationCallbackImpl())
    }

    /** "Once more" from the result screen opens the draw-count picker again. */
    fun onceMore() {
        mRootView.showStartDialog()
    }
}
