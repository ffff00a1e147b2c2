/*
 * Backs the address screen's Model with UserService calls. Each is subscribed on the io scheduler
 * and observed on the main thread.
 */
package com.dralania.mokeng.module.mine.di

import com.dralania.mokeng.app.data.api.service.UserService
import com.dralania.mokeng.app.data.entity.AddressInfo
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

@ActivityScope
class MineAddressModel @Inject
constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), MineAddressContract.Model {
    // This is a getter, so the service is fetched from the repository manager on every call.
    private val service get() = mRepositoryManager.obtainRetrofitService(UserService::class.java)

    // A missing result becomes an empty list, so callers get a list rather than null.
    override fun addressList(): Observable<List<AddressInfo>> =
            service.addressList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { it.result ?: mutableListOf() }

    // The response body is ignored. A successful request emits true, and a failed one arrives as
    // an error, not as false.
    override fun addressDelete(id: String): Observable<Boolean> =
            service.addressDelete(id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { true }

    // As with delete, any success is reported as true whatever the body holds.
    override fun addressUpdate(map: Map<String, Any>): Observable<Boolean> =
            service.addressUpdate(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { true }
}
