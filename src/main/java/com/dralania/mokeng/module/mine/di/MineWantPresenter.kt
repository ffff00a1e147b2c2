/*
 * Presenter for a paged list of HistoryBrowse items that can be refreshed and extended, opened and
 * toggled as wanted. Refresh and load-more both go to a lazily built WantPage, passing true for
 * refresh and false for load-more. An item click picks a destination page from the item's type. A
 * child click sends addWant for the item, then updates that row's want flag and count in the
 * injected mList before redrawing mAdapter.
 */
package com.dralania.mokeng.module.mine.di

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.dralania.mokeng.app.constant.BannerType
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.newversion.HistoryBrowse
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.page.IPage
import com.dralania.mokeng.module.mine.adapter.WantAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import javax.inject.Inject

import me.jessyan.rxerrorhandler.core.RxErrorHandler

@ActivityScope
class MineWantPresenter @Inject constructor(model: MineWantContract.Model, rootView: MineWantContract.View) : BasePresenter<MineWantContract.Model, MineWantContract.View>(model, rootView), OnRefreshLoadMoreListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {
    @Inject
    lateinit var mErrorHandler: RxErrorHandler

    @Inject
    lateinit var mAppManager: AppManager

    @Inject
    lateinit var mList: MutableList<HistoryBrowse>

    @Inject
    lateinit var mAdapter: WantAdapter

    protected var mKeyWord: String? = null

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page.loadPage(false)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page.loadPage(true)
    }

    /**
     * Created on the first refresh or load-more call and reused afterwards.
     */
    protected val page: IPage by lazy { WantPage(this) }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (adapter.getItem(position) == null && adapter.getItem(position) !is HistoryBrowse) {
            mAppManager.getTopActivity()?.getString(R.string.date_error)?.let { mRootView!!.showMessage(it) }
            return
        }
        val historyBrowse = adapter.getItem(position) as HistoryBrowse
        // Only types 0, 1, 2 and 4 lead anywhere; any other type is ignored.
        when (historyBrowse.type) {
            // State 11 is passed on as 9, and every other state is passed unchanged.
            0 -> PageUtils.productJumpCheck(mAppManager.getTopActivity(), historyBrowse.id, if (historyBrowse.state == 11) 9 else historyBrowse.state)
            2 -> PageUtils.jumpAuction(mAppManager.getTopActivity(), historyBrowse.id)
            1 -> PageUtils.jumpRouter(mAppManager.getTopActivity(), BannerType.OpusDetail, historyBrowse.id)
            // This branch requires a non-null id, because the !! throws if id is null.
            4 -> PageUtils.jumpBuyDemand(mAppManager.getTopActivity(), historyBrowse.id!!)
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (adapter.getItem(position) == null && adapter.getItem(position) !is HistoryBrowse) {
            mAppManager.getTopActivity()?.getString(R.string.date_error)?.let { mRootView!!.showMessage(it) }
            return
        }
        val historyBrowse = adapter.getItem(position) as HistoryBrowse
        // The new want state comes back from the server, not from a local toggle, so the row shows
        // whatever the server decided.
        mModel!!.addWant(historyBrowse.id, historyBrowse.type)!!.compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ProgressSubscriber<Any?>(mAppManager.getTopActivity(), mErrorHandler!!) {
                    override fun onNext(wantState: Any?) {
                        super.onNext(wantState)
                        // The result is cast straight to Int, so any other response type throws
                        // here.
                        mList[position].coll = wantState as Int
                        // A result of 1 adds one to the count, and any other result removes one,
                        // never going below 0: 3 with result 1 becomes 4, while 0 with result 0
                        // stays 0.
                        mList[position].collNum = if (wantState == 1) {
                            mList[position].collNum + 1
                        } else {
                            if (mList[position].collNum > 0) {
                                mList[position].collNum - 1
                            } else {
                                0
                            }
                        }
                        // The item is updated through the click position, so the list must not
                        // shift while the request runs.
                        mAdapter!!.notifyDataSetChanged()
                    }
                })
    }
}
