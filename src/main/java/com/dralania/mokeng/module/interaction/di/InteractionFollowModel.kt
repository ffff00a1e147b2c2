/*
 * The followed-users feed's model. Both calls run on an io thread and deliver on the main thread.
 * The list call unwraps the server's result, and the praise call turns any answer into true.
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
class InteractionFollowModel @Inject constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), InteractionFollowContract.Model {

    /**
     * Unwraps result on the main thread; the presenter then tags each post as a linear row.
     */
    override fun dynamicFollowList(map: Map<String, Any>): Observable<List<InteractionInfo>> {
        return mRepositoryManager.obtainRetrofitService(TopicService::class.java).dynamicFollowList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result }
    }

    /**
     * The praise reply body is ignored and any answer maps to true, so failures reach the caller
     * only through onError.
     */
    override fun addPraise(map: Map<String, Any>): Observable<Boolean> {
        return mRepositoryManager.obtainRetrofitService(TopicService::class.java).dynamicPraise(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { true }
    }
}
