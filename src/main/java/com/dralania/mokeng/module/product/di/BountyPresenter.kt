/*
 * Loads one box and keeps its two lists in step. init fetches the detail, refills leftList,
 * updates the view and only then requests the first page of records, so a refresh reloads both.
 * Records arrive in pages of PAGE_SIZE through records, which keeps pageNumber at the last page
 * that arrived and tells the view the list is complete when a page comes back short.
 * LuckDetailSubscriber, declared after the class, gives each detail load its 401 handling.
 */
package com.dralania.mokeng.module.product.di

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.AppManager
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.mvp.IView
import com.jess.arms.utils.DataHelper
import com.jess.arms.utils.RxLifecycleUtils
import com.luck.picture.lib.entity.LocalMedia
import com.dralania.mokeng.app.data.api.service.ProductService
import com.dralania.mokeng.app.data.entity.LuckCongratulation
import com.dralania.mokeng.app.data.entity.LuckDetail
import com.dralania.mokeng.app.data.entity.LuckRecord
import com.dralania.mokeng.app.data.entity.LuckType
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.data.entity.newversion.ShareInfo
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.ServiceException
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.module.blindbox.di.BountyMKModel
import com.dralania.mokeng.module.home.ShareDialog
import com.dralania.mokeng.module.product.adapter.BountyRightAdapter
import com.dralania.mokeng.module.product.adapter.BountySkuAdapter1
import com.dralania.mokeng.widget.photobrowser.SkuBrowserActivity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.Subscriber
import javax.inject.Inject

/**
 * The bounty (赏金) box's page: the box (its prizes on the left), its draw records page by page
 * (right), want, share, the trial draw, a tapped prize's picture and another box of the same
 * draw (PickBoxEvent from BountyDialogPickBox).
 */
@ActivityScope
class BountyPresenter @Inject constructor(model: BountyMKModel, rootView: BountyContract.View) :
        BasePresenter<BountyMKContract.Model, BountyContract.View>(model, rootView), OnRefreshLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

    @Inject lateinit var mErrorHandler: RxErrorHandler
    @Inject lateinit var mAppManager: AppManager
    /**
     * Used only by tryOnceTime, which calls ProductService directly rather than going through the
     * model.
     */
    @Inject lateinit var mRepositoryManager: IRepositoryManager
    /**
     * Each list below is the instance its adapter wraps, as wired in BountyModule, so the
     * presenter edits the list and then notifies the adapter.
     */
    @Inject lateinit var leftAdapter: BountySkuAdapter1
    @Inject lateinit var leftList: MutableList<LuckType>
    @Inject lateinit var rightAdapter: BountyRightAdapter
    @Inject lateinit var rightList: MutableList<LuckRecord>

    /**
     * The box on screen; records and onRefresh read it, and pickBox compares against it.
     */
    private var targetId: String? = null
    private var mDetail: LuckDetail? = null
    /**
     * The last page loaded. It advances only in onNext, so a failed load-more (for example at
     * pageNumber 2 asking for 3) asks for page 3 again next time.
     */
    private var pageNumber = 1

    fun init(id: String) {
        // The id is set before the request, so a refresh during loading still has it.
        targetId = id
        mModel.luckDetail(id)
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : LuckDetailSubscriber(mErrorHandler, mRootView) {
                    override fun onNext(detail: LuckDetail) {
                        mDetail = detail
                        leftList.clear()
                        leftList.addAll(detail.skuList)
                        leftAdapter.notifyDataSetChanged()
                        mRootView.updateDetail(detail)
                        // Records are requested only after the detail arrives; a refresh that
                        // fails at the detail never touches the record list.
                        records(true)
                    }

                    // Any failure other than a 401 ends the loading before the error handler runs.
                    override fun onFailed() = mRootView.hideLoading(false)
                })
    }

    private fun records(refresh: Boolean) {
        // Nothing is requested until init has set an id.
        val id = targetId ?: return
        // A refresh asks for page 1, and a load-more asks for the next page; for example,
        // pageNumber 3 asks for 4.
        val page = if (refresh) 1 else pageNumber + 1
        mModel.luckRecord(mapOf("pId" to id, "pageNumber" to page, "pageSize" to PAGE_SIZE))
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<List<LuckRecord>>(mErrorHandler) {
                    override fun onNext(list: List<LuckRecord>) {
                        pageNumber = page
                        // A refresh replaces the records, while a load-more appends them.
                        if (refresh) rightList.clear()
                        rightList.addAll(list)
                        rightAdapter.notifyDataSetChanged()
                        // A short page, for example 12 of 20, marks the list complete. A full page
                        // of 20 leaves load-more open, and the next empty page (0 < 20) then
                        // completes it.
                        mRootView.hideLoading(list.size < PAGE_SIZE)
                    }

                    override fun onError(t: Throwable) {
                        // Ends the loading without completing it, so the user can pull again.
                        mRootView.hideLoading(false)
                        super.onError(t)
                    }
                })
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // A refresh reloads the detail, and with it page 1 of the records; with no id it only ends
        // the loading.
        targetId?.let { init(it) } ?: mRootView.hideLoading(false)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) = records(false)

    /** A prize's picture, full screen. */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: android.view.View?, position: Int) {
        // The position indexes leftList directly, the same list the left adapter shows.
        val sku = leftList[position]
        // With no top activity, nothing opens; the sku's properties are set as the media's
        // fileName.
        SkuBrowserActivity.start(mAppManager.topActivity ?: return, LocalMedia.generateHttpAsLocalMedia(sku.skuPicture).apply { fileName = sku.skuProperties })
    }

    fun addWant(id: String) {
        // Type 0 is the same want type the tree presenter sends.
        mModel.addWant(id, 0)
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<Int>(mErrorHandler) {
                    override fun onNext(t: Int) {
                        mRootView.wantResult(t)
                    }
                })
    }

    /** The share word (type 21), then the share sheet of the box as the result screens share it. */
    fun share(detail: LuckDetail) {
        // detail.id must not be null.
        mModel.shareWord(detail.id!!, 21)
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ProgressSubscriber<String>(mAppManager.topActivity, mErrorHandler) {
                    override fun onNext(t: String) {
                        super.onNext(t)
                        // The saved user supplies the invite code and the admin flag; with no
                        // saved user the code is empty and the flag is false.
                        val user = DataHelper.getDeviceData(mAppManager.topActivity, "SP_UserInfo") as UserInfo?
                        ShareDialog.newInstance(ShareInfo(detail.id!!, "https://www.dralania.com/skip.html?goodsId=${detail.id}&type=6", detail.name!!, "Other",
                                detail.name, arrayListOf(detail.skuList[0].skuPicture!!), "/pages/details/goodsDtail/luckReward?pId=${detail.id}&incode=${user?.inviteCode ?: ""}",
                                detail.presentPrice.toString(), t, 6, t.isNotEmpty(), true, (user?.admin ?: 0) > 0))
                                .show(mRootView.getSupportFragmentManage(), "Share")
                    }
                })
    }

    /** A trial draw: what the server would give, shown on the result screen without taking anything. */
    fun tryOnceTime(id: String) {
        // Calls ProductService directly, on io with delivery on the main thread; a null result
        // becomes an empty list.
        mRepositoryManager.obtainRetrofitService(ProductService::class.java)
                .luckTry(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result.orEmpty() }
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ProgressSubscriber<List<LuckCongratulation>>(mAppManager.topActivity, mErrorHandler) {
                    override fun onNext(t: List<LuckCongratulation>) {
                        super.onNext(t)
                        // Sends the trial's prizes, the current detail, which may be null before
                        // init completes, and KEY_BOOLEAN true, which only this call sets here.
                        ARouter.getInstance().build("/PAGE/product/bounty/dialog1")
                                .withObject("KEY_LIST", t)
                                .withObject("KEY_OBJECT", mDetail)
                                .withBoolean("KEY_BOOLEAN", true)
                                .navigation(mAppManager.topActivity, LoginNavigationCallbackImpl())
                    }
                })
    }

    /** Another box of the same draw, picked in BountyDialogPickBox. */
    @Subscriber(tag = "PickBoxEvent")
    fun pickBox(id: String) {
        // Picking the box already shown does nothing; any other id reloads the page for that box.
        if (id != targetId) init(id)
    }

    companion object {
        /**
         * Serves both as the requested page size and as the threshold below which a page marks the
         * records complete.
         */
        private const val PAGE_SIZE = 20
    }
}

/** A box's detail: a 401 (the box can't be shown) shows the server's message and closes the page; [onFailed] runs before any other error is handled. */
abstract class LuckDetailSubscriber(handler: RxErrorHandler, private val view: IView) : ErrorHandleSubscriber<LuckDetail>(handler) {
    /**
     * Does nothing by default; BountyPresenter overrides it to end the loading.
     */
    open fun onFailed() {}

    override fun onError(t: Throwable) {
        // Matches only the string code "401"; other ServiceExceptions take the normal path.
        if (t is ServiceException && t.code == "401") {
            view.showMessage(t.msg)
            // Calls onComplete instead of super.onError, so the handler shows nothing for the 401;
            // killMyself then closes the page.
            onComplete()
            view.killMyself()
            return
        }
        onFailed()
        super.onError(t)
    }
}
