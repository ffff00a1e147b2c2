/*
 * Fetches the picker's data from OrderService, looked up through the repository manager on each
 * call. One request lists transferable orders for a filter map. The other loads one order's detail
 * by id, which the presenter needs before it opens the transfer page.
 */
package com.dralania.mokeng.module.home.di

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.dralania.mokeng.app.data.api.service.OrderService
import com.dralania.mokeng.app.data.entity.OrderDetail
import com.dralania.mokeng.app.data.entity.TransferInfo

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

/**
 * Each call runs on the io scheduler, delivers to the main thread and emits only the result.
 */
@ActivityScope
class TransferPickModel @Inject constructor(repositoryManager: IRepositoryManager) :
        BaseModel(repositoryManager), TransferPickContract.Model {

    /**
     * The map goes through unchanged as the request's parameters. The presenter sends it either
     * empty or holding only protoId.
     */
    override fun transferList(map: Map<String, Any>): Observable<MutableList<TransferInfo>> {
        return mRepositoryManager.obtainRetrofitService(OrderService::class.java).orderTransferList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result }
    }

    override fun orderDetail(id: String): Observable<OrderDetail> {
        return mRepositoryManager.obtainRetrofitService(OrderService::class.java).orderDetail(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result }
    }
}
