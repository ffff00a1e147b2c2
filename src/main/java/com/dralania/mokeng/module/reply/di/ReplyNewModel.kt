/*
 * Sends a new reply through CommonService on an IO thread and delivers the result on the main
 * thread.
 */
package com.dralania.mokeng.module.reply.di

import com.dralania.mokeng.app.data.api.service.CommonService
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

@ActivityScope
class ReplyNewModel @Inject constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), ReplyNewContract.Model {

    /**
     * Every response maps to true, so success arrives as onNext and failure as onError.
     */
    override fun replyAdd(map: Map<String, Any>): Observable<Boolean> =
        mRepositoryManager.obtainRetrofitService(CommonService::class.java).replyAdd(map)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map { true }
}
