/*
 * Extends the publishing model, so topicList and albumList are inherited unchanged, and adds
 * dynamicEdit built the same way.
 */
package com.dralania.mokeng.module.dynamic.di

import com.dralania.mokeng.app.data.api.service.TopicService
import com.google.gson.JsonObject
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/** The post editor's model: the publishing model's topic and album lists, and the edit call. */
@ActivityScope
class DynamicEditModel @Inject constructor(repositoryManager: IRepositoryManager) : DynamicNewModel(repositoryManager), DynamicEditContract.Model {

    /**
     * The request runs on io and results come back on the main thread. A null result becomes an
     * empty JsonObject, because RxJava 2 does not allow map to emit null.
     */
    override fun dynamicEdit(params: Map<String, Any>): Observable<JsonObject> =
        mRepositoryManager.obtainRetrofitService(TopicService::class.java).dynamicEdit(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result ?: JsonObject() }
}
