/*
 * Implements the global search model with Retrofit services obtained from the repository manager:
 * SearchService for searches and the keyword lookup, UserService for follow. Every method builds
 * the same chain. The request runs on the IO scheduler, delivery moves to the Android main thread,
 * and map unwraps the response's result field, so subscribers get plain data on the UI thread.
 * Nothing is stored here, and each method asks the repository manager for its service.
 */
package com.dralania.mokeng.module.home.di

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.dralania.mokeng.app.data.api.service.SearchService
import com.dralania.mokeng.app.data.api.service.UserService
import com.dralania.mokeng.app.data.entity.AgentInfo
import com.dralania.mokeng.app.data.entity.InteractionInfo
import com.dralania.mokeng.app.data.entity.LuckInfo
import com.dralania.mokeng.app.data.entity.ProductInfo
import com.dralania.mokeng.app.data.entity.StudioInfo
import com.dralania.mokeng.app.data.entity.UserExpertInfo
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.data.entity.newversion.ProtoInfo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * Activity-scoped, so one instance serves the screen's component for the activity's lifetime.
 */
@ActivityScope
class SearchGlobalModel  @Inject constructor(    repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), SearchGlobalContract.Model {

    /**
     * The query map goes to the service unchanged; its keys and values are whatever the caller
     * builds.
     */
    override fun searchGlobalProduct2(map: Map<String, Any>): Observable<MutableList<LuckInfo>> {
        // subscribeOn places the network call on the IO pool whatever thread subscribes; observeOn
        // then moves map and the subscriber onto the main thread, so the unwrapping runs there.
        return mRepositoryManager.obtainRetrofitService(SearchService::class.java)
            .searchGlobalProduct2(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                // In RxJava 2 a null result here makes map emit a NullPointerException error
                // instead of a value, so an empty body reaches onError.
                it.result
            }
    }

    override fun searchGlobalProduct1(map: Map<String, Any>): Observable<MutableList<ProductInfo>> {
        return mRepositoryManager.obtainRetrofitService(SearchService::class.java)
            .searchGlobalProduct1(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                it.result
            }
    }

    override fun searchGlobalProduct(map: Map<String, Any>): Observable<MutableList<ProductInfo>> {
        return mRepositoryManager.obtainRetrofitService(SearchService::class.java)
            .searchGlobalProduct(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                it.result
            }
    }

    override fun searchGlobalUser(map: Map<String, Any>): Observable<MutableList<UserExpertInfo>> {
        return mRepositoryManager.obtainRetrofitService(SearchService::class.java)
            .searchGlobalUser(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                it.result
            }
    }

    override fun searchGlobalInteraction(map: Map<String, Any>): Observable<MutableList<InteractionInfo>> {

        return mRepositoryManager.obtainRetrofitService(SearchService::class.java)
            .searchGlobalInteraction(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                it.result
            }
    }

    override fun searchGlobalStudio(map: Map<String, Any>): Observable<MutableList<StudioInfo>> {
        return mRepositoryManager.obtainRetrofitService(SearchService::class.java)
            .searchGlobalStudio(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                it.result
            }
    }

    override fun searchGlobalAgent(map: Map<String, Any>): Observable<MutableList<AgentInfo>> {
        return mRepositoryManager.obtainRetrofitService(SearchService::class.java)
            .searchGlobalAgent(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                it.result
            }
    }

    /**
     * Same chain as the other searches, typed to ProtoInfo lists for the prototype results.
     */
    override fun searchGlobalProtoType(map: Map<String, Any>): Observable<MutableList<ProtoInfo>> {
        return mRepositoryManager.obtainRetrofitService(SearchService::class.java)
            .searchGlobalProtoType(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                it.result
            }
    }

    /**
     * Uses UserService instead of SearchService; the emitted Int is the response's result field as
     * returned.
     */
    override fun follow(targetId: String): Observable<Int> {
        return mRepositoryManager.obtainRetrofitService(UserService::class.java)
            .follow(targetId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                it.result
            }
    }

    /**
     * Takes a bare keyword instead of a query map and emits one UserInfo rather than a list.
     */
    override fun searchKol(keyword: String): Observable<UserInfo> {
        return mRepositoryManager.obtainRetrofitService(SearchService::class.java)
            .searchKol(keyword)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                it.result
            }
    }

}
