/*
 * Loads one page of recommendations per load call, keyed by the demand's protoId. It writes the
 * page into the activity's list and adapter, then ends both the pager's load and the activity's
 * refresh layout. A first page replaces the list; later pages append.
 */
package com.dralania.mokeng.module.newversion

import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.app.data.api.service.ProductService
import com.dralania.mokeng.app.data.entity.newversion.ProtoInfo
import com.dralania.mokeng.app.hideLoading
import com.dralania.mokeng.app.utils.page.Page1
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.product_activity_buy_demand_detail.*
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

/** The buy demand page's recommendations: prototypes like the demand's (/search/getRecommendList), page by page. */
class ProductBuyDemandDetailPage(private val activity: ProductBuyDemandDetailActivity) : Page1() {

    override fun load(pageNumber: Int, pageSize: Int) {
        // Read when the request starts, so the answer clears the list only if it was requested as
        // a first page.
        val first = isFirstPage
        activity.repositoryManager.obtainRetrofitService(ProductService::class.java)
            .protoTypeRecommend(mapOf("protoId" to activity.buyDemandDetail.protoId, "pageNumber" to pageNumber, "pageSize" to pageSize))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result }
            .compose(RxLifecycleUtils.bindToLifecycle(activity))
            .subscribe(object : ErrorHandleSubscriber<List<ProtoInfo>>(activity.errorHandler) {
                override fun onNext(list: List<ProtoInfo>) {
                    // Cast so the activity's list can be cleared and filled with ProtoInfo; the
                    // adapter shows whatever that list holds.
                    val data = activity.mList as MutableList<ProtoInfo>
                    if (first) data.clear()
                    data.addAll(list)
                    activity.mAdapter.notifyDataSetChanged()
                    // Every answer, even an empty page, counts as a successful load.
                    finishLoad(true)
                    // A short page ends paging: with pageSize 10, 7 items pass true and 10 items
                    // pass false.
                    activity.swipeRefresh.hideLoading(list.size < pageSize)
                }

                // Both loaders stop first; super then hands the error to the app's error handler.
                override fun onError(t: Throwable) {
                    finishLoad(false)
                    activity.swipeRefresh.hideLoading(false)
                    super.onError(t)
                }
            })
    }
}
