/*
 * A Page1 whose first page fetches the whole list of the fragment's type and writes it into the
 * fragment's mList and mAdapter. Any later page finishes at once with no request. The refresh
 * layout is looked up on each call, so it is null once the fragment has no view.
 */
package com.dralania.mokeng.module.blindbox

import com.jess.arms.utils.ArmsUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.api.service.OrderService
import com.dralania.mokeng.app.data.entity.BlindBoxCabinet
import com.dralania.mokeng.app.hideLoading
import com.dralania.mokeng.app.utils.page.Page1
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

/**
 * Pages the box cabinet's items of the fragment's type (`/order/getBoxList`, which returns them
 * all at once) into the fragment's list.
 */
class MoLiDiamondPager(private val fragment: BlindBoxMoLiDiamondFragment) : Page1() {
    override fun load(pageNumber: Int, pageSize: Int) {
        val component = ArmsUtils.obtainAppComponentFromContext(fragment.context)
        // Null when the fragment's view is gone; the safe calls then skip the layout.
        val refresh = fragment.view?.findViewById<SmartRefreshLayout>(R.id.swipeRefresh)
        // Since the first page already holds every item, load-more ends immediately with false and
        // makes no request.
        if (!isFirstPage) {
            refresh?.hideLoading(true)
            finishLoad(false)
            return
        }
        component.repositoryManager().obtainRetrofitService(OrderService::class.java)
            .orderBoxCabinet(fragment.type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result ?: emptyList() }
            .subscribe(object : ErrorHandleSubscriber<List<BlindBoxCabinet>>(component.rxErrorHandler()) {
                override fun onNext(list: List<BlindBoxCabinet>) {
                    fragment.mList.clear()
                    fragment.mList.addAll(list)
                    fragment.mAdapter.notifyDataSetChanged()
                    refresh?.hideLoading(true)
                    // Reports whether anything arrived, e.g. an empty list finishes with false.
                    finishLoad(list.isNotEmpty())
                }

                // The pager and the refresh layout are settled before super.onError hands the
                // error to the error handler; hideLoading gets false here against true on success.
                override fun onError(t: Throwable) {
                    finishLoad(false)
                    refresh?.hideLoading(false)
                    super.onError(t)
                }
            })
    }
}
