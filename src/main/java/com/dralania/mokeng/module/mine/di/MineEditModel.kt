/*
 * Backs the profile edit Model with three UserService calls. Each runs on the io scheduler, is
 * observed on the main thread and is mapped to its response's result.
 */
package com.dralania.mokeng.module.mine.di

import com.dralania.mokeng.app.data.api.service.UserService
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.data.entity.newversion.EditNameData
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

@ActivityScope
class MineEditModel @Inject
constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), MineEditContract.Model {
    // This is a getter, so the service is looked up again on each call.
    private val service get() = mRepositoryManager.obtainRetrofitService(UserService::class.java)

    // The result is passed on with no default, unlike the address lists that are mapped elsewhere.
    override fun userInfo(id: String): Observable<UserInfo> =
            service.getUserInfo(id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { it.result }

    override fun editNameData(): Observable<EditNameData> =
            service.editNameData()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { it.result }

    // Sends the map as it is given and emits the user the server returns, which MineEditPresenter
    // then stores through save.
    override fun updateUserInfo(map: Map<String, Any>): Observable<UserInfo> =
            service.updateUserInfo(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { it.result }
}
