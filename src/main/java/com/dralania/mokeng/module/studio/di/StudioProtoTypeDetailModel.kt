/*
 * Fetches a prototype's detail and records a want for it through CommonService, running network
 * work on the io scheduler and delivering on the Android main thread. Each call obtains the
 * service from the repository manager and maps the response to its result field, so callers see
 * only the payload.
 */
package com.dralania.mokeng.module.studio.di

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.entity.ProductDetail
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

@ActivityScope
class StudioProtoTypeDetailModel @Inject constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), StudioProtoTypeDetailContract.Model {
    override fun studioPrototypeInfo(pId: String): Observable<ProductDetail> {
        return mRepositoryManager.obtainRetrofitService(CommonService::class.java)
                .studioPrototypeInfo(pId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result }
    }

    override fun addWant(pId: String): Observable<Int> {
        return mRepositoryManager.obtainRetrofitService(CommonService::class.java)
                .addWant(mapOf("targetId" to pId, "type" to 1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result }
    }


}
