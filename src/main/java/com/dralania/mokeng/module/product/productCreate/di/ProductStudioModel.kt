/*
 * Loads the studio category list and the studio list from UserService. Each request is subscribed
 * on the io scheduler and observed on the Android main thread, and each response is unwrapped to
 * its result list.
 */
package com.dralania.mokeng.module.product.productCreate.di

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.dralania.mokeng.app.data.api.service.UserService
import com.dralania.mokeng.app.data.entity.StudioCategory
import com.dralania.mokeng.app.data.entity.StudioInfo

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

@ActivityScope
class ProductStudioModel @Inject constructor(repositoryManager: IRepositoryManager) :
        BaseModel(repositoryManager), ProductStudioContract.Model {
    override fun studioCategoryList(): Observable<List<StudioCategory>> {
        return mRepositoryManager.obtainRetrofitService(UserService::class.java).studioCategoryList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result }
                .map {
                    // Marks the first category as selected so the list starts with one chosen
                    // entry. For example, with [A, B], A.select becomes true and B keeps the value
                    // it arrived with. An empty list passes through unchanged.
                    if (it.isNotEmpty()) {
                        it[0].select = true
                    }
                    it
                }
    }

    override fun studioList(map: Map<String, Any>): Observable<List<StudioInfo>> {
        return mRepositoryManager.obtainRetrofitService(UserService::class.java).studioList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result }
    }
}
