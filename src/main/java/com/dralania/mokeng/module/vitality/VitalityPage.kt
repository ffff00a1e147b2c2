/*
 * Loads one page of vitality items for VitalityListActivity into the activity's own list and
 * adapter. Page1 supplies the page number, the first-page flag and finishLoad, which both the
 * success path and the error path call.
 */
package com.dralania.mokeng.module.vitality

import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.app.data.api.service.ProductService
import com.dralania.mokeng.app.data.entity.VitalityInfo
import com.dralania.mokeng.app.hideLoading
import com.dralania.mokeng.app.utils.page.Page1
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.vitality_activity_list.*
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

/** Pages the vitality exchange list from /proVitality/getList into the activity's list. */
class VitalityPage(private val activity: VitalityListActivity) : Page1() {

    override fun load(pageNumber: Int, pageSize: Int) {
        // A null result is mapped to an empty list, and the subscription is tied to the activity's
        // lifecycle.
        activity.repositoryManager.obtainRetrofitService(ProductService::class.java)
            .vitalityList(mapOf("pageNumber" to pageNumber, "pageSize" to pageSize))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result ?: listOf() }
            .compose(RxLifecycleUtils.bindToLifecycle(activity))
            .subscribe(object : ErrorHandleSubscriber<List<VitalityInfo>>(activity.errorHandler) {
                override fun onNext(t: List<VitalityInfo>) {
                    val list = activity.mList as MutableList<VitalityInfo>
                    // The first page replaces the rows and later pages append, so the activity's
                    // list has to be mutable.
                    if (isFirstPage) list.clear()
                    list.addAll(t)
                    activity.mAdapter.notifyDataSetChanged()
                    // Passes whether the page came back short; for example, 7 rows for a pageSize
                    // of 20 gives true.
                    activity.swipeRefresh.hideLoading(t.size < pageSize)
                    finishLoad(t.isNotEmpty())
                }

                // Paging and refresh state are reset before the error handler reports the error.
                override fun onError(t: Throwable) {
                    finishLoad(false)
                    activity.swipeRefresh.hideLoading(false)
                    super.onError(t)
                }
            })
    }
}
