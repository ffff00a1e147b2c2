/*
 * Turns OrderService calls into the observables the order detail presenter consumes, moving
 * network work to the io scheduler and results to the main thread. The edit and confirm calls turn
 * any successful response into true, so callers see failures only as errors.
 */
package com.dralania.mokeng.module.buy.di

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.dralania.mokeng.app.data.api.service.OrderService
import com.dralania.mokeng.app.data.entity.OrderDetail
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/** /order/getInfo, /order/editOrder and /order/confirmOrder. */
@ActivityScope
class OrderDetailModel @Inject constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), OrderDetailContract.Model {

    /**
     * A getter, so the service is requested from the repository manager on every access.
     */
    private val service get() = mRepositoryManager.obtainRetrofitService(OrderService::class.java)

    private fun <T> Observable<T>.onMain(): Observable<T> =
        subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    override fun orderDetail(id: String): Observable<OrderDetail> = service.orderDetail(id).onMain().map { it.result }

    override fun orderUpdate(map: Map<String, Any>): Observable<Boolean> = service.orderUpdate(map).onMain().map { true }

    override fun orderConfirm(id: String): Observable<Boolean> = service.orderConfirm(id).onMain().map { true }
}
