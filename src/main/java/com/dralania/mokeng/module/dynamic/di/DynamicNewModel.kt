/*
 * Repository-backed model for posting. Each method gets TopicService from the repository manager,
 * runs the call on io and delivers on the main thread. It unwraps the response's result and swaps
 * a null result for an empty value. The class is open so the edit model can reuse the list calls.
 */
package com.dralania.mokeng.module.dynamic.di

import com.dralania.mokeng.app.data.api.service.TopicService
import com.dralania.mokeng.app.data.entity.newversion.Topic
import com.google.gson.JsonObject
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

@ActivityScope
open class DynamicNewModel @Inject constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), DynamicNewContract.Model {

    /**
     * A null result gives an empty list, so the View gets an empty topic list rather than an
     * error.
     */
    override fun topicList(params: Map<String, Any>): Observable<MutableList<Topic>> =
        mRepositoryManager.obtainRetrofitService(TopicService::class.java).topicList(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result ?: mutableListOf() }

    /**
     * Takes no parameters; a null result becomes an empty list, and the album dialog then shows
     * only "none" and "create".
     */
    override fun albumList(): Observable<MutableList<Topic>> =
        mRepositoryManager.obtainRetrofitService(TopicService::class.java).albumList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result ?: mutableListOf() }

    /**
     * A null result becomes an empty JsonObject, so onNext still fires and the presenter treats it
     * as success.
     */
    override fun dynamicAdd(params: Map<String, Any>): Observable<JsonObject> =
        mRepositoryManager.obtainRetrofitService(TopicService::class.java).dynamicAdd(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result ?: JsonObject() }
}
