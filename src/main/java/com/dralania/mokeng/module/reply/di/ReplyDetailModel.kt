/*
 * Wraps four CommonService calls for the reply detail page. Each runs on an IO thread and delivers
 * on the main thread.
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
class ReplyDetailModel @Inject
constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), ReplyDetailContract.Model {

    // This is a getter, so the service is fetched from the repository manager on every call.
    private val service get() = mRepositoryManager.obtainRetrofitService(CommonService::class.java)

    // Unwraps the response's result. RxJava's map may not emit null, so a null result reaches the
    // subscriber as an error.
    override fun replyChildren(map: Map<String, Any>): Observable<ReplyTotal> =
            service.replyChildren(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map { it.result }

    // Any response becomes true, so callers see success only in onNext and failure only in
    // onError.
    override fun replyAdd(map: Map<String, Any>): Observable<Boolean> =
            service.replyAdd(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map { true }

    override fun replyDelete(id: String): Observable<Boolean> =
            service.replyDelete(id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map { true }

    override fun addPraise(map: Map<String, Any>): Observable<Boolean> =
            service.dynamicPraise(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map { true }
}
