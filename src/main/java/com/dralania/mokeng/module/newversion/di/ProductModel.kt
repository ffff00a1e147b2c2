/*
 * Model side of the prototype detail screen. Each method takes a Retrofit service from the
 * repository manager, calls one endpoint, runs the request on io with delivery on the main thread
 * through onMain, and then maps the response down to what the presenter uses. It keeps no state,
 * so its calls may come in any order.
 */
package com.dralania.mokeng.module.newversion.di

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.dralania.mokeng.app.data.api.service.ProductService
import com.dralania.mokeng.app.data.api.service.TopicService
import com.dralania.mokeng.app.data.api.service.UserService
import com.dralania.mokeng.app.data.entity.bean.ProtoInfoBean
import com.dralania.mokeng.app.data.entity.newversion.ProtoInfo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * /prototype/v2/info, /search/getRecommendList, /userCollect/addColl, /reply/addReply and
 * /reply/deleteReply.
 */
@ActivityScope
class ProductModel @Inject constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), ProductContract.Model {

    /**
     * Shared scheduler step. It comes before each map, so every unwrapping below runs on the main
     * thread.
     */
    private fun <T> Observable<T>.onMain(): Observable<T> =
        subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * Emits the response's result as it stands, with no null handling.
     */
    override fun protoTypeInfo(map: Map<String, Any>): Observable<ProtoInfoBean> =
        mRepositoryManager.obtainRetrofitService(ProductService::class.java).protoTypeInfo(map).onMain().map { it.result }

    /**
     * A null result becomes an empty mutable list. The presenter then appends without a null
     * check, and the empty list counts as a short page.
     */
    override fun protoTypeRecommend(map: Map<String, Any>): Observable<MutableList<ProtoInfo>> =
        mRepositoryManager.obtainRetrofitService(ProductService::class.java).protoTypeRecommend(map).onMain()
            .map { (it.result ?: emptyList()).toMutableList() }

    override fun addWant(targetId: String, type: Int): Observable<Int> =
        mRepositoryManager.obtainRetrofitService(UserService::class.java).addWant(targetId, type).onMain().map { it.result }

    /** The reply endpoints answer no result; the response itself is emitted. */
    override fun replyAdd(map: Map<String, Any>): Observable<Any> =
        mRepositoryManager.obtainRetrofitService(TopicService::class.java).replyAdd(map).onMain().map { it as Any }

    /**
     * Same shape as replyAdd. The raw response is emitted only to signal success.
     */
    override fun replyDelete(id: String): Observable<Any> =
        mRepositoryManager.obtainRetrofitService(TopicService::class.java).replyDelete(id).onMain().map { it as Any }
}
