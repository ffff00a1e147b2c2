/*
 * Fetches the product list through the Retrofit ProductService from the repository manager. It
 * runs the request on the IO scheduler, delivers results on the Android main thread, and unwraps
 * the CommonResponse envelope so subscribers receive only the list.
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
 * @Description: 展品
 */
@ActivityScope
class TangramModel @Inject constructor(repositoryManager: IRepositoryManager) :
    BaseModel(repositoryManager),
    TangramContract.Model {
    /**
     * The map is sent unchanged as request parameters, and nothing is requested until someone
     * subscribes. If result is null, RxJava's map emits an error instead of a value.
     */
    override fun productList(map: Map<String, Any>): Observable<MutableList<ProductInfo>> {
        return mRepositoryManager.obtainRetrofitService(ProductService::class.java)
            .productList(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { t: CommonResponse<MutableList<ProductInfo>> -> t.result }
    }
}
