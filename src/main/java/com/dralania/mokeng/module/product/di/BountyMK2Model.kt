/*
 * Fetches the tree bounty's data through the Retrofit services the repository manager supplies.
 * Each method subscribes on the io scheduler, delivers on the main thread and maps the response to
 * its result field. The presenter therefore gets the bare value on the UI thread.
 */
package com.dralania.mokeng.module.product.di

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.api.service.ProductService
import com.dralania.mokeng.app.data.api.service.UserService
import com.dralania.mokeng.app.data.entity.LuckDetail
import com.dralania.mokeng.app.data.entity.newversion.MoLiRewardResult
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

@ActivityScope
class BountyMK2Model @Inject constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), BountyMK2Contract.Model {
    /**
     * Gets the tree's detail by pId; the presenter copies its pits and skus into the screen's
     * shared lists.
     */
    override fun treeDetail(pId: String): Observable<LuckDetail> =
            mRepositoryManager.obtainRetrofitService(ProductService::class.java)
                    .treeDetail(pId)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .map { it.result }

    /**
     * Gets the draw of the tree by pId; the presenter opens the result screen only if its prize
     * list is not empty.
     */
    override fun treeResult(pId: String): Observable<MoLiRewardResult> =
            mRepositoryManager.obtainRetrofitService(ProductService::class.java)
                    .treeResult(pId)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .map { it.result }

    /**
     * Gets the share word from CommonService; the tree presenter asks for it with type 26.
     */
    override fun shareWord(targetId: String, type: Int): Observable<String> =
            mRepositoryManager.obtainRetrofitService(CommonService::class.java)
                    .shareWord(targetId, type)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .map { it.result }

    /**
     * Goes through UserService; the emitted Int is the new want state the view shows.
     */
    override fun addWant(targetId: String, type: Int): Observable<Int> =
            mRepositoryManager.obtainRetrofitService(UserService::class.java)
                    .addWant(targetId, type)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .map { it.result }
}
