/*
 * Wraps the TopicService and CommonService Retrofit calls behind a news detail screen, asking the
 * repository manager for the service on every call. Each method subscribes on the IO scheduler and
 * delivers on the Android main thread, then reshapes the reply. Detail and reply-list calls unwrap
 * the response's result field, while add, delete and praise calls turn any reply into true. The
 * model keeps no state between calls.
 */
package com.dralania.mokeng.module.news.di

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.api.service.TopicService
import com.dralania.mokeng.app.data.entity.InteractionInfo
import com.dralania.mokeng.app.data.entity.ReplyTotal
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * With ActivityScope, Dagger gives each activity component one shared instance.
 */
@ActivityScope
class NewsDetailModel
@Inject
constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), NewsDetailContract.Model {
    // The map runs after observeOn, so unwrapping result happens on the main thread; network
    // errors reach the subscriber there too.
    override fun newsDetail(targetId: String): Observable<InteractionInfo> {
        return mRepositoryManager.obtainRetrofitService(TopicService::class.java)
                .newsDetail(targetId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result }
    }

    // This has the same shape as newsDetail but calls the studio notice endpoint instead.
    override fun studioNoticeDetail(targetId: String): Observable<InteractionInfo> {
        return mRepositoryManager.obtainRetrofitService(TopicService::class.java)
                .studioNoticeDetail(targetId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result }
    }

    // Any reply maps to true, so the Boolean is never false; a failure shows up only as onError.
    override fun replyAdd(map: Map<String, Any>): Observable<Boolean> {
        return mRepositoryManager.obtainRetrofitService(TopicService::class.java)
                .replyAdd(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { true }
    }

    override fun replyList(map: Map<String, Any>): Observable<ReplyTotal> {
        return mRepositoryManager.obtainRetrofitService(TopicService::class.java)
                .replyList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result }
    }

    // As with replyAdd, success is always true and failure arrives only through onError.
    override fun replyDelete(id: String): Observable<Boolean> {
        return mRepositoryManager.obtainRetrofitService(TopicService::class.java)
                .replyDelete(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { true }
    }

    // Praise goes to the dynamicPraise endpoint with the caller's map passed through unchanged.
    override fun addPraise(map: Map<String, Any>): Observable<Boolean> {
        return mRepositoryManager.obtainRetrofitService(TopicService::class.java)
                .dynamicPraise(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { true }
    }

    // Typed as Void, so no item is emitted; a successful reply completes the stream.
    override fun actionRecord(map: Map<String, Any>): Observable<Void> {
        // ignoreElements drops whatever the service emits, and toObservable turns the result back
        // into an Observable to match the contract's type.
        return (mRepositoryManager.obtainRetrofitService(CommonService::class.java)).actionRecord(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .ignoreElements().toObservable<Void>()
    }

}
