/*
 * Implements the reply model on CommonService, which is obtained from the repository manager on
 * every call. Each request runs on the io scheduler and delivers on the Android main thread, so
 * subscribers can update views directly.
 */
package com.dralania.mokeng.module.reply.di

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.entity.ReplyTotal

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

@ActivityScope
class ReplyModel @Inject
constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), ReplyContract.Model {
    // Emits only the response's result field, not the wrapper around it.
    override fun replyList(map: Map<String, Any>): Observable<ReplyTotal> =
            mRepositoryManager.obtainRetrofitService(CommonService::class.java)
                    .replyList(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { it.result }

    // Uses the dynamicPraise endpoint and ignores the response body. It emits true for each
    // response, so failures reach subscribers only through onError.
    override fun addPraise(map: Map<String, Any>): Observable<Boolean> =
            mRepositoryManager.obtainRetrofitService(CommonService::class.java)
                    .dynamicPraise(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { true }

    // Like addPraise, maps any response to true.
    override fun replyDelete(id: String): Observable<Boolean> =
            mRepositoryManager.obtainRetrofitService(CommonService::class.java)
                    .replyDelete(id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { true }
}
