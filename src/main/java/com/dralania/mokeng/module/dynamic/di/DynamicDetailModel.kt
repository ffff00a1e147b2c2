/*
 * Implements the detail model by getting CommonService from the repository manager on each call,
 * running the request on the io scheduler and delivering results on the Android main thread. Three
 * operations reduce the response to true, and the children query unwraps its result field.
 */
package com.dralania.mokeng.module.dynamic.di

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
class DynamicDetailModel @Inject
constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), DynamicDetailContract.Model {

    // Each response is mapped to true whatever it holds; a failed request still ends in onError,
    // so true means only that a response arrived.
    override fun replyAdd(map: Map<String, Any>): Observable<Boolean> {
        return mRepositoryManager.obtainRetrofitService<CommonService>(CommonService::class.java!!)
                .replyAdd(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { t -> true }
    }

    // The map is passed through unchanged, and subscribers get the ReplyTotal in the response's
    // result, not the wrapper.
    override fun replyChildren(map: Map<String, Any>): Observable<ReplyTotal> {
        return mRepositoryManager.obtainRetrofitService<CommonService>(CommonService::class.java!!)
                .replyChildren(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { t -> t.result }
    }

    override fun addPraise(map: Map<String, Any>): Observable<Boolean> {
        // Liking a comment goes through the dynamicPraise endpoint.
        return mRepositoryManager.obtainRetrofitService<CommonService>(CommonService::class!!.java)
                .dynamicPraise(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { t -> true }
    }

    override fun replyDelete(id: String): Observable<Boolean> {
        return mRepositoryManager.obtainRetrofitService<CommonService>(CommonService::class!!.java)
                .replyDelete(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { t -> true }
    }
}
