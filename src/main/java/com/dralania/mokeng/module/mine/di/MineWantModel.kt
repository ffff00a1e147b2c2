/*
 * Sends the want-list screen's add request. Each addWant call takes the user service from the
 * repository manager and sends the id and a type. The call runs on the IO scheduler, the answer is
 * delivered on the main thread, and only the response's result is passed on.
 */
package com.dralania.mokeng.module.mine.di

import com.dralania.mokeng.app.data.api.service.UserService
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

@ActivityScope
class MineWantModel @Inject
constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), MineWantContract.Model {
    // A getter rather than a stored value, so every access asks the repository manager for the
    // service again.
    private val service get() = mRepositoryManager.obtainRetrofitService(UserService::class.java)

    // A null type is sent as 0.
    override fun addWant(id: String, type: Int?): Observable<Any?>? =
            service.addWant(id, type ?: 0)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map<Any?> { it.result }
}
