/*
 * Lists the item-swap trades as a refreshable, load-more list. A lazy Page1 object does the
 * paging: loadPage(true) comes from the first lazy load, pull-to-refresh and the
 * TAG_Refresh_Trading event, and loadPage(false) comes from load-more. Each load writes into
 * mList, which the adapter shares. The TradingCancel and TradingIsPrice subscribers patch single
 * trades in that list in place, so the rows change without a reload.
 */
package com.dralania.mokeng.module.trading

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.jess.arms.integration.cache.IntelligentCache
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.event.TradingRefreshEvent
import com.dralania.mokeng.app.hideLoading
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.app.utils.page.IPage
import com.dralania.mokeng.app.utils.page.Page1
import com.dralania.mokeng.module.trading.adapter.TradingAdapter
import com.dralania.mokeng.module.trading.bean.TradingListInfo
import com.dralania.mokeng.module.trading.bean.TradingProductShow
import com.dralania.mokeng.module.trading.dialog.TradingProductDialog
import com.dralania.mokeng.module.trading.utils.ShowProductListener
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.trading_list_fragment.*
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.Subscriber

/**
 * The 交易 tab's 以物换物 page: the trades from /productTrade/getList, newest first. A row opens the
 * trade's detail; its item pictures open through ShowProductListener.
 */
class TradingListFragment : MySupportFragment<IPresenter>(), ShowProductListener, OnRefreshLoadMoreListener {

    private val mList = mutableListOf<TradingListInfo>()
    /**
     * The fragment passes itself as the ShowProductListener, so picture taps in a row end up in
     * showProduct.
     */
    private val mAdapter by lazy { TradingAdapter(mList, this) }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.trading_list_fragment, container, false)

    override fun initData(savedInstanceState: Bundle?) {
        trading_recycler.layoutManager = LinearLayoutManager(activity)
        mAdapter.bindToRecyclerView(trading_recycler)
        // The position indexes mList directly; the login callback guards the detail route.
        mAdapter.setOnItemClickListener { _, _, i ->
            ARouter.getInstance().build("/PAGE/trading/detail")
                    .withString("KEY_ID", mList[i].id)
                    .navigation(activity, LoginNavigationCallbackImpl())
        }
        trading_refresh.setOnRefreshLoadMoreListener(this)
    }

    /**
     * The first page loads only when the fragment is first shown, not in initData.
     */
    override fun lazyLoadData() {
        page.loadPage(true)
    }

    private val page: IPage by lazy {
        object : Page1() {
            override fun load(pageNumber: Int, pageSize: Int) {
                // The cached user is read again on every load, so a login or logout since the last
                // load shows up in the rows.
                mAdapter.userInfo = cache.get(IntelligentCache.getKeyOfKeep("UserInfo")) as? UserInfo
                repositoryManager.obtainRetrofitService(CommonService::class.java)
                        .tradingList(mutableMapOf("pageNumber" to pageNumber, "pageSize" to pageSize))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { it.result ?: mutableListOf() }
                        .compose(RxLifecycleUtils.bindToLifecycle(this@TradingListFragment))
                        .subscribe(object : ErrorHandleSubscriber<MutableList<TradingListInfo>>(errorHandler) {
                            override fun onNext(t: MutableList<TradingListInfo>) {
                                // isFirstPage is the refresh path: the first page replaces the
                                // list, and later pages append to it.
                                if (isFirstPage) mList.clear()
                                mList.addAll(t)
                                mAdapter.notifyDataSetChanged()
                                // Passes true when the page came back short, e.g. 13 of 20. The ?.
                                // skips this when the view is already gone.
                                trading_refresh?.hideLoading(t.size < pageSize)
                                // An empty page is reported as an unsuccessful load.
                                finishLoad(t.isNotEmpty())
                            }

                            override fun onError(t: Throwable) {
                                // The paging state is finished before the error handler runs, so
                                // the next refresh or load-more is not blocked.
                                finishLoad(false)
                                trading_refresh?.hideLoading(false)
                                super.onError(t)
                            }
                        })
            }
        }
    }

    override fun showProduct(product: TradingProductShow) {
        TradingProductDialog.newInstance(product)
                .show(childFragmentManager, TradingProductDialog::class.simpleName)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page.loadPage(true)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page.loadPage(false)
    }

    /** MainActivity posts this when 交易 is tapped again: the list reloads its first page if shown. */
    @Subscriber(tag = "TAG_Refresh_Trading")
    fun refreshTrading(event: TradingRefreshEvent) {
        // Refreshes only while the view exists and the page is the visible one; hidden pages
        // ignore the event.
        if (view != null && userVisibleHint) page.loadPage(true)
    }

    /** The owner took a trade back in its detail: the row shows it ended. */
    @Subscriber(tag = "TradingCancel")
    fun tradingCancel(id: String) {
        // Matching is by id, and an unknown id changes nothing.
        mList.firstOrNull { it.id == id }?.let { it.state = 3; mAdapter.notifyDataSetChanged() }
    }

    /** The user bid on a trade in its detail: the row shows it joined. */
    @Subscriber(tag = "TradingIsPrice")
    fun tradingIsPrice(id: String) {
        mList.firstOrNull { it.id == id }?.let {
            it.isPrice = 1
            // A null joinNum counts as 0, so the first join shows 1.
            it.joinNum = (it.joinNum ?: 0) + 1
            mAdapter.notifyDataSetChanged()
        }
    }
}
