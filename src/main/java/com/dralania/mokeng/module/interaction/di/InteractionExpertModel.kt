/*
 * Fetches expert users and expert-related interaction entries through Retrofit services and sends
 * praise requests. Each method obtains its service from the repository manager, runs the call on
 * the IO scheduler and emits on the main thread. Each method then either unwraps the response body
 * or replaces it, so callers receive plain lists or a flag.
 */
package com.dralania.mokeng.module.interaction.di

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.dralania.mokeng.app.data.api.service.TopicService
import com.dralania.mokeng.app.data.api.service.UserService
import com.dralania.mokeng.app.data.entity.InteractionInfo
import com.dralania.mokeng.app.data.entity.UserExpertInfo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

@ActivityScope
class InteractionExpertModel @Inject constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), InteractionExpertContract.Model {
    /**
     * Unwraps the response's result field. Because map follows observeOn, the unwrapping itself
     * runs on the main thread.
     */
    override fun getUserExpertList(map: Map<String, Any>): Observable<List<UserExpertInfo>> {
        return mRepositoryManager.obtainRetrofitService(UserService::class.java).getUserExpertList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result }
    }

    override fun dynamicExpertList(map: Map<String, Any>): Observable<List<InteractionInfo>> {
        return mRepositoryManager.obtainRetrofitService(TopicService::class.java).dynamicExpertList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result }
    }

    /**
     * Any emitted response maps to true, whatever it contains. A failed request reaches the
     * subscriber as an error, not as false.
     */
    override fun addPraise(map: Map<String, Any>): Observable<Boolean> {
        return mRepositoryManager.obtainRetrofitService(TopicService::class.java).dynamicPraise(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { true }
    }


}
