/*
 * Fetches studio categories and studios through UserService. Each request runs on the io
 * scheduler, results arrive on the main thread, and each response is unwrapped to its result list.
 */
package com.dralania.mokeng.module.main.di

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

/**
 * @Description: 全部工作室
 */
@ActivityScope
class StudioAllModel @Inject constructor(repositoryManager: IRepositoryManager) :
    BaseModel(repositoryManager), StudioAllContract.Model {
    /** The studio categories (type 1); the first one starts selected. */
    override fun studioCategoryList(): Observable<MutableList<StudioCategory>> {
        // The two map steps come after observeOn, so they run on the main thread, not on io.
        return mRepositoryManager.obtainRetrofitService(UserService::class.java).studioCategoryList(1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result }
            .map {
                // An empty list is passed on unchanged, with nothing selected.
                if (it.isNotEmpty()) it[0].select = true
                it
            }
    }

    /**
     * The query map goes to the service as given, so whatever keys the caller puts in it are sent.
     */
    override fun studioList(map: Map<String, Any>): Observable<MutableList<StudioInfo>> {
        return mRepositoryManager.obtainRetrofitService(UserService::class.java).studioList(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result }
    }
}
