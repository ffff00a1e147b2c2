/*
 * Loads official interaction entries and posts praise requests through the Retrofit topic service.
 * Each call runs on the IO scheduler and emits on the main thread.
 */
package com.dralania.mokeng.module.interaction.di

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.dralania.mokeng.app.data.api.service.TopicService
import com.dralania.mokeng.app.data.entity.InteractionInfo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

@ActivityScope
class InteractionOfficialModel @Inject constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), InteractionOfficialContract.Model {
    /**
     * Emits the result field of the response body, extracted after the switch to the main thread.
     */
    override fun dynamicOfficialList(map: Map<String, Any>): Observable<List<InteractionInfo>> {
        return mRepositoryManager.obtainRetrofitService(TopicService::class.java).dynamicOfficialList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result }
    }

    /**
     * Ignores the response content and emits true for each response. Request failures arrive
     * through onError.
     */
    override fun addPraise(map: Map<String, Any>): Observable<Boolean> {
        return mRepositoryManager.obtainRetrofitService(TopicService::class.java).dynamicPraise(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { true }
    }


}
