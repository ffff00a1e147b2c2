/*
 * Implements the four product queries of TangramMoreContract.Model. Each one obtains
 * ProductService from the repository manager, calls the matching endpoint with the caller's map,
 * subscribes on the IO scheduler and observes on the Android main thread. Each then maps the
 * CommonResponse envelope to its result list, so subscribers get plain lists on the UI thread.
 */
package com.dralania.mokeng.module.main.di

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.dralania.mokeng.app.data.api.service.ProductService
import com.dralania.mokeng.app.data.entity.CommonResponse
import com.dralania.mokeng.app.data.entity.ProductInfo

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

/**
 * @Description: 热卖精品和更多数据
 */
@ActivityScope
class TangramMoreModel @Inject constructor(repositoryManager: IRepositoryManager) :
    BaseModel(repositoryManager),
    TangramMoreContract.Model {
    /**
     * Calls productRecommend1; like the other three methods, a null result makes map emit an
     * error.
     */
    override fun productRecommend(map: Map<String, Any>): Observable<MutableList<ProductInfo>> {
        return mRepositoryManager.obtainRetrofitService(ProductService::class.java)
            .productRecommend1(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { t: CommonResponse<MutableList<ProductInfo>> -> t.result }
    }

    /**
     * Calls productCloseToday1 with the same map and threading.
     */
    override fun productCloseToday(map: Map<String, Any>): Observable<MutableList<ProductInfo>> {
        return mRepositoryManager.obtainRetrofitService(ProductService::class.java)
            .productCloseToday1(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { t: CommonResponse<MutableList<ProductInfo>> -> t.result }
    }

    /**
     * Calls productHotSell1 with the same map and threading.
     */
    override fun productHotSell(map: Map<String, Any>): Observable<MutableList<ProductInfo>> {
        return mRepositoryManager.obtainRetrofitService(ProductService::class.java)
            .productHotSell1(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { t: CommonResponse<MutableList<ProductInfo>> -> t.result }
    }

    /**
     * Calls productByIp1 with the same map and threading.
     */
    override fun productByIp(map: Map<String, Any>): Observable<MutableList<ProductInfo>> {
        return mRepositoryManager.obtainRetrofitService(ProductService::class.java)
            .productByIp1(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { t: CommonResponse<MutableList<ProductInfo>> -> t.result }
    }

}
