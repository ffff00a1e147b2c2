/*
 * Fetches the interaction screen's data through Retrofit services taken from the repository
 * manager. Each call subscribes on the IO scheduler and delivers on the Android main thread. It
 * also unwraps the response, usually by reading its result field, so callers get plain values.
 * Because this is activity-scoped and bound through InteractionAllModule, one instance serves the
 * whole component.
 */
package com.dralania.mokeng.module.interaction.di

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.api.service.TopicService
import com.dralania.mokeng.app.data.api.service.UserService
import com.dralania.mokeng.app.data.entity.BannerInfo
import com.dralania.mokeng.app.data.entity.InteractionInfo
import com.dralania.mokeng.app.data.entity.newversion.Topic
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

@ActivityScope
class InteractionAllModel @Inject constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), InteractionAllContract.Model {
    override fun dynamicRecommendList(map: Map<String, Any>): Observable<List<InteractionInfo>> {
        // The map after observeOn runs on the main thread; it pulls the list out of the response
        // wrapper.
        return mRepositoryManager.obtainRetrofitService(TopicService::class.java).dynamicRecommendList(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map { t -> t.result }
    }

    override fun addPraise(map: Map<String, Any>): Observable<Boolean> {
        // The body of the reply is discarded, and any successful response becomes true; a failure
        // arrives as onError, not as false.
        return mRepositoryManager.obtainRetrofitService(TopicService::class.java).dynamicPraise(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map {  true }
    }

    override fun addWant(targetId: String, type: Int): Observable<Int> {
        // The Int passed on is the response's result field, unchanged.
        return mRepositoryManager.obtainRetrofitService(UserService::class.java).addWant(targetId, type).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map { it.result }
    }

    override fun topicList(map: Map<String, Any>): Observable<List<Topic>> {
        return mRepositoryManager.obtainRetrofitService(TopicService::class.java).topicList(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map { t -> t.result }
    }

    override fun bannerList(type: Int): Observable<List<BannerInfo>> {
        return mRepositoryManager.obtainRetrofitService(CommonService::class.java).bannerList(type).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map { it.result }
    }

    override fun actionRecord(map: Map<String, Any>): Observable<Void> {
        // Typed as Void, so no item is emitted; a successful reply completes the stream.
        return mRepositoryManager.obtainRetrofitService(CommonService::class.java).actionRecord(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).ignoreElements().toObservable<Void>()
    }
}
