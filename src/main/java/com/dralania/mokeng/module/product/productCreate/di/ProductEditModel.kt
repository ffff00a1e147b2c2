/*
 * Sends a product edit request through ProductService, running it on the io scheduler and
 * delivering the result on the Android main thread.
 */
package com.dralania.mokeng.module.product.productCreate.di

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.dralania.mokeng.app.data.api.service.ProductService

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

@ActivityScope
class ProductEditModel @Inject constructor(repositoryManager: IRepositoryManager) :
        BaseModel(repositoryManager), ProductEditContract.Model {
    /**
     * Any emitted response is turned into true. A failed call reaches the subscriber as an error
     * instead, so false is never emitted.
     */
    override fun productEdit(map: Map<String, Any>): Observable<Boolean> {
        return mRepositoryManager.obtainRetrofitService(ProductService::class.java).productEdit(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { true }
    }
}
