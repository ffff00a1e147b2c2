/*
 * Loads pages for a TradingWantProductFragment and writes straight into that fragment. It fills
 * the fragment's reusable request map, calls tradingWantProduct, and then updates the fragment's
 * list, adapter, state view and refresh layout. The request is bound to the fragment's lifecycle
 * and reports errors to the fragment's handler.
 */
package com.dralania.mokeng.module.trading

import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.hideLoading
import com.dralania.mokeng.app.utils.page.Page1
import com.dralania.mokeng.module.trading.bean.TradingWantProduct
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.common_layout_recycler_with_search.*
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

/**
 * Pages the fragment's list from /productTrade/getProList: its type, the applied search text and
 * the page number go in the fragment's map.
 */
class TradingWantProductPage(private val fragment: TradingWantProductFragment) : Page1() {

    override fun load(pageNumber: Int, pageSize: Int) {
        // The fragment's own map is reused across loads, so every key set here stays in it until
        // it is overwritten or removed.
        val map = fragment.map
        map["type"] = fragment.mType
        map["pageNumber"] = pageNumber
        map["pageSize"] = pageSize
        val search = fragment.searchStr
        // A blank or cleared search removes the name left over from an earlier search instead of
        // sending it again.
        if (search.isNullOrBlank()) map.remove("name") else map["name"] = search
        fragment.repositoryManager.obtainRetrofitService(CommonService::class.java)
                .tradingWantProduct(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result ?: mutableListOf() }
                .compose(RxLifecycleUtils.bindToLifecycle(fragment))
                .subscribe(object : ErrorHandleSubscriber<MutableList<TradingWantProduct>>(fragment.errorHandler) {
                    override fun onNext(t: MutableList<TradingWantProduct>) {
                        if (isFirstPage) fragment.mList.clear()
                        fragment.mList.addAll(t)
                        fragment.mAdapter.notifyDataSetChanged()
                        // The list and adapter are always updated, but the state view and refresh
                        // layout are reached through the fragment's view, so they are skipped once
                        // it is gone.
                        if (fragment.view != null) {
                            fragment.state.showContent()
                            fragment.swipeRefresh.hideLoading(t.size < pageSize)
                        }
                        // An empty page is reported as an unsuccessful load, as it is on the error
                        // path.
                        finishLoad(t.isNotEmpty())
                    }

                    override fun onError(t: Throwable) {
                        finishLoad(false)
                        if (fragment.view != null) {
                            fragment.state.showContent()
                            fragment.swipeRefresh.hideLoading(false)
                        }
                        super.onError(t)
                    }
                })
    }
}
