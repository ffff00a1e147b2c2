/*
 * Fetches and changes circle data for a circle detail screen by calling TopicService through the
 * repository manager. Each method builds one request Observable that subscribes on the io
 * scheduler and delivers on the Android main thread. Read calls unwrap the response's result
 * field, while praise and quit replace the response with true. Nothing is stored here, so every
 * call builds a new chain, and errors pass through map untouched to the subscriber's onError.
 */
package com.dralania.mokeng.module.interaction.di

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.dralania.mokeng.app.data.api.service.TopicService
import com.dralania.mokeng.app.data.entity.CircleInfo
import com.dralania.mokeng.app.data.entity.InteractionInfo

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

@ActivityScope
class InteractionCircleDetailModel @Inject
constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), InteractionCircleDetailContract.Model {
    override fun circleDetail(targetId: String): Observable<CircleInfo> {
        // Because map comes after observeOn, unwrapping result runs on the main thread; only the
        // request itself runs on io.
        return mRepositoryManager.obtainRetrofitService(TopicService::class.java)
            .circleDetail(targetId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { response ->
                response.result
            }
    }

    override fun circleDynamic(map: Map<String, Any>): Observable<List<InteractionInfo>> {
        return mRepositoryManager.obtainRetrofitService(TopicService::class.java)
            .circleDynamic(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { response ->
                response.result
            }
    }

    override fun addPraise(map: Map<String, Any>): Observable<Boolean> {
        // The praise response is discarded and each successful emission becomes true, so false is
        // never emitted and a failure shows only as an error.
        return mRepositoryManager.obtainRetrofitService(TopicService::class.java)
            .dynamicPraise(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { true }
    }

    // Emits the response's result as an Int, unwrapped on the main thread like the read calls.
    override fun circleApply(targetId: String, content: String): Observable<Int> {
        return mRepositoryManager.obtainRetrofitService(TopicService::class.java)
            .circleApply(targetId, content)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).map { response -> response.result }
    }

    override fun circleQuit(targetId: String): Observable<Boolean> {
        return mRepositoryManager.obtainRetrofitService(TopicService::class.java)
            .circleQuit(targetId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).map { true }
    }
}
