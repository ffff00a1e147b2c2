/*
 * Wraps three remote calls for the new-product screen: a warning text and a product add through
 * ProductService, and a location lookup through CommonService. Each request is subscribed on the
 * io scheduler and observed on the Android main thread, so the presenter's callbacks run on the UI
 * thread.
 */
package com.dralania.mokeng.module.product.productCreate.di

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.api.service.ProductService
import com.dralania.mokeng.app.data.entity.BaiDu

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

@ActivityScope
class ProductNewModel @Inject constructor(repositoryManager: IRepositoryManager) :
    BaseModel(repositoryManager), ProductNewContract.Model {

    /**
     * Unwraps the response so that subscribers receive only its result string.
     */
    override fun productWarn(): Observable<String> {
        return mRepositoryManager.obtainRetrofitService(ProductService::class.java).productWarn()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result }
    }

    /**
     * Maps any successful response to true; failures arrive as errors.
     */
    override fun productAdd(map: Map<String, Any>): Observable<Boolean> {
        return mRepositoryManager.obtainRetrofitService(ProductService::class.java)
            .productAdd(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { true }
    }

    /**
     * Passes the location together with a fixed "json" argument and returns the BaiDu entity
     * unchanged.
     */
    override fun baidu(location: String): Observable<BaiDu> {
        return mRepositoryManager.obtainRetrofitService(CommonService::class.java)
            .baidu("json", location)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
