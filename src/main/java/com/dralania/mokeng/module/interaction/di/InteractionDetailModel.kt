/*
 * The detail screen's model over the Retrofit services. Each call runs on an io thread, is
 * delivered on the main thread, and reduces the server's wrapper to what the presenter needs.
 * interactionDetail and follow unwrap result; replyAdd and addPraise turn any answer into true, so
 * their failures show up only as onError.
 */
package com.dralania.mokeng.module.interaction.di

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.dralania.mokeng.app.data.api.service.TopicService
import com.dralania.mokeng.app.data.api.service.UserService
import com.dralania.mokeng.app.data.entity.InteractionInfo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

@ActivityScope
class InteractionDetailModel @Inject constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), InteractionDetailContract.Model {

    /**
     * map sits after observeOn, so the unwrapping of result runs on the main thread.
     */
    override fun interactionDetail(targetId: String): Observable<InteractionInfo> {
        return mRepositoryManager.obtainRetrofitService(TopicService::class.java).interactionDetail(targetId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result }
    }

    /**
     * The reply body is never read: each emitted response maps to true, and a failed request
     * reaches the subscriber only as an error.
     */
    override fun replyAdd(map: Map<String, Any>): Observable<Boolean> {
        return mRepositoryManager.obtainRetrofitService(TopicService::class.java).replyAdd(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { true }
    }

    /**
     * Praising uses the dynamicPraise endpoint. The caller's map carries targetId and type, and
     * the answer is reduced to true.
     */
    override fun addPraise(map: Map<String, Any>): Observable<Boolean> {
        return mRepositoryManager.obtainRetrofitService(TopicService::class.java).dynamicPraise(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { true }
    }

    /** Answers the author's new follow state (0 not followed, 1 followed). */
    override fun follow(targetId: String): Observable<Int> {
        // Following goes through UserService, not TopicService, and result is the new state
        // itself.
        return mRepositoryManager.obtainRetrofitService(UserService::class.java).follow(targetId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result }
    }
}
