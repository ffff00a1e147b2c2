/*
 * Model that turns each call into a Retrofit request. It obtains the service from the repository
 * manager, subscribes on the io scheduler, switches to the main thread and maps the response to
 * its result field. The presenter side therefore gets plain values on the UI thread.
 */
package com.dralania.mokeng.module.home.di

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.dralania.mokeng.app.data.api.service.SearchService
import com.dralania.mokeng.app.data.api.service.TopicService
import com.dralania.mokeng.app.data.api.service.UserService
import com.dralania.mokeng.app.data.entity.SearchAllContainer

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

@ActivityScope
class SearchGlobalAllModel @Inject
constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), SearchGlobalAllContract.Model {
    // Nothing runs until the returned Observable is subscribed.
    override fun searchGlobalAll(keyword: String): Observable<SearchAllContainer> =
            mRepositoryManager
                    .obtainRetrofitService(SearchService::class.java)
                    .searchGlobalAll(keyword)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map {
                        // Runs on the main thread because it comes after observeOn; in RxJava 2 a
                        // null result ends the stream with a NullPointerException instead of an
                        // emission.
                        it.result
                    }

    override fun follow(targetId: String): Observable<Int> =
            mRepositoryManager
                    .obtainRetrofitService(UserService::class.java)
                    .follow(targetId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map {
                        it.result
                    }
    // Follows the same chain as above, sending targetId and content to the circle application
    // call.
    override fun circleApply(targetId: String, content: String): Observable<Int> =
            mRepositoryManager
                    .obtainRetrofitService(TopicService::class.java)
                    .circleApply(targetId,content)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map {
                        it.result
                    }
}
