/*
 * Wraps five Retrofit calls for the BountyMKContract model layer. Each method gets a service from
 * the repository manager and runs the request on the IO scheduler. It then delivers on the main
 * thread and unwraps the response's result field, so callers receive plain data rather than the
 * response wrapper. None of the methods subscribes itself; the caller's subscription starts the
 * request.
 */
package com.dralania.mokeng.module.blindbox.di

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.api.service.OrderService
import com.dralania.mokeng.app.data.api.service.ProductService
import com.dralania.mokeng.app.data.api.service.UserService
import com.dralania.mokeng.app.data.entity.LuckDetail
import com.dralania.mokeng.app.data.entity.LuckRecord
import com.dralania.mokeng.app.data.entity.LuckType
import com.dralania.mokeng.module.product.di.BountyMKContract
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * With ActivityScope there is one instance per activity component; BaseModel keeps the injected
 * repository manager as mRepositoryManager.
 */
@ActivityScope
class BountyMKModel @Inject constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), BountyMKContract.Model {
    /**
     * map runs after observeOn, so unwrapping happens on the main thread; in RxJava 2 a null
     * result makes map fail the stream with a NullPointerException.
     */
    override fun luckDetail(pId: String): Observable<LuckDetail> =
            mRepositoryManager.obtainRetrofitService(ProductService::class.java)
                    .luckDetail(pId)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .map { it.result }

    /**
     * The map of request parameters is forwarded unchanged to ProductService.luckRecord.
     */
    override fun luckRecord(map: Map<String, Any>): Observable<List<LuckRecord>> =
            mRepositoryManager.obtainRetrofitService(ProductService::class.java)
                    .luckRecord(map)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .map { it.result }

    /**
     * targetId and type are forwarded as given, and the emitted String is the result field.
     */
    override fun shareWord(targetId: String, type: Int): Observable<String> =
            mRepositoryManager.obtainRetrofitService(CommonService::class.java)
                    .shareWord(targetId, type)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .map { it.result }

    /**
     * Emits the Int found in the addWant response's result field.
     */
    override fun addWant(targetId: String, type: Int): Observable<Int> =
            mRepositoryManager.obtainRetrofitService(UserService::class.java)
                    .addWant(targetId, type)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .map { it.result }

    /**
     * Uses two map steps: the first unwraps result and the second takes its cardList, so
     * subscribers get only the list of LuckType.
     */
    override fun cardList(map: Map<String, Any>): Observable<List<LuckType>> =
            mRepositoryManager.obtainRetrofitService(OrderService::class.java)
                    .cardList(map)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .map { it.result }
                    .map { it.cardList }
}
