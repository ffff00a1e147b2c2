/*
 * Implements the model by calling Retrofit services obtained from the repository manager. Each
 * request is subscribed on the io scheduler and observed on the Android main thread, so
 * subscribers can touch views directly. replyAdd and addPraise ignore the response body and emit
 * true once a response arrives, while failures reach subscribers as onError. commentDetail unwraps
 * the response's result field.
 */
package com.dralania.mokeng.module.reply.di

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.api.service.OrderService
import com.dralania.mokeng.app.data.entity.CommentTotal
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

@ActivityScope
class EvaluationDetailModel
@Inject
constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), EvaluationDetailContract.Model {

    override fun replyAdd(map: Map<String, *>): Observable<Boolean> {
        // The cast only changes the static type; generics are erased, so no runtime check is made
        // on the map's values.
        return mRepositoryManager.obtainRetrofitService(OrderService::class.java)
                .orderCommentAdd(map as Map<String, Any>)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it -> true }

    }

    override fun commentDetail(id: String): Observable<CommentTotal> {
        return mRepositoryManager.obtainRetrofitService(OrderService::class.java)
                .orderCommentDetail(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result }
    }

    override fun addPraise(map: Map<String, *>): Observable<Boolean> {
        return mRepositoryManager.obtainRetrofitService(CommonService::class.java)
                .dynamicPraise(map as Map<String, Any>)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { true }
    }
}
