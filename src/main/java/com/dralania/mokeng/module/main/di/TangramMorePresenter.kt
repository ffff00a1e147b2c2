/*
 * Pages a product list. Each load builds a request map from the page number, page size, product
 * type and sort choice, picks one of four model requests by ipId or the floor's interfaceType, and
 * writes the batch into the shared list before notifying the adapter. initPage sets the floor and
 * optional ipId and loads the first page. condition changes type or sort and reloads, and refresh,
 * load-more and item taps reach it through the listener interfaces it implements.
 */
package com.dralania.mokeng.module.main.di

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.app.data.entity.FloorInfo
import com.dralania.mokeng.app.data.entity.ProductInfo
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.page.IPage
import com.dralania.mokeng.app.utils.page.Page1
import com.dralania.mokeng.module.product.adapter.ProductAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import io.reactivex.Observable

import javax.inject.Inject

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

/**
 * @Description: 热卖精品和更多数据. Pages the full list behind one floor's "more" button, or the
 * products of one IP category.
 */
@ActivityScope
class TangramMorePresenter @Inject
constructor(model: TangramMoreContract.Model, rootView: TangramMoreContract.View) :
        BasePresenter<TangramMoreContract.Model, TangramMoreContract.View>(model, rootView), OnRefreshLoadMoreListener,
        BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mAppManager: AppManager
    // onNext changes this list and then notifies mAdapter, so the adapter has to show this same
    // list for the positions to match.
    @Inject
    lateinit var mList: MutableList<ProductInfo>
    @Inject
    lateinit var mAdapter: ProductAdapter

    // These four fields are read inside load each time it runs. A change therefore affects the
    // next loadPage, not a request already in flight.
    internal var mFloorInfo: FloorInfo? = null
    internal var mIpId: String? = null
    internal var mFilterType: Int = 0
    var mProductType = 0

    // Created on first use, by initPage, condition or a refresh callback.
    internal val page: IPage by lazy {
        object : Page1() {
            override fun load(pageNumber: Int, limit: Int) {
                // Example: page 2, limit 20, mProductType 1 and mFilterType 3 give {pageNumber=2,
                // pageSize=20, filterType=1, priceSort=2}.
                val map = HashMap<String, Any>()
                map["pageNumber"] = pageNumber
                map["pageSize"] = limit
                map["filterType"] = mProductType
                // 0: no sort, 1: by time, 2: price ascending flag 1, others: price flag 2
                when (mFilterType) {
                    0 -> {}
                    1 -> map["timeSort"] = 1
                    2 -> map["priceSort"] = 1
                    else -> map["priceSort"] = 2
                }
                // The subscription is bound to the view's lifecycle, and errors reach
                // mErrorHandler through ErrorHandleSubscriber.
                source(map).compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                        .subscribe(object : ErrorHandleSubscriber<List<ProductInfo>>(mErrorHandler) {
                            override fun onNext(productInfos: List<ProductInfo>) {
                                // Clearing only on the first page makes a refresh replace the
                                // list, while later pages append to it.
                                if (isFirstPage) mList.clear()
                                // The old size is taken before addAll so the inserted range
                                // starts at the old end.
                                val lastSize = mList.size
                                mList.addAll(productInfos)
                                if (isFirstPage) {
                                    mAdapter.notifyDataSetChanged()
                                } else {
                                    // Example: with 20 rows shown and 20 more arriving, this calls
                                    // notifyItemRangeInserted(20, 20).
                                    mAdapter.notifyItemRangeInserted(lastSize, productInfos.size)
                                }
                                // A batch shorter than pageSize means there is nothing more.
                                mRootView.hideLoading(productInfos.size < pageSize)
                                page.finishLoad(productInfos.isNotEmpty())
                            }

                            override fun onError(t: Throwable) {
                                // The page and the View are settled first; then super hands the
                                // error to mErrorHandler.
                                page.finishLoad(false)
                                mRootView.hideLoading(false)
                                super.onError(t)
                            }

                            override fun onComplete() {
                                // If the source completes after onNext, the View gets a second
                                // hideLoading call, this time with false.
                                super.onComplete()
                                page.finishLoad()
                                mRootView.hideLoading(false)
                            }
                        })
            }
        }
    }

    /**
     * The request behind the page: an IP category's products when an ipId is set, otherwise the
     * list of the floor's interfaceType (6 close-today, 5 hot-sell, 3 and any other type the
     * recommend list).
     */
    private fun source(map: HashMap<String, Any>): Observable<MutableList<ProductInfo>> {
        // A local copy is needed because a mutable property cannot be smart-cast to non-null.
        val ipId = mIpId
        // A non-empty ipId takes precedence over the floor, and an empty string counts as unset.
        if (!ipId.isNullOrEmpty()) {
            map["ipId"] = ipId
            return mModel.productByIp(map)
        }
        // A null floor also falls to the recommend request.
        return when (mFloorInfo?.interfaceType) {
            6 -> mModel.productCloseToday(map)  //接近开拍
            5 -> mModel.productHotSell(map)     //热销榜
            else -> mModel.productRecommend(map) //推荐交易
        }
    }

    // The fields are set before loadPage because load reads them when it runs.
    fun initPage(floorInfo: FloorInfo, ipId: String?, productType: Int) {
        mFloorInfo = floorInfo
        mIpId = ipId
        mProductType = productType
        // Starts from the first page, so onNext clears the old list.
        page.loadPage(true)
    }

    fun condition(productType: Int, filterType: Int) {
        mProductType = productType
        mFilterType = filterType
        page.loadPage(true)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page.loadPage(false)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page.loadPage(true)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // getItem gives null for a position outside the list, and as? also rejects an item that is
        // not a ProductInfo.
        val info = adapter.getItem(position) as? ProductInfo
        if (info == null) {
            mRootView.showMessage("数据错误")
            return
        }
        PageUtils.productJumpCheck(mAppManager.topActivity, info.id, info.type)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val info = adapter.getItem(position) as? ProductInfo
        if (info == null) {
            mRootView.showMessage("数据错误")
            return
        }
        // A child-view tap routes by the item's userRole, userId and publishTargetId rather than
        // by the product id.
        PageUtils.roleJumpRouter(mAppManager.topActivity, info.userRole, info.userId, info.publishTargetId)
    }
}
