/*
 * Fetches the prize pool and opens a pit through ProductService. Each call runs on io, delivers on
 * the main thread and is mapped to the response's result.
 */
package com.dralania.mokeng.module.product.di

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.dralania.mokeng.app.data.api.service.ProductService
import com.dralania.mokeng.app.data.entity.BlindBoxCongratulation
import com.dralania.mokeng.app.data.entity.LuckDetail
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

@ActivityScope
class BountyMK4Model @Inject constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), BountyMK4Contract.Model {
    /**
     * The pool takes no id, because backCardLottery is called without arguments.
     */
    override fun luckDetail(): Observable<LuckDetail> =
            mRepositoryManager.obtainRetrofitService(ProductService::class.java)
                    .backCardLottery()
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .map { it.result }

    /**
     * Opens pitId; the presenter wraps the returned prize list in a MoLiRewardResult.
     */
    override fun luckResult(pitId: String): Observable<List<BlindBoxCongratulation>> =
            mRepositoryManager.obtainRetrofitService(ProductService::class.java)
                    .backCardLotteryOpen(pitId)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .map { it.result }
}
