/*
 * Serves a circle overview screen's data calls to TopicService: several circle lists, hot
 * dynamics, topic lists, join requests and praise. Every method obtains the service from the
 * repository manager, runs the request on the io scheduler and delivers on the Android main
 * thread. List and apply calls emit the response's result field, while praise replaces the
 * response with true. The map arguments are passed to the service as given, so the caller supplies
 * every request parameter. No state is kept between calls.
 */
package com.dralania.mokeng.module.interaction.di

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.dralania.mokeng.app.data.api.service.TopicService
import com.dralania.mokeng.app.data.entity.CircleInfo
import com.dralania.mokeng.app.data.entity.InteractionInfo
import com.dralania.mokeng.app.data.entity.newversion.Topic

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

@ActivityScope
class InteractionCircleModel @Inject
constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), InteractionCircleContract.Model {
    override fun circleHot(map: Map<String, Any>): Observable<List<CircleInfo>> {
        return mRepositoryManager.obtainRetrofitService(TopicService::class.java)
            .circleHot(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { response ->
                response.result
            }
    }

    override fun circleMy(map: Map<String, Any>): Observable<List<CircleInfo>> {
        return mRepositoryManager.obtainRetrofitService(TopicService::class.java)
            .circleMy(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { response ->
                response.result
            }
    }

    // Unlike the other list calls, circleRecommend takes no arguments, so every call sends the
    // same request.
    override fun circleRecommend(): Observable<List<CircleInfo>> {
        return mRepositoryManager.obtainRetrofitService(TopicService::class.java)
            .circleRecommend()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { response ->
                response.result
            }
    }

    // Builds the same request as the detail model's circleApply. The Int emitted is the response's
    // result, unwrapped on the main thread because map follows observeOn.
    override fun circleApply(targetId: String, content: String): Observable<Int> {
        return mRepositoryManager.obtainRetrofitService(TopicService::class.java)
            .circleApply(targetId, content)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).map { response -> response.result }
    }

    override fun dynamicHotList(map: Map<String, Any>): Observable<List<InteractionInfo>> {
        return mRepositoryManager.obtainRetrofitService(TopicService::class.java)
            .dynamicHotList(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { response ->
                response.result
            }
    }

    // Emits true for each response whatever it contains, so a failed praise reaches the subscriber
    // only through onError.
    override fun addPraise(map: Map<String, Any>): Observable<Boolean> {
        return mRepositoryManager.obtainRetrofitService(TopicService::class.java)
            .dynamicPraise(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { true }
    }

    // Topic comes from a different entity package than the circle types, but the chain is the
    // same: the list is taken from result after the switch to the main thread.
    override fun topicList(map: Map<String, Any>): Observable<List<Topic>> {
        return mRepositoryManager.obtainRetrofitService(TopicService::class.java)
            .topicList(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { response ->
                response.result
            }
    }
}
