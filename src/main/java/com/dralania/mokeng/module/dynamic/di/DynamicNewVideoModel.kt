/*
 * Wraps three TopicService requests (posting a dynamic, listing topics and fetching a video upload
 * signature) as Observables. Each one runs the request on the IO scheduler, delivers on the
 * Android main thread and unwraps the response's result field. The service is fetched from the
 * repository manager on every call.
 */
package com.dralania.mokeng.module.dynamic.di

import com.google.gson.JsonObject
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.dralania.mokeng.app.data.api.service.TopicService
import com.dralania.mokeng.app.data.entity.newversion.Topic
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

@ActivityScope
class DynamicNewVideoModel @Inject constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), DynamicNewVideoContract.Model {

    override fun dynamicAdd(map: Map<String, Any>): Observable<JsonObject> {
        // A null result becomes an empty JsonObject, so the presenter's onNext always receives an
        // object to test with has(). topicList and videoSignature pass result through unchanged.
        return mRepositoryManager.obtainRetrofitService(TopicService::class.java)
            .dynamicAdd(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result ?: JsonObject() }
    }

    override fun topicList(map: Map<String, Any>): Observable<List<Topic>> {
        return mRepositoryManager.obtainRetrofitService(TopicService::class.java)
            .topicList(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result }
    }

    override fun videoSignature(): Observable<String> {
        return mRepositoryManager.obtainRetrofitService(TopicService::class.java)
            .videoSignature()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result }
    }
}
